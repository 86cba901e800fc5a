package com.torratra.http.request;

/**
 * IF2_49 label list of one kind.
 */
public class IF2_49GetKeyListRequest {
    private Integer keyType; // 0: interests 1: channel tags 3: channel pictures

    public Integer getKeyType() {
        return keyType;
    }

    public void setKeyType(Integer keyType) {
        this.keyType = keyType;
    }
}

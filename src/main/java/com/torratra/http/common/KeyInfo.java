package com.torratra.http.common;

/**
 * One label in the IF2_49 key list: an interest, a channel tag or a channel picture.
 */
public class KeyInfo {
    private String keyName; // label text
    private String keyPic; // picture URL, set for the channel picture list

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyPic() {
        return keyPic;
    }

    public void setKeyPic(String keyPic) {
        this.keyPic = keyPic;
    }
}

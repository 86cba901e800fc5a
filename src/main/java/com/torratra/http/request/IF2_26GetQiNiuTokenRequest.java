package com.torratra.http.request;

/**
 * IF2_26 upload token for a bucket.
 */
public class IF2_26GetQiNiuTokenRequest {
    private String bucket; // bucket name

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}

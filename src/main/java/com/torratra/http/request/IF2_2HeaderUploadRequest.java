package com.torratra.http.request;

/**
 * IF2_2 head picture upload. Unused by the screens (pictures go through Qiniu).
 */
public class IF2_2HeaderUploadRequest {
    // No caller sets any field.
}

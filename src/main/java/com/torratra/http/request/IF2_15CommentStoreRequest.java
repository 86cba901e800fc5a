package com.torratra.http.request;

/**
 * IF2_15 store a post. Unused by the screens.
 */
public class IF2_15CommentStoreRequest {
    // No caller sets any field.
}

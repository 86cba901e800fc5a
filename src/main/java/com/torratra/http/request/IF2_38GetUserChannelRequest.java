package com.torratra.http.request;

/**
 * IF2_38 one channel of a user. Unused by the screens.
 */
public class IF2_38GetUserChannelRequest {
    // No caller sets any field.
}

package com.torratra.http.request;

/**
 * IF2_39 channels of a user. Unused by the screens.
 */
public class IF2_39GetUserChannelListRequest {
    // No caller sets any field.
}

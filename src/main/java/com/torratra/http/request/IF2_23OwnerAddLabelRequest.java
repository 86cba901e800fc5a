package com.torratra.http.request;

/**
 * IF2_23 add a label to a user. Unused by the screens.
 */
public class IF2_23OwnerAddLabelRequest {
    // No caller sets any field.
}

package com.torratra.http.request;

/**
 * IF2_35 area code by name. Unused by the screens.
 */
public class IF2_35GetAreaCodeByNameRequest {
    // No caller sets any field.
}

package com.torratra.http.request;

/**
 * IF2_17 common neighbours. Unused by the screens.
 */
public class IF2_17GetCommonOwnerRequest {
    // No caller sets any field.
}

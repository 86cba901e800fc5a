package com.torratra.http.request;

/**
 * IF2_50 system settings. Unused by the screens.
 */
public class IF2_50GetSysConfigRequest {
    // No caller sets any field.
}

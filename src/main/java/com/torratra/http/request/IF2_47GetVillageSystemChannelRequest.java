package com.torratra.http.request;

/**
 * IF2_47 preset channels of a village. Unused by the screens.
 */
public class IF2_47GetVillageSystemChannelRequest {
    // No caller sets any field.
}

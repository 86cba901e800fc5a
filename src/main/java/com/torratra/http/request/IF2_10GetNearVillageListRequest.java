/*
 * Request data for IF2_10: a position as two boxed doubles, which both stay null until they are
 * set.
 */
package com.torratra.http.request;

/**
 * IF2_10 villages near a location.
 */
public class IF2_10GetNearVillageListRequest {
    private Double lbsx; // latitude
    private Double lbsy; // longitude

    public Double getLbsx() {
        return lbsx;
    }

    public void setLbsx(Double lbsx) {
        this.lbsx = lbsx;
    }

    public Double getLbsy() {
        return lbsy;
    }

    public void setLbsy(Double lbsy) {
        this.lbsy = lbsy;
    }
}

package com.torratra.http.common;

/**
 * One village in the IF2_9 and IF2_10 village lists.
 */
public class VillageInfo {
    private Integer vId; // village id
    private String vName; // village name

    public Integer getvId() {
        return vId;
    }

    public void setvId(Integer vId) {
        this.vId = vId;
    }

    public String getvName() {
        return vName;
    }

    public void setvName(String vName) {
        this.vName = vName;
    }
}

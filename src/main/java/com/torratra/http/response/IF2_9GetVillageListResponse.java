/*
 * Wraps the village list found by name; the setter keeps the given list itself, and the getter
 * returns it, or null if never set.
 */
package com.torratra.http.response;

import com.torratra.http.common.VillageInfo;

import java.util.List;

/**
 * IF2_9 villages found by name.
 */
public class IF2_9GetVillageListResponse {
    private List<VillageInfo> villageList; // villages

    public List<VillageInfo> getVillageList() {
        return villageList;
    }

    public void setVillageList(List<VillageInfo> villageList) {
        this.villageList = villageList;
    }
}

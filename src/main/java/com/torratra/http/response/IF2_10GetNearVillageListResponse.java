/*
 * Carries the villages found near a location as a list of VillageInfo; the setter keeps the given
 * list itself, not a copy.
 */
package com.torratra.http.response;

import com.torratra.http.common.VillageInfo;

import java.util.List;

/**
 * IF2_10 villages near a location.
 */
public class IF2_10GetNearVillageListResponse {
    private List<VillageInfo> villageList; // villages

    public List<VillageInfo> getVillageList() {
        return villageList;
    }

    public void setVillageList(List<VillageInfo> villageList) {
        this.villageList = villageList;
    }
}

/*
 * Wraps the province list; the setter keeps the given list itself, and the getter returns it, or
 * null if never set.
 */
package com.torratra.http.response;

import com.torratra.http.common.ProvinceInfo;

import java.util.List;

/**
 * IF2_4 province list.
 */
public class IF2_4GetProvinceListResponse {
    private List<ProvinceInfo> provinceList; // provinces

    public List<ProvinceInfo> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<ProvinceInfo> provinceList) {
        this.provinceList = provinceList;
    }
}

/*
 * Wraps the city list; the setter keeps the given list itself, and the getter returns it, or null
 * if never set.
 */
package com.torratra.http.response;

import com.torratra.http.common.CityInfo;

import java.util.List;

/**
 * IF2_5 city list of a province.
 */
public class IF2_5GetCityListResponse {
    private List<CityInfo> cityList; // cities

    public List<CityInfo> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityInfo> cityList) {
        this.cityList = cityList;
    }
}

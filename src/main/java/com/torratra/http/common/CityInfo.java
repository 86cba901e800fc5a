package com.torratra.http.common;

/**
 * One city in the IF2_5 city list.
 */
public class CityInfo {
    private String cityCode; // city code
    private String cityName; // city name

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}

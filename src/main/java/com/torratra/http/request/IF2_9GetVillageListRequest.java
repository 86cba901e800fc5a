/*
 * Searches the villages of one area by part of their name, one page at a time. The area is given
 * by province, city and rowCode codes, and vName holds the name fragment. Every field is stored
 * unchecked, so any left unset stays null.
 */
package com.torratra.http.request;

/**
 * IF2_9 villages of an area, searched by name.
 */
public class IF2_9GetVillageListRequest {
    private String provinceCode; // province code
    private String cityCode; // city code
    private String rowCode; // area code
    private String vName; // part of the village name
    /**
     * pageBegin counts from 1: with pageBegin 2 and pageSize 10, the page covers the 11th to 20th
     * matching villages.
     */
    private Integer pageBegin; // page, from 1
    private Integer pageSize; // rows per page

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getRowCode() {
        return rowCode;
    }

    public void setRowCode(String rowCode) {
        this.rowCode = rowCode;
    }

    /**
     * getvName and setvName keep the lower-case v of the field name.
     */
    public String getvName() {
        return vName;
    }

    public void setvName(String vName) {
        this.vName = vName;
    }

    public Integer getPageBegin() {
        return pageBegin;
    }

    public void setPageBegin(Integer pageBegin) {
        this.pageBegin = pageBegin;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}

package com.torratra.http.common;

/**
 * One province in the IF2_4 province list.
 */
public class ProvinceInfo {
    private String provinceCode; // province code
    private String provinceName; // province name

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}

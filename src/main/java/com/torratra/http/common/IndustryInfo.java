package com.torratra.http.common;

/**
 * One industry in the IF2_3 industry list.
 */
public class IndustryInfo {
    private String industryCode; // industry code
    private String industryName; // industry name

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }
}

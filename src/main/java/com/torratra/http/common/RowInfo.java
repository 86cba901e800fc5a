package com.torratra.http.common;

/**
 * One area (district) in the IF2_6 area list.
 */
public class RowInfo {
    private String rowCode; // area code
    private String rowName; // area name

    public String getRowCode() {
        return rowCode;
    }

    public void setRowCode(String rowCode) {
        this.rowCode = rowCode;
    }

    public String getRowName() {
        return rowName;
    }

    public void setRowName(String rowName) {
        this.rowName = rowName;
    }
}

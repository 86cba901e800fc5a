package com.torratra.http.response;

import com.torratra.http.common.RowInfo;

import java.util.List;

/**
 * IF2_6 area list of a city.
 */
public class IF2_6GetRowListResponse {
    private List<RowInfo> rowList; // areas

    public List<RowInfo> getRowList() {
        return rowList;
    }

    public void setRowList(List<RowInfo> rowList) {
        this.rowList = rowList;
    }
}

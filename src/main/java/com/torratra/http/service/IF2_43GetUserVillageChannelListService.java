/*
 * Routes requests to destination type 2, code 020000101, with interface type 2 and data type 43,
 * so getId() returns 243.
 */
package com.torratra.http.service;

public class IF2_43GetUserVillageChannelListService extends CommonHttpService {
    @Override
    protected int getInterfaceType() {
        return 2;
    }

    @Override
    protected int getDestComptType() {
        return 2;
    }

    @Override
    protected String getDestComptCode() {
        return "020000101";
    }

    @Override
    protected int getDataType() {
        return 43;
    }
}

/*
 * Sets interface type 1, destination type 1 and data type 1, so getId() returns 101, and sends to
 * AppConfig.getNotifyUrl() instead of AppConfig.getAppNotifyUrl(context).
 */
package com.torratra.http.service;

import android.content.Context;

import com.torratra.AppConfig;

public class IF1_1GetAppNotifyUrlService extends CommonHttpService {

    @Override
    protected String getRequestUrl(Context context) {
        return AppConfig.getNotifyUrl();
    }

    @Override
    protected int getInterfaceType() {
        return 1;
    }

    @Override
    protected int getDestComptType() {
        return 1;
    }

    @Override
    protected String getDestComptCode() {
        return "010000101";
    }

    @Override
    protected int getDataType() {
        return 1;
    }
}

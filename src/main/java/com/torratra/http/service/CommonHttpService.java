/*
 * Wraps a request payload in a CommonRequest envelope, serializes it with Gson and posts it
 * through HttpHelp to a URL that subclasses may override. Subclasses supply only four routing
 * values. buildCommonRequest adds device, app-version and time fields, and a static counter shared
 * by all subclasses feeds each trace ID.
 */
package com.torratra.http.service;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.torratra.AppConfig;
import com.torratra.http.HttpHelp;
import com.torratra.http.request.CommonRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.util.CommonUtil;
import com.torratra.util.VersionUtil;

import java.util.Date;
import java.util.List;

public abstract class CommonHttpService {
    /**
     * Shared by every subclass and changed only inside the synchronized getTraceId, which leaves
     * it between 1 and 999.
     */
    private static int messageSeq = 0;

    /**
     * Each call builds a new envelope, so every request gets its own trace ID and timestamp.
     */
    public <T> void send(Context context, T requestData,
                         HttpHelp.HttpResponseListener httpResponseListener) {
        CommonRequest commonRequest = buildCommonRequest(context);
        commonRequest.setRequestData(requestData);
        HttpHelp.send(context, getRequestUrl(context), null, new Gson().toJson(commonRequest), getId(), httpResponseListener);
    }

    /**
     * Uses the HttpHelp.send overload that takes no listener or id, and returns its CommonResponse
     * to the caller.
     */
    public <T> CommonResponse sendDirect(Context context, T requestData) {
        CommonRequest commonRequest = buildCommonRequest(context);
        commonRequest.setRequestData(requestData);
        return HttpHelp.send(context, getRequestUrl(context), null, new Gson().toJson(commonRequest));
    }

    /**
     * Works like send, except that the list itself becomes the request data.
     */
    public <T> void sendList(Context context, List<T> requestDataList
            , HttpHelp.HttpResponseListener httpResponseListener) {
        CommonRequest commonRequest = buildCommonRequest(context);
        commonRequest.setRequestData(requestDataList);
        HttpHelp.send(context, getRequestUrl(context), null, new Gson().toJson(commonRequest), getId(), httpResponseListener);
    }

    protected CommonRequest buildCommonRequest(Context context) {
        CommonRequest commonRequest = new CommonRequest();
        commonRequest.setVersion("2.0");
        commonRequest.setTraceId(getTraceId("040000101"));
        commonRequest.setPhoneModel(Build.MODEL);
        commonRequest.setPhoneVersion(Build.VERSION.RELEASE);
        commonRequest.setAppVersionCode("" + VersionUtil.getAppVersionCode(context));
        commonRequest.setAppVersionName(VersionUtil.getAppVersion(context));
        commonRequest.setInterfaceType("IF" + getInterfaceType());
        commonRequest.setSourceComptType(4);
        commonRequest.setSourceComptCode("040000101");
        commonRequest.setDestComptType(getDestComptType());
        commonRequest.setDestComptCode(getDestComptCode());
        commonRequest.setAuthSecret("123456");
        commonRequest.setTimeStamp(CommonUtil.formatDate(new Date()));
        commonRequest.setDataType(getDataType());
        return commonRequest;
    }

    protected String getRequestUrl(Context context) {
        return AppConfig.getAppNotifyUrl(context);
    }

    /**
     * The result is distinct only while the data type stays below 100; for example, interface 2
     * and data type 55 give 2*100+55 = 255.
     */
    public int getId() {
        return getInterfaceType() * 100 + getDataType();
    }

    /**
     * 获得唯一ID
     */
    protected static synchronized String getTraceId(String sourceComptCode) {
        StringBuffer msgBuffer = new StringBuffer();
        // Resets before incrementing, so 999 is followed by 001 and 000 never occurs.
        if (messageSeq >= 999) {
            messageSeq = 0;
        }
        messageSeq++;
        String seq = String.valueOf(messageSeq);
        // Left-pads the sequence to three digits, so 8 becomes "008".
        while (seq.length() < 3) {
            seq = "0" + seq;
        }
        // The ID is six zeros, then the given code, a 14-digit timestamp and the sequence; more
        // than 999 IDs within one second would repeat one.
        msgBuffer.append("000000").append(sourceComptCode).append(CommonUtil.formatDate(new Date(), "yyyyMMddHHmmss")).append(seq);
        return msgBuffer.toString();
    }

    protected abstract int getInterfaceType();

    protected abstract int getDestComptType();

    protected abstract String getDestComptCode();

    protected abstract int getDataType();
}

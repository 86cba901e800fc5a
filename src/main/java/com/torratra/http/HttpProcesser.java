/*
 * Dispatches a CommonResponse to callbacks. A null response goes to onError with "-3". Result code
 * "0" converts responseData, which Gson produced as a StringMap, into T and calls onSuccess. Any
 * other code goes to onError with the server's code and message.
 */
package com.torratra.http;

import com.google.gson.internal.StringMap;
import com.torratra.http.response.CommonResponse;
import com.torratra.util.CommonUtil;

public class HttpProcesser {
    @SuppressWarnings("unchecked")
    public static <T> void process(CommonResponse commonResponse,
            OnError onError, OnSuccess<T> onSuccss, Class<T> tClassType) {

        if (commonResponse == null) {
            if (onError != null) {
                onError.onError("-3", "网络错误或接口系统异常!");
            }
            return;
        }
        // A "0" result with no responseData still counts as success, and onSuccess receives null.
        if ("0".equals(commonResponse.getResultCode())) {
            T t = null;
            if (commonResponse.getResponseData() != null) {
                // responseData must be the StringMap that Gson builds for a JSON object; any other
                // type throws a ClassCastException here.
                t = (T) CommonUtil.parseResponseData(
                        (StringMap) commonResponse.getResponseData(),
                        tClassType);
            }

            if (onSuccss != null) {
                onSuccss.onSuccess(t);
            }
        } else if (onError != null) {
            onError.onError(commonResponse.getResultCode(),
                    commonResponse.getResultMsg());
        }
    }

    public interface OnSuccess<T> {
        public void onSuccess(T t);
    }

    public interface OnError {
        public void onError(String resultCode, String resultMsg);
    }

}

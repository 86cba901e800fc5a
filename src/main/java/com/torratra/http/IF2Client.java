package com.torratra.http;

import android.content.Context;

import com.torratra.http.response.CommonResponse;
import com.torratra.http.service.CommonHttpService;
import com.torratra.util.CheckUtil;

import java.util.List;

public class IF2Client {

    @SuppressWarnings("unchecked")
    public static <T> void send(Context context, T requestData,
            HttpHelp.HttpResponseListener httpResponseListener) {
        try {
            // The service class is found by name: every "Request" is removed, the request package
            // becomes the service package, and "Service" is appended. For example,
            // com.torratra.http.request.IF2_57GetAppUsedRequest becomes
            // com.torratra.http.service.IF2_57GetAppUsedService.
            String serviceClzName = requestData.getClass().getName()
                    .replace("Request", "").replace(".request.", ".service.")
                    + "Service";
            CommonHttpService commonHttpService = (CommonHttpService) Class
                    .forName(serviceClzName).newInstance();
            // The service is built before the network check so its id can go with the "-1" reply
            // when offline.
            if (!CheckUtil.checkNetWork(context)) {
                if (httpResponseListener != null) {
                    CommonResponse commonResponse = new CommonResponse();
                    commonResponse.setResultCode("-1");
                    commonResponse.setResultMsg("网络连接不可用，请检查后重试");
                    httpResponseListener.onHttpResponse(commonResponse,
                            commonHttpService.getId());
                }
                return;
            }
            commonHttpService.send(context, requestData, httpResponseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 请求服务器，同步
     * 
     * @param context
     * @param requestData
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> CommonResponse sendDirect(Context context, T requestData) {
        try {
            String serviceClzName = requestData.getClass().getName()
                    .replace("Request", "").replace(".request.", ".service.")
                    + "Service";
            CommonHttpService commonHttpService = (CommonHttpService) Class
                    .forName(serviceClzName).newInstance();

            // Returns null when the service class cannot be built or sending throws.
            return commonHttpService.sendDirect(context, requestData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> void sendList(Context context, List<T> requestDataList,
            HttpHelp.HttpResponseListener httpResponseListener) {
        try {
            // The first element's class picks the service, so the list must be non-empty and hold
            // one request type. The name is mapped to the service class in the same way as in send.
            // An empty list throws and is only printed.
            String serviceClzName = requestDataList.get(0).getClass().getName()
                    .replace("Request", "").replace(".request.", ".service.")
                    + "Service";
            CommonHttpService commonHttpService = (CommonHttpService) Class
                    .forName(serviceClzName).newInstance();
            commonHttpService.send(context, requestDataList,
                    httpResponseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

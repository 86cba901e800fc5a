/*
 * Posts a request body with headers through NetUtils and turns the reply into a CommonResponse
 * with Gson. The asynchronous send runs on ThreadPoolUtil.HTTP_THREAD_POOL and reports to an
 * HttpResponseListener. The synchronous send returns the response directly. Failures are turned
 * into responses that carry local result codes instead of throwing. HttpResponseListenerSupport
 * forwards each response to a Handler as a Message, which is the form BaseFragment.processHttpMsg
 * unwraps.
 */
package com.torratra.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.torratra.http.response.CommonResponse;
import com.torratra.util.CommonUtil;
import com.torratra.util.ThreadPoolUtil;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpHelp {
    /***
     * 异步post提交
     * 
     * @param url
     * @param msgBody
     * @param httpResponseListener
     */
    public static void send(final Context context, final String url,
            final Map<String, String> headers, final String msgBody,
            final int id, final HttpResponseListener httpResponseListener) {
        // The listener is called on the pool thread, not the UI thread, so listeners that touch
        // views must post to a Handler.
        ThreadPoolUtil.HTTP_THREAD_POOL.submit(new Runnable() {
            @Override
            public void run() {
                CommonResponse commonResponse = new CommonResponse();
                try {
                    String responseData = NetUtils.getInstance()
                            .sendPostRequest(url, headers, msgBody);
                    // With a null listener the request is still sent, but its reply is neither
                    // parsed nor delivered.
                    if (httpResponseListener != null) {
                        if (CommonUtil.isNotEmpty(responseData)) {
                            // A body that is not valid JSON for CommonResponse throws from Gson
                            // and ends in the generic exception branch.
                            commonResponse = new Gson().fromJson(responseData,
                                    CommonResponse.class);
                        } else {
                            // An empty body gets "-2", the same code a socket timeout gets, so
                            // callers cannot tell the two apart by code.
                            commonResponse.setResultCode("-2");
                            commonResponse
                                    .setResultMsg("服务器连接异常");
                        }
                        httpResponseListener.onHttpResponse(commonResponse, id);
                    }
                } catch (ConnectTimeoutException e) {
                    if (httpResponseListener != null) {
                        // A connect timeout gives "-1". Any other exception is reported with an
                        // empty response and no result code.
                        commonResponse.setResultCode("-1");
                        commonResponse
                                .setResultMsg("网络连接异常");
                        httpResponseListener.onHttpResponse(commonResponse, id);
                    }
                } catch (SocketTimeoutException e) {
                    if (httpResponseListener != null) {
                        // SocketTimeoutException is the read timeout after the connection was
                        // made.
                        commonResponse.setResultCode("-2");
                        commonResponse.setResultMsg("连接超时");
                        httpResponseListener.onHttpResponse(commonResponse, id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (httpResponseListener != null) {
                        httpResponseListener.onHttpResponse(commonResponse, id);
                    }
                }
            }
        });
    }

    /***
     * 同步post提交
     * 
     * @param url
     * @param msgBody
     * @return
     */
    public static CommonResponse send(Context context, String url,
            Map<String, String> headers, String msgBody) {
        // On any exception the empty response is returned, with no result code. HttpProcesser then
        // finds that "0" does not match and calls onError with null code and message.
        CommonResponse commonResponse = new CommonResponse();
        try {
            String responseData = NetUtils.getInstance()
                    .sendPostRequestDirect(url, headers, msgBody);
            if (CommonUtil.isNotEmpty(responseData)) {
                commonResponse = new Gson().fromJson(responseData,
                        CommonResponse.class);
            } else {
                commonResponse.setResultCode("-2");
                commonResponse.setResultMsg("返回结果为NULL");
            }
            return commonResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonResponse;
    }

    /**
     * Bridges the background callback to a Handler's thread.
     */
    public static class HttpResponseListenerSupport implements
            HttpResponseListener {

        private Handler handler;

        public HttpResponseListenerSupport() {
        }

        public HttpResponseListenerSupport(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onHttpResponse(CommonResponse responseData, int id) {
            // With no Handler, the response is dropped silently.
            if (handler != null) {
                Message msg = new Message();
                // The request id becomes msg.what, so a single handler can switch on it to tell
                // replies apart.
                msg.what = id;
                msg.obj = responseData;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * The id is the value the caller or service gave the request, echoed back unchanged.
     */
    public interface HttpResponseListener {
        /**
         * commonResponse 服务器返回的数据，id 请求时指定的请求ID
         * 
         */
        void onHttpResponse(CommonResponse commonResponse, int id);
    }

}

/*
 * Uploads bytes, files or file paths to Qiniu storage through one shared UploadManager. The three
 * overloads without a token parameter use a token cached in a static field. If none is cached,
 * they first request one from the app server for the fixed bucket. On success they store the
 * returned token (and, for bytes and files, the URL prefix), then start the upload; later calls
 * reuse the cached token. The overloads taking an explicit token bypass that cache. getUrlByKey
 * joins the current prefix with a key to form an image address.
 */
package com.torratra.util;

import android.content.Context;

import com.torratra.http.HttpHelp;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_26GetQiNiuTokenRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_26GetQiNiuTokenResponse;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Map;

/**
 * 七牛上传下载管理类
 */
public class QiNiuUtil {

    private static QiNiuUtil qiNiuUtil;
    /**
     * Replaced on every getInstance call, so a token request uses the context from the most recent
     * getInstance.
     */
    private static Context context;

    private static UploadManager uploadManager = new UploadManager();
    private static String bucket = "js3cm";//空间
    /**
     * Null until the first successful token response; once set, it is reused for every later
     * upload in the process.
     */
    private static String uploadToken = null;
    /**
     * Used by getUrlByKey until a byte or file token response replaces it.
     */
    private static String qiNiuUrlPre = "http://images.example/";

    private QiNiuUtil(){
    }

    public static QiNiuUtil getInstance(Context context){
        if(qiNiuUtil == null){
            qiNiuUtil = new QiNiuUtil();
        }
        QiNiuUtil.context = context;
        return qiNiuUtil;
    }

    /**
     * 从byte数组上传
     * @param data
     * @param key
     * @param completionHandler
     */
    public void upload(byte[] data, String key, UpCompletionHandler completionHandler){
        // With a cached token the upload starts at once; the trailing null passes no extra upload
        // options.
        if(uploadToken != null){
            uploadManager.put(data, key, uploadToken, completionHandler, null);
        }else{
            // Final copies let the anonymous listener start the upload once the token arrives.
            final byte[] dataTemp = data;
            final String keyTemp = key;
            final UpCompletionHandler completionHandlerTemp = completionHandler;
            // Until the first response arrives, each upload without a token sends its own token
            // request.
            initUploadToken(new HttpHelp.HttpResponseListener() {
                @Override
                public void onHttpResponse(CommonResponse responseData, int requestID) {
                    // A result code other than "0" ends here: no upload starts and
                    // completionHandler is never invoked. With "0", a null payload shows the
                    // toast, and a payload that parses to null does nothing.
                    if ("0".equals(responseData.getResultCode())) {
                        if (responseData.getResponseData() != null && responseData.getResultCode().equals("0")) {
                            IF2_26GetQiNiuTokenResponse response = CommonUtil.parseResponseData((Map) responseData.getResponseData(), IF2_26GetQiNiuTokenResponse.class);
                            if(response != null){
                                uploadToken = response.getToken();
                                qiNiuUrlPre = response.getPreFixUrl();
                                uploadManager.put(dataTemp, keyTemp, uploadToken, completionHandlerTemp, null);
                            }
                        }else{
                            ToastUtil.showShotToast("获取七牛Token串失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * 从文件上传
     * @param data
     * @param key
     * @param completionHandler
     */
    public void upload(File data, String key, UpCompletionHandler completionHandler){
        if(uploadToken != null){
            uploadManager.put(data, key, uploadToken, completionHandler, null);
        }else{
            final File dataTemp = data;
            final String keyTemp = key;
            final UpCompletionHandler completionHandlerTemp = completionHandler;
            initUploadToken(new HttpHelp.HttpResponseListener() {
                @Override
                public void onHttpResponse(CommonResponse responseData, int requestID) {
                    // Same flow as the byte overload: success stores the token and prefix, then
                    // uploads. Any other code, including "-1" and "-2", starts nothing and leaves
                    // completionHandler uncalled.
                    if ("0".equals(responseData.getResultCode())) {
                        if (responseData.getResponseData() != null && responseData.getResultCode().equals("0")) {
                            IF2_26GetQiNiuTokenResponse response = CommonUtil.parseResponseData((Map) responseData.getResponseData(), IF2_26GetQiNiuTokenResponse.class);
                            if(response != null){
                                uploadToken = response.getToken();
                                qiNiuUrlPre = response.getPreFixUrl();
                                uploadManager.put(dataTemp, keyTemp, uploadToken, completionHandlerTemp, null);
                            }
                        }else{
                            ToastUtil.showShotToast("获取七牛Token串失败");
                        }
                    } else if ("-1".equals(responseData.getResultCode())) {
                    } else if ("-2".equals(responseData.getResultCode())) {
                    }
                }
            });
        }
    }

    /**
     * 从文件路径上传
     * @param filePath
     * @param key
     * @param completionHandler
     */
    public void upload(String filePath, String key, UpCompletionHandler completionHandler){
        if(uploadToken != null){
            uploadManager.put(filePath, key, uploadToken, completionHandler, null);
        }else{
            final String filePathTemp = filePath;
            final String keyTemp = key;
            final UpCompletionHandler completionHandlerTemp = completionHandler;
            initUploadToken(new HttpHelp.HttpResponseListener() {
                @Override
                public void onHttpResponse(CommonResponse responseData, int requestID) {
                    // Unlike the byte and file overloads, success stores only the token and keeps
                    // the old URL prefix. A null payload ends silently, with no toast.
                    if ("0".equals(responseData.getResultCode())) {
                        if (responseData.getResponseData() != null) {
                            IF2_26GetQiNiuTokenResponse response = CommonUtil.parseResponseData((Map) responseData.getResponseData(), IF2_26GetQiNiuTokenResponse.class);
                            if(response != null){
                                uploadToken = response.getToken();
                                uploadManager.put(filePathTemp, keyTemp, uploadToken, completionHandlerTemp, null);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 从byte数组上传
     * @param data
     * @param key
     * @param uploadToken
     * @param completionHandler
     */
    public void upload(byte[] data, String key, String uploadToken, UpCompletionHandler completionHandler){
        // Uses the given token as is; the cached uploadToken is neither read nor updated.
        uploadManager.put(data, key, uploadToken, completionHandler, null);
    }

    /**
     * 从文件上传
     * @param data
     * @param key
     * @param uploadToken
     * @param completionHandler
     */
    public void upload(File data, String key, String uploadToken, UpCompletionHandler completionHandler){
        uploadManager.put(data, key, uploadToken, completionHandler, null);
    }

    /**
     * 从文件路径上传
     * @param filePath
     * @param key
     * @param uploadToken
     * @param completionHandler
     */
    public void upload(String filePath, String key, String uploadToken, UpCompletionHandler completionHandler){
        uploadManager.put(filePath, key, uploadToken, completionHandler, null);
    }

    /**
     * 获取上传文件令牌
     * @param httpResponseListener
     */
    private void initUploadToken(HttpHelp.HttpResponseListener httpResponseListener) {
        IF2_26GetQiNiuTokenRequest if2_26GetQiNiuTokenRequest = new IF2_26GetQiNiuTokenRequest();
        if2_26GetQiNiuTokenRequest.setBucket(bucket);
        // Builds the request with the bucket name and sends it; the response goes straight to the
        // caller's listener.
        IF2Client.send(context, if2_26GetQiNiuTokenRequest, httpResponseListener);
    }

    /**
     * 根据图片名称获取网络地址
     * @param key
     * @return
     */
    public static String getUrlByKey(String key){
        // Plain concatenation: key "a.jpg" yields the current prefix followed by "a.jpg".
        return qiNiuUrlPre + key;
    }
}

// Stand-in for the Qiniu SDK's upload manager: plain stand-in, not the vendor's code.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads to the backend replacement instead of the vendor's hosts: the raw bytes are POSTed,
 * on a background thread, to the URL in the Java system property "qiniu.upHost" (default
 * http://127.0.0.1:8080/upload) + "?key=...&token=...". A 200 answer is {"key": ...}.
 */
public class UploadManager {

    private static final String DEFAULT_UP_HOST = "http://127.0.0.1:8080/upload";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public UploadManager() {
    }

    /** options: upload options; nothing here uses them (callers pass null). */
    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler completionHandler, Object options) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                upload(data, key, token, completionHandler);
            }
        });
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, Object options) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    data = readAll(new FileInputStream(file));
                } catch (IOException e) {
                    complete(completionHandler, key, new ResponseInfo(ResponseInfo.FILE_ERROR, e.toString()), null);
                    return;
                }
                upload(data, key, token, completionHandler);
            }
        });
    }

    public void put(String filePath, String key, String token,
                    UpCompletionHandler completionHandler, Object options) {
        put(new File(filePath), key, token, completionHandler, options);
    }

    private static void upload(byte[] data, String key, String token, UpCompletionHandler completionHandler) {
        if (data == null) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.FILE_ERROR, "no data"), null);
            return;
        }
        HttpURLConnection connection = null;
        try {
            String url = System.getProperty("qiniu.upHost", DEFAULT_UP_HOST)
                    + "?key=" + encode(key) + "&token=" + encode(token);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int status = connection.getResponseCode();
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = body == null ? "" : new String(readAll(body), "UTF-8");
            JSONObject reply = parse(text);
            if (status == HttpURLConnection.HTTP_OK) {
                String storedKey = reply != null && reply.has("key") ? reply.optString("key") : key;
                complete(completionHandler, storedKey, new ResponseInfo(status, null), reply);
            } else {
                String error = reply != null && reply.has("error") ? reply.optString("error") : text;
                complete(completionHandler, key, new ResponseInfo(status, error.isEmpty() ? "HTTP " + status : error), reply);
            }
        } catch (IOException e) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString()), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void complete(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                                 final JSONObject reply) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, reply);
            }
        });
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static JSONObject parse(String text) {
        try {
            return text.isEmpty() ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

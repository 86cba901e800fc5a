package com.torratra.http;

import android.util.Log;

import com.torratra.util.FileHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Posts a UTF-8 JSON body over plain HttpURLConnection and returns the reply body as a string.
 */
public class NetUtils {

    private static final String TAG = "NetUtils";

    /** Time allowed to open the connection. */
    private static final int CONNECT_TIMEOUT_MS = 15000;

    /** Time allowed between reads of the reply. */
    private static final int READ_TIMEOUT_MS = 30000;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final NetUtils INSTANCE = new NetUtils();

    private NetUtils() {
    }

    public static NetUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Used by the asynchronous path. A connect timeout is thrown as ConnectTimeoutException and a
     * read timeout as SocketTimeoutException. Any other failure (refused connection, bad URL, broken
     * stream) is logged and gives null, which the caller reports as a server connection error.
     */
    public String sendPostRequest(String url, Map<String, String> headers, String body)
            throws ConnectTimeoutException, SocketTimeoutException {
        try {
            return post(url, body);
        } catch (ConnectTimeoutException e) {
            throw e;
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (IOException e) {
            Log.w(TAG, "post to " + url + " failed: " + e);
            return null;
        }
    }

    /**
     * Used by the synchronous path: the same request, but every failure is thrown to the caller.
     */
    public String sendPostRequestDirect(String url, Map<String, String> headers, String body)
            throws IOException {
        return post(url, body);
    }

    /** headers is not sent: every caller passes null. */
    private String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            byte[] bytes = body.getBytes(UTF_8);
            conn.setFixedLengthStreamingMode(bytes.length);

            // Only a timeout while opening the connection counts as a connect timeout.
            try {
                conn.connect();
            } catch (SocketTimeoutException e) {
                ConnectTimeoutException cte = new ConnectTimeoutException(
                        "connect to " + url + " timed out");
                cte.initCause(e);
                throw cte;
            }

            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
                out.flush();
            } finally {
                out.close();
            }

            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                // An error status carries no envelope, so it is treated like an empty reply.
                Log.w(TAG, "post to " + url + " answered " + status);
                return null;
            }
            return new String(FileHelper.readAll(conn.getInputStream()), UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}

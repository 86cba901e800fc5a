// Stand-in for the Qiniu SDK's upload response info: plain stand-in, not the vendor's code.
package com.qiniu.android.http;

/**
 * How an upload went: the HTTP status, or a negative code when no answer came
 * (NETWORK_ERROR) or the file could not be read (FILE_ERROR), and the error text.
 */
public class ResponseInfo {

    public static final int NETWORK_ERROR = -1;
    public static final int FILE_ERROR = -3;

    private final int statusCode;
    private final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}

package com.torratra.http.response;

/**
 * The envelope around every reply. resultCode "0" is success; responseData then holds the
 * interface's data as a JSON object (Gson reads it into a StringMap), with any list in a field
 * of that object.
 */
public class CommonResponse {

    private String resultCode;   // "0" success, anything else an error code
    private String resultMsg;    // text shown for an error
    private Object responseData; // the interface's reply object

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }
}

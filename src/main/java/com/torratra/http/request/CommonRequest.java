package com.torratra.http.request;

/**
 * The envelope around every request: routing and version fields filled by
 * CommonHttpService.buildCommonRequest, and the interface's own data in requestData.
 */
public class CommonRequest {

    private String version;            // envelope version, "2.0"
    private String traceId;            // unique id of this request
    private String phoneModel;         // device model
    private String phoneVersion;       // OS release
    private String appVersionCode;     // app version code
    private String appVersionName;     // app version name
    private String interfaceType;      // "IF" + interface number, e.g. "IF2"
    private int sourceComptType;       // sender component type
    private String sourceComptCode;    // sender component code
    private int destComptType;         // receiver component type
    private String destComptCode;      // receiver component code
    private String authSecret;         // shared secret
    private String timeStamp;          // send time
    private int dataType;              // interface data type, e.g. 30 for IF2_30
    /**
     * A request object, or a list of them for sendList. Gson writes it with its runtime type.
     */
    private Object requestData;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public void setSourceComptType(int sourceComptType) {
        this.sourceComptType = sourceComptType;
    }

    public void setSourceComptCode(String sourceComptCode) {
        this.sourceComptCode = sourceComptCode;
    }

    public void setDestComptType(int destComptType) {
        this.destComptType = destComptType;
    }

    public void setDestComptCode(String destComptCode) {
        this.destComptCode = destComptCode;
    }

    public void setAuthSecret(String authSecret) {
        this.authSecret = authSecret;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public Object getRequestData() {
        return requestData;
    }

    public void setRequestData(Object requestData) {
        this.requestData = requestData;
    }
}

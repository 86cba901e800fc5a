package com.torratra.http.common;

/**
 * One entry of the IF2_50 system config: a value under a type and a name, as
 * MemoryCache.addSysConfig keeps it.
 */
public class SysConfigInfo {
    private String type; // e.g. gme.common.properties
    private String configName;
    private String configValue;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}

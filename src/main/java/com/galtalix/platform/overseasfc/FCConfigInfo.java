/*
 * Holds the values the account calls read: FCWebApiImpl.localLogin reads getAppId through
 * FCCommonData.configInfo and sends it as appId. Each field keeps its Java default (null, 0 or
 * false) until its setter runs.
 */
package com.galtalix.platform.overseasfc;

/**
 * The own account's settings: app id and key, screen orientation and debug.
 */
public class FCConfigInfo {
    private String appId;
    private String appKey;
    private int screenOrientation;
    private boolean debug;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}

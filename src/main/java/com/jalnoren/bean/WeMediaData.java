/*
 * Plain Java bean holding an app key, app name, places string and cancel flag, each with a getter
 * and a setter and no checks.
 */
package com.jalnoren.bean;

public class WeMediaData {
    private String appKey;
    private String appName;
    private String places;
    /**
     * Defaults to false until setCancel is called.
     */
    private boolean cancel;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPlaces() {
        return places;
    }

    public void setPlaces(String places) {
        this.places = places;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}

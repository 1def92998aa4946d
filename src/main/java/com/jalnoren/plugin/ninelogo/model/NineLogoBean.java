/*
 * Adds wall-specific fields to WeMediaData. The class never sets them itself, so they arrive from
 * outside, such as the wall_config.json parse in AdWallPresenterImpl, and read back as null or
 * zero otherwise.
 */
package com.jalnoren.plugin.ninelogo.model;

import com.jalnoren.bean.WeMediaData;

/**
 * One app of the ad wall, as the wall config lists it.
 */
public class NineLogoBean extends WeMediaData {
    private String adType;
    private String ident;
    private long updateTime;
    private int showNum;
    private String localImagePath;

    public String getAdType() {
        return adType;
    }

    public String getIdent() {
        return ident;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getShowNum() {
        return showNum;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }
}

/*
 * Holds a placement's id, load switch, launch banner show time and units.
 * isExistDeviceAdSourceEcpmAd scans the units for the device-pricing flag, and each unit's
 * getKeyForLoad joins its provider type's name and unit id. After construction only the unit list
 * and a unit's price can change.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One ad placement of the ad config, with its ad units.
 */
public class AdPlacement {
    private int placementId;
    private boolean canLoad;
    private int launchBannerShowTime;
    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so a list appended to on another thread
     * neither throws nor shows half a change.
     */
    private CopyOnWriteArrayList<AdUnit> adUnitList;

    public int getPlacementId() {
        return placementId;
    }

    public boolean isCanLoad() {
        return canLoad;
    }

    public int getLaunchBannerShowTime() {
        return launchBannerShowTime;
    }

    public CopyOnWriteArrayList<AdUnit> getAdUnitList() {
        return adUnitList;
    }

    public void setAdUnitList(CopyOnWriteArrayList<AdUnit> adUnitList) {
        this.adUnitList = adUnitList;
    }

    /**
     * Whether any unit uses device-level pricing.
     */
    public boolean isExistDeviceAdSourceEcpmAd() {
        // A placement whose list was never set counts as having no device-priced unit; null
        // entries are skipped below.
        if (adUnitList == null) {
            return false;
        }
        for (AdUnit unit : adUnitList) {
            if (unit != null && unit.isDeviceAdSourceEcpm()) {
                return true;
            }
        }
        return false;
    }

    public static class AdUnit {
        private AdProviderType adProviderType;
        private String unitId;
        private String appId;
        private String adFormat;
        private float price;
        private int biddingType;
        private boolean deviceAdSourceEcpm;
        private int deviceAdSourceRange;

        public AdUnit(AdProviderType adProviderType, String unitId, float price, int biddingType,
                      boolean deviceAdSourceEcpm, int deviceAdSourceRange) {
            this.adProviderType = adProviderType;
            this.unitId = unitId;
            this.price = price;
            this.biddingType = biddingType;
            this.deviceAdSourceEcpm = deviceAdSourceEcpm;
            this.deviceAdSourceRange = deviceAdSourceRange;
        }

        /**
         * The key a unit's load and price history go under: provider name and unit id.
         */
        public String getKeyForLoad() {
            // Provider "p" with unit id "42" gives "p_42"; no provider gives "_42", and a null id
            // or name is written as "null", as in "p_null".
            return (adProviderType == null ? "" : adProviderType.getName()) + "_" + unitId;
        }

        public AdProviderType getAdProviderType() {
            return adProviderType;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getAppId() {
            return appId;
        }

        public String getAdFormat() {
            return adFormat;
        }

        public float getPrice() {
            return price;
        }

        /**
         * The only setter on a unit, so a price can be updated in place without rebuilding the
         * unit.
         */
        public void setPrice(float price) {
            this.price = price;
        }

        public int getBiddingType() {
            return biddingType;
        }

        public boolean isDeviceAdSourceEcpm() {
            return deviceAdSourceEcpm;
        }

        public int getDeviceAdSourceRange() {
            return deviceAdSourceRange;
        }
    }

    public static class AdProviderType {
        private final String name;

        public AdProviderType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

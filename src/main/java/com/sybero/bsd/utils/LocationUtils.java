/*
 * Enum singleton that holds the latest BDLocation. The volatile field lets a value written on the
 * location callback thread be read on any other thread without locking.
 */
package com.sybero.bsd.utils;

import com.baidu.location.BDLocation;

/**
 * Holds the user's last known location for the requests that send it ("location" = longitude,
 * latitude). Null until a location has been received; callers then leave the parameter out.
 */
public enum LocationUtils {
    INSTANCE;

    private volatile BDLocation userLoc;

    public BDLocation getUserLoc() {
        return userLoc;
    }

    /**
     * Called with each location the location client reports.
     */
    public void setUserLoc(BDLocation location) {
        userLoc = location;
    }
}

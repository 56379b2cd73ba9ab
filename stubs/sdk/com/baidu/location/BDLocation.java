// Stand-in for the Baidu location SDK's BDLocation (not served by any registry): a plain location value; the app fills it from android.location.LocationManager.
package com.baidu.location;

/**
 * A position in degrees. New values are 0,0 until set.
 */
public class BDLocation {
    private double latitude;
    private double longitude;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

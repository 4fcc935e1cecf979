package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (see AMapLocationClient): a fix, or why there is none.
 */
public class AMapLocation {

    /** No fix could be had. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private final double latitude;
    private final double longitude;
    private final int errorCode;

    public AMapLocation(double latitude, double longitude, int errorCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.errorCode = errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCityCode() {
        return "";
    }
}

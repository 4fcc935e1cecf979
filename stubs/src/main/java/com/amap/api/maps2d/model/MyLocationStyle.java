package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map (see MapView): how the own location is drawn.
 */
public class MyLocationStyle {

    public static final int LOCATION_TYPE_FOLLOW = 1;

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}

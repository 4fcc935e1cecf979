package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * Stand-in for the AMap 2D map (see MapView).
 */
public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position.target);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        // The zoom is dropped here, unlike AMap, which zooms as well.
        return new CameraUpdate(target);
    }
}

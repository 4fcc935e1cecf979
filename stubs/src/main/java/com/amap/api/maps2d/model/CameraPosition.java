package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map (see MapView): the camera's target, zoom, tilt and bearing.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
    }
}

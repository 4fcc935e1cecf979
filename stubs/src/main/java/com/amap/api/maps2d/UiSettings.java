package com.amap.api.maps2d;

/**
 * Stand-in for the AMap 2D map (see MapView): the map's own controls, which the plain panel lacks.
 */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}

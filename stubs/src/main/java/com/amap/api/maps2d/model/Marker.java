package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map (see MapView): a marker on the map.
 */
public class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        position = options.position;
    }
}

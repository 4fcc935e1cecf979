package com.amap.api.maps2d.model;

import android.view.View;

/**
 * Stand-in for the AMap 2D map (see MapView): a marker's icon.
 */
public class BitmapDescriptor {

    final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}

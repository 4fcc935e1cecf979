package com.amap.api.maps2d.model;

import android.view.View;

/**
 * Stand-in for the AMap 2D map (see MapView).
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}

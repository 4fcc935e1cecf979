package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK, which locates through AMap's servers. The fix here is the
 * device's own last known one, from GPS or else the network provider; without one (or without
 * the permission) it answers ERROR_CODE_FAILURE_LOCATION. Answers come on the main thread.
 */
public class AMapLocationClient {

    private final Context context;
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location fix = manager == null ? null : manager.getLastKnownLocation(provider);
                if (fix != null) {
                    return new AMapLocation(fix.getLatitude(), fix.getLongitude(), 0);
                }
            }
        } catch (SecurityException e) {
            // no permission: no fix
        }
        return new AMapLocation(0, 0, AMapLocation.ERROR_CODE_FAILURE_LOCATION);
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
    }
}

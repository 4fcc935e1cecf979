package com.obvirio.common.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.obvirio.common.BaseApplication;

/**
 * One AMap location fix at a time: each request starts a client for a single fix and stops it
 * once the fix, or its failure, has arrived.
 */
public class LocationHelper {

    public interface AMapLocationListener {
        void onLocationResult(AMapLocation location, boolean succeed);
    }

    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public void requestLocation(final AMapLocationListener listener) {
        final AMapLocationClient client = new AMapLocationClient(BaseApplication.getAppContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new com.amap.api.location.AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                client.stopLocation();
                client.onDestroy();
                listener.onLocationResult(location, location != null && location.getErrorCode() == 0);
            }
        });
        client.startLocation();
    }
}

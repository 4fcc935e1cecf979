package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Stand-in for the AMap search SDK (see GeocodeSearch): the places at a point.
 */
public class RegeocodeAddress {

    private final String cityCode;
    private final List<PoiItem> pois;

    public RegeocodeAddress(String cityCode, List<PoiItem> pois) {
        this.cityCode = cityCode;
        this.pois = pois;
    }

    public String getCityCode() {
        return cityCode;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}

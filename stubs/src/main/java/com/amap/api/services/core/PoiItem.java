package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK (see GeocodeSearch): a place.
 */
public class PoiItem {

    private final String title;
    private final String snippet;
    private final String cityCode;
    private final LatLonPoint point;

    public PoiItem(String title, String snippet, String cityCode, LatLonPoint point) {
        this.title = title;
        this.snippet = snippet;
        this.cityCode = cityCode;
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityCode() {
        return cityCode;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}

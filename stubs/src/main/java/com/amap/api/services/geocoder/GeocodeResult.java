package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK (see GeocodeSearch): a forward geocode's answer.
 */
public class GeocodeResult {
}

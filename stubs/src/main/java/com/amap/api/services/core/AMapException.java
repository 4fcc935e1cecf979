package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK (see GeocodeSearch): its answer codes.
 */
public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
}

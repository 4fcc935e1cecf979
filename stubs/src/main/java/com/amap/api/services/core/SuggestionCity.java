package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK (see GeocodeSearch): a city suggested for a search.
 */
public class SuggestionCity {
}

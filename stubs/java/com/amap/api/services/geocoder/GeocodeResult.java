package com.amap.api.services.geocoder;

/*
 * Stand-in for AMap's GeocodeResult (search SDK stand-in, see GeocodeSearch): the app answers no
 * forward geocoding, so nothing is ever in it.
 */
public class GeocodeResult {
}

package com.amap.api.services.core;

/*
 * Stand-in for AMap's AMapException (search SDK stand-in, see geocoder.GeocodeSearch): a search
 * that found nothing or could not run.
 */
public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}

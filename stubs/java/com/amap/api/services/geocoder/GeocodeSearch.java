package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/*
 * Stand-in for the reverse geocoding of AMap's search SDK (com.amap.api.services), whose web
 * service cannot be reached here: the address of a point comes from Android's own geocoder. Only
 * the members the app calls.
 */
public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    /** AMap's result code of a search that found its answer. */
    private static final int CODE_SUCCESS = 1000;
    /** AMap's result code of a search that failed otherwise. */
    private static final int CODE_UNKNOWN = 1900;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Blocking: the address of the query's point; throws when none is found. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        LatLonPoint point = query.getPoint();
        List<Address> found;
        try {
            // Android's Geocoder answers here, not AMap's service, so an address's detail follows
            // the device's geocoder; with no network it throws IOException, which becomes
            // AMapException.
            found = new Geocoder(context, Locale.CHINA).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            throw new AMapException(e.getMessage());
        }
        if (found == null || found.isEmpty()) {
            throw new AMapException("未找到地址");
        }
        return new RegeocodeAddress(found.get(0));
    }

    /** On a worker thread; the listener hears on the main thread (result null on failure). */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            RegeocodeResult result;
            try {
                result = new RegeocodeResult(getFromLocation(query));
            } catch (AMapException e) {
                result = null;
            }
            RegeocodeResult answer = result;
            main.post(() -> {
                if (listener != null) {
                    // Every failure gives the same code here, whether I/O or no match; AMap passes
                    // the code of the error met.
                    listener.onRegeocodeSearched(answer, answer == null ? CODE_UNKNOWN : CODE_SUCCESS);
                }
            });
        }).start();
    }
}

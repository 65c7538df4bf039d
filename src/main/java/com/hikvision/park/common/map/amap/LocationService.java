/*
 * Turns Android LocationManager fixes into listener calls. request registers the shared updates
 * callback on every enabled non-passive provider. Each fix goes through onFix to a background AMap
 * reverse-geocode, and onLocated stores the result and notifies listeners on the main thread.
 * Failures from a missing provider or missing permission go through fail, which also posts to the
 * main thread. init must run first, since every other call uses the context and location manager
 * it sets.
 */
package com.hikvision.park.common.map.amap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.hikvision.park.R;
import com.hikvision.park.common.location.provider.api.LocationHelper;
import com.hikvision.park.common.location.provider.api.LocationListener;
import com.hikvision.park.common.third.map.bean.CommonLatLng;
import com.hikvision.park.common.third.map.bean.MapLocation;
import com.hikvision.park.common.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The device's location from Android's location providers; the city of each fix is found by
 * AMap's reverse geocoding and kept as the locate city (AppPrefs). Listeners hear on the main thread, never during the call that asked, so one set right after
 * start still hears the first fix.
 */
public class LocationService implements LocationHelper {

    /** Milliseconds between fixes while started. */
    private static final long INTERVAL_MS = 5000;

    /**
     * Used to post the cached fix and failures, so listeners are called on a later main-loop turn
     * rather than inside start or refreshLocation.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new ArrayList<>();
    /**
     * A single shared callback instance, so removeUpdates in stop unregisters it from every
     * provider it was registered with.
     */
    private final android.location.LocationListener updates = this::onFix;
    private Context context;
    private LocationManager locationManager;
    private CommonLatLng lastLatLng;
    private MapLocation lastLocation;
    /**
     * The pending reverse-geocode. It is disposed when a new fix arrives or on stop, so an
     * outdated city never reaches listeners.
     */
    private Disposable cityLookup;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Keeps locating, the last known fix first. */
    @Override
    public void start() {
        request(false);
    }

    /** Asks for one new fix. */
    @Override
    public void refreshLocation() {
        request(true);
    }

    @Override
    public void stop() {
        locationManager.removeUpdates(updates);
        if (cityLookup != null) {
            cityLookup.dispose();
        }
    }

    @Override
    public void setLocationListener(LocationListener listener) {
        // Drops all earlier listeners, including those added with addLocationListener.
        listeners.clear();
        listeners.add(listener);
    }

    @Override
    public void addLocationListener(LocationListener listener) {
        listeners.add(listener);
    }

    @Override
    public CommonLatLng getLastLatLng() {
        return lastLatLng;
    }

    @Override
    public MapLocation getLastLocation() {
        return lastLocation;
    }

    private void request(boolean once) {
        // true returns only enabled providers. The passive provider is removed because it only
        // relays fixes that other apps request.
        List<String> providers = locationManager.getProviders(true);
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        // When no provider is enabled, for example with location switched off, listeners get the
        // location_disabled reason.
        if (providers.isEmpty()) {
            fail(R.string.location_disabled);
            return;
        }
        try {
            Location latest = null;
            for (String provider : providers) {
                // refreshLocation asks each provider for one update and skips the cached fix.
                if (once) {
                    locationManager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
                    continue;
                }
                // Uses an interval of INTERVAL_MS and a 0 metre minimum distance, so updates keep
                // arriving while the device stands still.
                locationManager.requestLocationUpdates(provider, INTERVAL_MS, 0, updates, Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                // Keeps the newest cached fix across all providers; for example, a fix with time
                // 2000 wins over one with time 1000.
                if (known != null && (latest == null || known.getTime() > latest.getTime())) {
                    latest = known;
                }
            }
            if (latest != null) {
                Location fix = latest;
                // Posted rather than called inline, so even the cached fix reaches onFix only
                // after start returns.
                mainHandler.post(() -> onFix(fix));
            }
        } catch (SecurityException e) {
            fail(R.string.location_permission_denied);
        }
    }

    private void fail(int reasonRes) {
        String reason = context.getString(reasonRes);
        mainHandler.post(() -> {
            // Iterates over a copy, so a listener may add or replace listeners while it is being
            // notified.
            for (LocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationFailed(reason);
            }
        });
    }

    /** The fix is told once its city is looked up (a newer fix drops an older lookup). */
    private void onFix(Location location) {
        CommonLatLng latLng = new CommonLatLng(location.getLatitude(), location.getLongitude());
        // Cancels the previous lookup so that only the newest fix is reported; an older fix whose
        // city would arrive late is dropped.
        if (cityLookup != null) {
            cityLookup.dispose();
        }
        // Geocoding blocks, so it runs on the io scheduler and its result comes back on the main
        // thread. findCity catches AMapException itself, so a failed lookup still reports the
        // point.
        cityLookup = Single.fromCallable(() -> findCity(latLng))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(city -> onLocated(latLng, city));
    }

    /** "" when not found. */
    private String findCity(CommonLatLng latLng) {
        // Searches within 1000 metres of the point, in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude),
                1000.0f, GeocodeSearch.AMAP);
        try {
            String city = new GeocodeSearch(context).getFromLocation(query).getCity();
            return city == null ? "" : city;
        } catch (AMapException e) {
            return "";
        }
    }

    private void onLocated(CommonLatLng latLng, String city) {
        // Stored before listeners are notified, so getLastLatLng already returns the new point
        // inside their callbacks.
        lastLatLng = latLng;
        lastLocation = new MapLocation();
        // An empty city keeps the last saved locate city and leaves lastLocation.city unset, but
        // listeners are still told about the point.
        if (!city.isEmpty()) {
            lastLocation.city = city;
            AppPrefs.setLocateCity(context, city);
        }
        for (LocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(latLng, lastLocation);
        }
    }
}

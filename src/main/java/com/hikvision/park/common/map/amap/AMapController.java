/*
 * Adapts an AMap TextureMapView to the MapView interface. bindMapView must run first. It stores
 * the view and the MapCallback, narrows the zoom limits, registers the listeners, moves the camera
 * to the last saved location and creates the geocoder, and most methods depend on what it sets.
 * SDK events (map load, location fixes, camera moves, marker and map clicks, reverse-geocode
 * results) are filtered and forwarded to MapCallback. Markers live in a LinkedHashMap under
 * caller-chosen ids, and selection is tracked by selectedMarker, selectedIcon and selectedLatLng.
 * setCenter and the camera listener share the cameraMoving and followCamera flags to decide which
 * camera moves get reported.
 */
package com.hikvision.park.common.map.amap;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.WorkerThread;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.map.core.api.MapView;
import com.hikvision.park.common.map.core.api.MapCallback;
import com.hikvision.park.common.location.provider.api.LocationListener;
import com.hikvision.park.common.map.core.util.MapUtils;
import com.hikvision.park.common.map.core.util.LocationUtils;
import com.hikvision.park.common.navi.NaviUtils;
import com.hikvision.park.common.third.map.bean.CommonLatLng;
import com.hikvision.park.common.third.map.bean.MarkerInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 高德地图控制器
 */
public class AMapController implements MapView {

    /**
     * Set by bindMapView and null until then.
     */
    private TextureMapView mapView;
    private final String tag = AMapController.class.getSimpleName();
    /**
     * Last accepted map center, written by setCenter and onCameraChangeFinish. zoomIn, zoomOut and
     * addCenterMarker use it as their target, and getCenter reports (0,0) while it is null.
     */
    private LatLng centerLatLng;
    /**
     * Insertion-ordered markers keyed by the id passed to addMarker. Their icons are recycled when
     * entries get new icons or are removed.
     */
    private LinkedHashMap<Long, Marker> markers;
    /**
     * The icon the selected marker had before selectMarker gave it the selected look, kept so it
     * can be put back when another marker is selected.
     */
    private BitmapDescriptor selectedIcon;
    private MapCallback callback;
    private LocationListener locationListener;
    private Marker centerMarker;
    private Marker selectedMarker;
    /**
     * The zoom that animateTo always applies; animateToLatLng keeps the current zoom instead.
     */
    private static final float DEFAULT_ZOOM = 15.0f;
    private GeocodeSearch geocodeSearch;
    /**
     * Armed by onCameraChangeFinish and consumed by the next onCameraChange, so onMapMoveStart can
     * fire at most once per move that follows a finished one. It starts false, so camera changes
     * before the first finish report no move start.
     */
    private boolean cameraMoving = false;

    /**
     * Cleared when the map loads without a fix, so that the first accepted location fix animates
     * the camera there instead.
     */
    private boolean locationReady = true;

    /**
     * When setCenter passes false, the camera listener skips the next move start and center
     * report, because setCenter reports the center itself. onCameraChangeFinish sets it back to
     * true.
     */
    private boolean followCamera = true;

    private Context context;

    // 用于判断是否已经定位到了具体位置（不是默认值）
    private Location lastLocation;

    /**
     * Camera target saved when a marker is selected while none was, so clearSelectedMarker can
     * animate back to it.
     */
    private LatLng selectedLatLng;

    /**
     * Only stores the context and creates the marker map; nothing touches the view until
     * bindMapView.
     */
    public AMapController(Context context) {
        this.context = context;
        markers = new LinkedHashMap<>();
    }

    private AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            // Uses the SDK's location if it already has one. Otherwise myLocationListener makes
            // the first move once a fix arrives.
            Location myLocation = mapView.getMap().getMyLocation();
            if (myLocation != null) {
                animateTo(myLocation.getLatitude(), myLocation.getLongitude());
            } else {
                locationReady = false;
            }
            if (callback != null) {
                callback.onMapLoaded();
                // Logo placement runs only when a callback is bound.
                setupLogo();
            }
        }
    };

    private AMap.OnMyLocationChangeListener myLocationListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            // A null fix, an unbound view or a (0,0) coordinate counts as a failed fix and is
            // dropped.
            if (location == null || mapView == null
                || LocationUtils.isSameLocation(location.getLatitude(), location.getLongitude(), 0, 0)) {
                Log.d(tag, "onMyLocationChange: location failed");
                return;
            }
            if(lastLocation != null) {
                float distance = AMapUtils.calculateLineDistance(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                        new LatLng(location.getLatitude(), location.getLongitude()));
                // The distance is in metres, so a fix 0.6 m from the last kept one is ignored,
                // while one 5 m away is kept and reported.
                if (distance < 1) {
                    return;
                }
            }
            lastLocation = location;
            // Persisting the fix lets bindMapView start the camera at this point on the next bind,
            // through MapUtils.getLastLocation.
            MapUtils.saveLastLocation(context, location.getLatitude(), location.getLongitude());
            if (callback != null) {
                callback.onMyLocationChanged(location.getLatitude(), location.getLongitude());
            }
            // Only the first fix after a load without location moves the camera; later fixes just
            // notify the callback.
            if (!locationReady) {
                locationReady = true;
                animateTo(location.getLatitude(), location.getLongitude());
            }
        }
    };

    /**
     * Puts the logo 12 dp from the left and sets its bottom margin to the view height minus 110
     * dp. On a 1000 px view at density 2 the margin is 1000 - 220 = 780 px, so the logo's bottom
     * edge sits 110 dp below the view's top.
     */
    private void setupLogo() {
        UiSettings uiSetting = mapView.getMap().getUiSettings();
        uiSetting.setLogoPosition(0);
        uiSetting.setLogoLeftMargin(DensityUtils.dp2px(mapView.getResources(), 12));
        uiSetting.setLogoBottomMargin(mapView.getHeight() - DensityUtils.dp2px(mapView.getResources(), 110));
    }

    private AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {

        // Target of the previous finished move, used to drop finish events that repeat exactly the
        // same target.
        LatLng lastTarget;

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            Log.d(tag, "onCameraChange: " + cameraMoving);
            // Without a prior finish, this event is not treated as the start of a move.
            if (!cameraMoving) {
                return;
            }
            cameraMoving = false;
            if (!followCamera) {
                return;
            }

            // Reads the camera target 50 ms later and reports a move start only if no center is
            // known yet or the target differs exactly from centerLatLng.
            mapView.postDelayed(() -> {
                LatLng latLng = mapView.getMap().getCameraPosition().target;
                if (centerLatLng == null
                        || centerLatLng.latitude != latLng.latitude
                        || centerLatLng.longitude != latLng.longitude) {
                    if (callback != null) {
                        callback.onMapMoveStart();
                    }
                }
            }, 50);

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            cameraMoving = true;
            // The flag is read before it is reset, so a setCenter with followCamera false
            // suppresses only one finish event.
            final boolean followCameraLastState = followCamera;
            followCamera = true;
            // An exact repeat of the last target changes nothing and reports nothing.
            if (lastTarget != null){
                if (lastTarget.latitude == cameraPosition.target.latitude
                        && lastTarget.longitude == cameraPosition.target.longitude){
                    return ;
                }
            }
            lastTarget = cameraPosition.target;
            // A target that LocationUtils treats as the same as the current center leaves
            // centerLatLng unchanged and reports nothing.
            if(centerLatLng != null) {
                boolean sameLocation = LocationUtils.isSameLocation(centerLatLng.latitude, centerLatLng.longitude,
                        cameraPosition.target.latitude, cameraPosition.target.longitude);
                if(sameLocation){
                    return ;
                }
            }

            // The center is stored even when the report below is suppressed.
            centerLatLng = cameraPosition.target;
            if (!followCameraLastState) {
                return;
            }
            if (callback != null) {
                callback.onMapCenterChanged(centerLatLng.latitude, centerLatLng.longitude);
            }

        }
    };

    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Clicks on the already selected marker or on hidden markers are ignored. The callback
            // receives the Bundle attached with setObject, which is null if none was set.
            if (selectedMarker != marker && marker.isVisible()) {
                if (callback != null) {
                    callback.onMarkerClick((Bundle) marker.getObject());
                }
            }
            // Returning true marks every marker click as handled by this listener, whether or not
            // it was forwarded.
            return true;
        }
    };

    private void notifyMapClick(double lat, double lng) {
        if (callback != null) {
            callback.onMapClick(lat, lng);
        }
    }

    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng latLng) {
            notifyMapClick(latLng.latitude, latLng.longitude);
        }
    };

    /**
     * Type 758 renders the MarkerInfo's view into a bitmap. Every other type, 618 included, loads
     * the resource id.
     */
    private BitmapDescriptor createIcon(MarkerInfo markerInfo) {
        if (markerInfo.getType() == 758) {
            return BitmapDescriptorFactory.fromView(markerInfo.getView());
        } else if (markerInfo.getType() == 618) {
            return BitmapDescriptorFactory.fromResource(markerInfo.getResId());
        }
        return BitmapDescriptorFactory.fromResource(markerInfo.getResId());
    }

    /**
     * The SDK's current location as a LatLng, or null when it has none; startNavi uses it as the
     * start point.
     */
    private LatLng getMyLatLng() {
        Location location = mapView.getMap().getMyLocation();

        if (location == null) {
            return null;
        }

        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    private void startNavi(Marker marker) {
        // Navigation needs a marker, a user location and the marker's Bundle. If any of them is
        // missing, it logs and starts nothing.
        if(marker == null) {
            PLog.e("Can not get destination location, navi start fail.");
            return;
        }

        LatLng position = getMyLatLng();

        if (position == null) {
            PLog.e("Can not get user location, navi start fail.");
            return;
        }

        Bundle extra = (Bundle) marker.getObject();

        if(extra == null) {
            PLog.e("Can not get marker extra info, navi start fail.");
            return;
        }

        // The destination label comes from the "park_name" entry of the marker's Bundle, and the
        // start label from the self_location string.
        String endName = extra.getString("park_name");

        // 开始导航
        NaviUtils.startNavi(context, context.getString(R.string.self_location),
                position.latitude, position.longitude, endName,
                marker.getPosition().latitude, marker.getPosition().longitude);
    }

    @Override
    public void bindMapView(ViewGroup mapView, MapCallback callback) {
        // The passed view must be a TextureMapView, or this cast throws.
        this.mapView = (TextureMapView) mapView;
        this.callback = callback;
        AMap map = this.mapView.getMap();
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setGestureScaleByMapCenter(true);
        uiSettings.setZoomInByScreenCenter(true);
        // Limits are shifted from the current ones, so a 3–20 range becomes 5–18, and each further
        // bind narrows it by 2 more at each end.
        map.setMaxZoomLevel(map.getMaxZoomLevel() - 2);
        map.setMinZoomLevel(map.getMinZoomLevel() + 2);
        map.setOnCameraChangeListener(cameraChangeListener);
        map.setOnMapLoadedListener(mapLoadedListener);
        map.setOnMarkerClickListener(markerClickListener);
        map.setOnMapClickListener(mapClickListener);
        map.setOnMyLocationChangeListener(myLocationListener);
        CommonLatLng latLng = MapUtils.getLastLocation(context);
        // Starts the camera at the location saved by myLocationListener, at DEFAULT_ZOOM.
        setLocation(latLng.latitude, latLng.longitude);
        // reverseGeocode and reverseGeocodeCity use this geocoder, so they only work after
        // binding.
        geocodeSearch =  new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(geocodeListener);
    }

    @Override
    public void animateTo(double lat, double lng) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), DEFAULT_ZOOM);
        mapView.getMap().animateCamera(update);
    }

    @Override
    public void disableMyLocation() {
        mapView.getMap().setMyLocationEnabled(false);
    }

    @Override
    public void pauseMap() {
        mapView.onPause();
    }

    @Override
    public void zoomIn(float step) {
        // Zooms around centerLatLng rather than the camera target and clamps to the max zoom. For
        // example, zoom 16.5 with step 2 and max 18 gives 18, and at 18 nothing happens.
        float currentZoom = mapView.getMap().getCameraPosition().zoom;
        float maxZoomLevel = mapView.getMap().getMaxZoomLevel();
        if (currentZoom >= maxZoomLevel) {
            return;
        }
        float newZoomLevel = currentZoom + step;
        if (newZoomLevel >= maxZoomLevel){
            newZoomLevel = maxZoomLevel;
        }
        mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, newZoomLevel));
    }

    @Override
    public void moveToMyLocation(boolean needAnim) {
        // lastLocation is only set by accepted fixes, so before the first one this just logs.
        if (lastLocation == null) {
            PLog.w("Location is null");
            return;
        }
        // Both branches animate; the flag only chooses whether the zoom resets to DEFAULT_ZOOM.
        if (needAnim){
            animateTo(lastLocation.getLatitude(), lastLocation.getLongitude());
        }else {
            animateToLatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    }

    @Override
    public void bringMarkersToTop() {
        Collection<Marker> allMarkers = markers.values();
        // Hidden markers are skipped, and visible ones are raised in insertion order.
        for (Marker marker : allMarkers) {
            if (marker.isVisible()) {
                marker.setToTop();
            }
        }
    }

    @Override
    public void setCenter(double lat, double lng, boolean followCamera) {
        // centerLatLng is set before the camera jumps (moveCamera, no animation), so
        // onCameraChangeFinish compares the new target against the new center.
        centerLatLng = new LatLng(lat, lng);
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(centerLatLng));
        this.followCamera = followCamera;
        // With followCamera false, the center is reported here at once, and the camera listener
        // skips its own report of this move.
        if (!followCamera) {
            if (callback != null) {
                callback.onMapCenterChanged(lat, lng);
            }
        }
    }

    @Override
    public void updateMarker(Long id, MarkerInfo markerInfo, Bundle bundle) {
        // Replaces both the icon, recycling the previous one, and the Bundle of an existing
        // marker. Unknown ids only log.
        BitmapDescriptor icon = createIcon(markerInfo);
        Marker marker = markers.get(id);
        if (marker == null) {
            PLog.e("Can not find marker, id : " + id);
            return;
        }
        if (marker.getOptions().getIcon() != null) {
            marker.getOptions().getIcon().recycle();
        }
        marker.setIcon(icon);
        marker.setObject(bundle);
    }

    @Override
    public void reverseGeocode(double lat, double lng) {
        // Asynchronous query with a 1000 m search radius. The result arrives in geocodeListener,
        // which passes it on to onAddressResolved.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(lat, lng), 1000.0f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    @Override
    public void setGesturesEnabled(boolean enabled) {
        mapView.getMap().getUiSettings().setAllGesturesEnabled(enabled);
    }

    @Override
    public void removeCenterMarker() {
        // Does nothing if no center marker was ever added.
        if(centerMarker != null) {
            centerMarker.remove();
        }
    }

    /**
     * 清理选中的marker
     *
     * @param id         当前选择的marker的id
     * @param markerInfo marker的信息
     * @param needAnim   是否需要执行当前的动画
     */
    @Override
    public void clearSelectedMarker(long id, MarkerInfo markerInfo, boolean needAnim) {
        BitmapDescriptor icon = createIcon(markerInfo);
        // Acts only when id maps to the currently selected marker. That marker gets the icon built
        // from markerInfo, and the saved selectedIcon is recycled rather than restored.
        if (selectedMarker != null && selectedMarker == markers.get(id)) {
            if (selectedMarker.getOptions().getIcon() != null) {
                selectedMarker.getOptions().getIcon().recycle();
            }
            selectedMarker.setIcon(icon);
            selectedMarker = null;
            if (selectedIcon != null) {
                selectedIcon.recycle();
                selectedIcon = null;
            }
            // Returns the camera, at its current zoom, to where it was when the selection began,
            // and clears that point either way.
            if (selectedLatLng != null && needAnim) {
                animateToLatLng(selectedLatLng.latitude, selectedLatLng.longitude);
            }
            selectedLatLng = null;
        } else {
            PLog.w("No selected marker exist");
        }
    }

    @Override
    public void addCenterMarker() {
        // Placed at centerLatLng. Each call adds a new marker, and only the latest one is kept in
        // centerMarker.
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_center_location_pole))
                .position(centerLatLng);
        centerMarker = mapView.getMap().addMarker(options);
    }

    @Override
    public boolean isSelected(int id) {
        // The int id is widened to the long key. An unknown id also returns true when nothing is
        // selected, since both sides are null.
        return markers.get((long) id) == selectedMarker;
    }

    @Override
    public void removeMarkersExcept(long id) {
        Iterator<Map.Entry<Long, Marker>> iterator = markers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Marker> entry = iterator.next();
            Marker marker = entry.getValue();
            // Compares against the "req_ts" long in each marker's Bundle, not the map key, so
            // every marker needs a Bundle. Removal goes through the iterator, so the map can
            // change during the loop.
            if (id != ((Bundle) marker.getObject()).getLong("req_ts")) {
                BitmapDescriptor icon = marker.getOptions().getIcon();
                if (icon != null) {
                    icon.recycle();
                }
                // Clears the selection if the selected marker is among those removed.
                if (marker == selectedMarker) {
                    selectedMarker = null;
                }
                marker.remove();
                iterator.remove();
            }
        }
    }

    @Override
    public void addMarker(double lat, double lng, MarkerInfo markerInfo, Bundle extra, Long markerId) {
        BitmapDescriptor icon = createIcon(markerInfo);
        MarkerOptions options = new MarkerOptions()
                .icon(icon)
                .position(new LatLng(lat, lng));
        // A duplicate markerId replaces the map entry, while the earlier marker stays drawn on the
        // map.
        Marker marker = mapView.getMap().addMarker(options);
        marker.setObject(extra);
        // markerId is the key that every later lookup, update and removal uses.
        markers.put(markerId, marker);
    }

    @Override
    public CommonLatLng getSelectedLatLng() {
        // Returns the selected marker's own position, not the camera point stored in
        // selectedLatLng.
        if (selectedMarker == null) {
            return null;
        }
        return new CommonLatLng(selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude);
    }

    @Override
    public void setLocation(double lat, double lng) {
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Only the camera moves, at DEFAULT_ZOOM.
        animateTo(lat, lng);
    }

    @Override
    public android.graphics.Point toScreenPoint(CommonLatLng commonLatLng) {
        // Null in gives null out. Otherwise it converts with the current projection, so the result
        // follows the camera.
        if (commonLatLng == null) {
            return null;
        }
        LatLng latLng = new LatLng(commonLatLng.latitude, commonLatLng.longitude);
        return mapView.getMap().getProjection().toScreenLocation(latLng);
    }

    @Override
    public void setMarkerVisible(Long markerId, boolean isVisible) {
        Marker marker = markers.get(markerId);
        if (marker == null) {
            PLog.e("Can not find marker, id : " + markerId);
            return;
        }
        // Skips the SDK call when the visibility already matches.
        if (marker.isVisible() == isVisible) {
            return;
        }
        marker.setVisible(isVisible);
    }

    @Override
    public void removeMarker(Long markerId) {
        Marker marker = markers.get(markerId);
        if (marker == null) {
            PLog.e("Can not find marker, id : " + markerId);
            return;
        }
        marker.remove();
        markers.remove(markerId);
        // Removing the selected marker also drops the selection and recycles its saved original
        // icon.
        if (marker == selectedMarker) {
            selectedMarker = null;
            if (selectedIcon != null) {
                selectedIcon.recycle();
                selectedIcon = null;
            }
        }
    }

    @Override
    public Bundle getSelectedExtra() {
        if(selectedMarker == null) {
            return null;
        }
        return (Bundle) selectedMarker.getObject();
    }

    @Override
    public void navigateToSelected() {
        startNavi(selectedMarker);
    }

    @Override
    public void updateMarkerIcon(Integer markerIndex, MarkerInfo markerInfo) {
        BitmapDescriptor icon = createIcon(markerInfo);
        // The Integer index is widened to the long key used by addMarker. A null index looks up
        // the null key and, if nothing is stored there, just logs.
        Marker marker = markers.get(markerIndex == null ? null : markerIndex.longValue());
        if (marker == null) {
            PLog.e("Can not find marker, id : " + markerIndex);
            return;
        }
        if (marker.getOptions().getIcon() != null) {
            marker.getOptions().getIcon().recycle();
        }
        marker.setIcon(icon);
    }

    @Override
    public void selectMarker(long id, MarkerInfo selectedInfo) {
        BitmapDescriptor icon = createIcon(selectedInfo);
        // Starting a selection from none remembers the camera target for clearSelectedMarker.
        // Switching instead recycles the previous marker's selected icon and gives it back its
        // saved original.
        if (selectedMarker == null) {
            selectedLatLng = mapView.getMap().getCameraPosition().target;
        }else {
            if (selectedMarker.getOptions().getIcon() != null) {
                selectedMarker.getOptions().getIcon().recycle();
            }
            selectedMarker.setIcon(selectedIcon);
            selectedIcon = null;
        }
        Marker marker = markers.get(id);
        if (marker == null) {
            PLog.e("Can not find marker, id : " + id);
            return;
        }
        // Saves this marker's original icon before applying the selected one and raising the
        // marker. After selecting A and then B, A shows its original icon and B's original waits
        // in selectedIcon.
        selectedIcon = marker.getOptions().getIcon();
        marker.setIcon(icon);
        marker.setToTop();
        selectedMarker = marker;
    }

    @Override
    public void zoomOut(float step) {
        float currentZoom = mapView.getMap().getCameraPosition().zoom;
        float minZoomLevel = mapView.getMap().getMinZoomLevel();
        // Mirror of zoomIn, clamped to the min zoom: zoom 6 with step 2 and min 5 gives 5.
        if (currentZoom <= minZoomLevel) {
            return;
        }
        float newZoomLevel = currentZoom - step;
        if (newZoomLevel <= minZoomLevel) {
            newZoomLevel = minZoomLevel;
        }

        mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, newZoomLevel));
    }

    @Override
    public void resumeMap() {
        mapView.onResume();
    }

    @Override
    public void animateToLatLng(double lat, double lng) {
        // Keeps the current zoom, unlike animateTo.
        LatLng latLng = new LatLng(lat, lng);
        mapView.getMap().animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void recenterMap() {
        // Moves to the last accepted fix without resetting the zoom.
        moveToMyLocation(false);
    }

    @Override
    public void setMarkerExtra(Long markerId, Bundle extra) {
        Marker marker = markers.get(markerId);
        if (marker == null) {
            PLog.e("Can not find marker, id : " + markerId);
            return;
        }
        marker.setObject(extra);
    }

    @Override
    public void enableMyLocation() {
        setupMyLocationStyle();
        mapView.getMap().setMyLocationEnabled(true);
    }

    @Override
    public Bundle getMarkerExtra(Long markerId) {
        Marker marker = markers.get(markerId);
        if (marker == null) {
            // Unknown ids return null without logging, unlike the setters.
            return null;
        }
        return (Bundle) marker.getObject();
    }

    @Override
    public void bringMarkerToTop(Integer markerIndex) {
        Marker marker = markers.get(markerIndex == null ? null : markerIndex.longValue());
        if (marker == null) {
            PLog.e("Can not find marker, id : " + markerIndex);
            return;
        }
        marker.setToTop();
    }

    @Override
    public CommonLatLng getCenter() {
        if(centerLatLng != null) {
            return new CommonLatLng(centerLatLng.latitude, centerLatLng.longitude);
        }
        // (0,0) is returned before any center is known, the same coordinate myLocationListener
        // treats as a failed fix.
        return new CommonLatLng(0,0);
    }

    @Override
    public void setupMyLocationStyle() {
        MyLocationStyle style = new MyLocationStyle();
        // The icon comes from the ic_geo resource through createIcon. interval(5000) asks for a
        // location update every 5000 ms, and the transparent stroke and fill hide the accuracy
        // circle.
        BitmapDescriptor icon = createIcon(new MarkerInfo(R.drawable.ic_geo));
        style.myLocationIcon(icon)
                .showMyLocation(true)
                .interval(5000)
                .strokeColor(Color.TRANSPARENT)
                .radiusFillColor(Color.TRANSPARENT)
                .myLocationType(6);
        mapView.getMap().setMyLocationStyle(style);
    }

    @Override
    @WorkerThread
    public String reverseGeocodeCity(double lat, double lng) {
        // getFromLocation blocks, hence the worker thread. It uses the same 1000 m radius as
        // reverseGeocode, and an AMapException leaves the result "".
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(lat, lng), 1000.0f, GeocodeSearch.AMAP);
        String city = "";
        try {
            city = geocodeSearch.getFromLocation(regeocodeQuery).getCity();
        } catch (AMapException e) {
            e.printStackTrace();
        }
        return city;
    }

    @Override
    public CommonLatLng fromScreenPoint(android.graphics.Point point) {
        // A null point returns null; otherwise this is the inverse of toScreenPoint with the
        // current projection.
        if (point == null) {
            return null;
        }
        Projection projection = mapView.getMap().getProjection();
        LatLng latLng = projection.fromScreenLocation(point);
        return new CommonLatLng(latLng.latitude, latLng.longitude);
    }

    @Override
    public void clearAll() {
        // Recycles each tracked icon before the markers and the map's overlays are cleared, then
        // drops the selection.
        Iterator<Marker> iterator = markers.values().iterator();
        while (iterator.hasNext()) {
            BitmapDescriptor icon = iterator.next().getOptions().getIcon();
            if (icon != null) {
                icon.recycle();
            }
        }
        markers.clear();
        mapView.getMap().clear();
        selectedMarker = null;
    }

    @Override
    public void navigateToMarker(Long markerId) {
        // An unknown id passes null, and startNavi just logs.
        startNavi(markers.get(markerId));
    }

    @Override
    public void destroyMap() {
        // Turns off the location layer before the view is destroyed.
        mapView.getMap().setMyLocationEnabled(false);
        mapView.onDestroy();
    }


    private GeocodeSearch.OnGeocodeSearchListener geocodeListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // rCode is not checked; a missing result or address just returns.
            if(result == null) {
                return;
            }
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            if(regeocodeAddress == null) {
                return;
            }
            if(callback != null) {
                // The city is passed alone. The second argument joins district, street and number
                // with no separator, so "D", "S" and "12" give "DS12".
                callback.onAddressResolved(regeocodeAddress.getCity(), regeocodeAddress.getDistrict() + regeocodeAddress.getStreetNumber().getStreet() +
                regeocodeAddress.getStreetNumber().getNumber());
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

        }
    };
}

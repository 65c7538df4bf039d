/*
 * Declares the map operations screens call without knowing which SDK sits behind them. bindMapView
 * must come first: it attaches the map to a container and registers the callback that later
 * receives events such as the reverse-geocoded address. resumeMap, pauseMap and destroyMap then
 * follow the host's lifecycle. Markers are addressed by the Long id given to addMarker, though
 * updateMarkerIcon and bringMarkerToTop take an Integer index instead. The selected-marker getters
 * each return a single marker's data.
 */
package com.hikvision.park.common.map.core.api;

import android.graphics.Point;
import android.os.Bundle;
import android.view.ViewGroup;

import com.hikvision.park.common.third.map.bean.CommonLatLng;
import com.hikvision.park.common.third.map.bean.MarkerInfo;

/**
 * The app's map, whatever map SDK draws it: camera, markers (each under an id the caller gives),
 * the user's location and navigation to a marker. Events come back through the MapCallback given
 * to bindMapView.
 */
public interface MapView {

    void bindMapView(ViewGroup mapView, MapCallback callback);

    void resumeMap();

    void pauseMap();

    void destroyMap();

    /** Moves to the point at the default zoom level. */
    void animateTo(double lat, double lng);

    /** Moves to the point, keeping the zoom level. */
    void animateToLatLng(double lat, double lng);

    void setLocation(double lat, double lng);

    /** followCamera false: the centre is reported at once, not when the camera arrives. */
    void setCenter(double lat, double lng, boolean followCamera);

    CommonLatLng getCenter();

    void recenterMap();

    void zoomIn(float step);

    void zoomOut(float step);

    void setGesturesEnabled(boolean enabled);

    void setupMyLocationStyle();

    void enableMyLocation();

    void disableMyLocation();

    void moveToMyLocation(boolean needAnim);

    void addCenterMarker();

    void removeCenterMarker();

    /**
     * markerId is the key that setMarkerExtra, getMarkerExtra, removeMarker and navigateToMarker
     * later take; extra travels with the marker and is what removeMarkersExcept reads.
     */
    void addMarker(double lat, double lng, MarkerInfo markerInfo, Bundle extra, Long markerId);

    void updateMarker(Long id, MarkerInfo markerInfo, Bundle bundle);

    void updateMarkerIcon(Integer markerIndex, MarkerInfo markerInfo);

    void setMarkerExtra(Long markerId, Bundle extra);

    Bundle getMarkerExtra(Long markerId);

    void setMarkerVisible(Long markerId, boolean isVisible);

    void bringMarkerToTop(Integer markerIndex);

    void bringMarkersToTop();

    void removeMarker(Long markerId);

    /** Removes every marker whose extra's "req_ts" is not id. */
    void removeMarkersExcept(long id);

    void clearAll();

    void selectMarker(long id, MarkerInfo selectedInfo);

    void clearSelectedMarker(long id, MarkerInfo markerInfo, boolean needAnim);

    boolean isSelected(int id);

    Bundle getSelectedExtra();

    CommonLatLng getSelectedLatLng();

    void navigateToSelected();

    void navigateToMarker(Long markerId);

    /**
     * toScreenPoint and fromScreenPoint convert between a map point and a pixel in the map view.
     */
    Point toScreenPoint(CommonLatLng latLng);

    CommonLatLng fromScreenPoint(Point point);

    /** The address comes back through MapCallback.onAddressResolved. */
    void reverseGeocode(double lat, double lng);

    /** Blocking; "" when the city is not found. */
    String reverseGeocodeCity(double lat, double lng);
}

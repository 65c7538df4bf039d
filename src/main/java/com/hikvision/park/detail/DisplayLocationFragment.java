/*
 * Shows one parking location on an AMap map. onCreate reads the coordinates and title from the
 * arguments, and onCreateView inflates a TextureMapView and wraps it in an AMapController with
 * this fragment as MapCallback. When onMapLoaded fires, a park marker is placed at the coordinates
 * and the camera animates there. Resume, pause and view destruction are forwarded to the
 * controller, and the remaining map callbacks do nothing.
 */
package com.hikvision.park.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.TextureMapView;
import com.hikvision.park.R;
import com.hikvision.park.common.base.BaseFragment;
import com.hikvision.park.common.map.core.api.MapView;
import com.hikvision.park.common.map.core.api.MapCallback;
import com.hikvision.park.common.map.amap.AMapController;
import com.hikvision.park.common.third.map.bean.MarkerInfo;

/**
 * 显示停车场位置的 Fragment
 */
public class DisplayLocationFragment extends BaseFragment implements MapCallback {

    private MapView mapView;
    private String parkName;
    private double latitude;
    private double longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments built by DisplayLocationActivity, using the same keys; missing
        // coordinates read as 0.
        Bundle args = getArguments();
        latitude = args.getDouble("latitude", 0f);
        longitude = args.getDouble("longitude", 0f);
        // Without a park_name argument, the toolbar shows the generic parking location title.
        parkName = args.getString("park_name", getString(R.string.parking_location));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_display_location, container, false);
        TextureMapView gaodeMapView = root.findViewById(R.id.map_view);
        // The SDK map view gets onCreate with the saved state before the controller binds to it.
        gaodeMapView.onCreate(savedInstanceState);
        mapView = new AMapController(getContext());
        mapView.bindMapView(gaodeMapView, this);
        return root;
    }

    @Override
    public void onResume() {
        // The title is set on every resume, before super.onResume.
        setToolbarTitle(parkName);
        super.onResume();
        mapView.resumeMap();
    }

    @Override
    public void onPause() {
        mapView.pauseMap();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed along with the view; onCreateView builds a new controller if the
        // view is created again.
        mapView.destroyMap();
        super.onDestroyView();
    }

    @Override
    public void onMapLoaded() {
        MarkerInfo parkMarker = new MarkerInfo(R.drawable.ic_marker_park_location);
        // The marker is placed only after the map reports it has loaded, at the coordinates read
        // in onCreate.
        mapView.addMarker(latitude, longitude, parkMarker,
                null, 1L);
        mapView.animateTo(latitude, longitude);
    }

    @Override
    public void onMapMoveStart() {
    }

    @Override
    public void onMyLocationChanged(double latitude, double longitude) {

    }

    @Override
    public void onMapCenterChanged(double latitude, double longitude) {

    }

    @Override
    public void onBottomHeightChanged(int bottomHeight) {

    }

    @Override
    public void onMapClick(double latitude, double longitude) {

    }

    @Override
    public void onAddressResolved(String adcode, String addressDesc) {

    }

    @Override
    public void onMarkerClick(Bundle data) {

    }
}

/*
 * Connects an AMapController map to MapPresenter. Each change of the map center asks the presenter
 * for nearby parks, and the presenter answers with a filtered list for markers and a full list for
 * the bottom list. drawMarkers updates markers in place, tags each one with a round number and
 * removes the markers not tagged in the current round. The selected park and its card survive
 * redraws as long as the park stays in the list. The periodic left-space refresh runs only between
 * onResume and onPause.
 */
package com.hikvision.park.main.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.TextureMapView;
import com.hikvision.common.util.DistanceConverter;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.CollectedParking;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.map.amap.AMapController;
import com.hikvision.park.common.map.core.api.MapCallback;
import com.hikvision.park.common.map.core.api.MapView;
import com.hikvision.park.common.model.SearchLocation;
import com.hikvision.park.common.third.map.bean.MarkerInfo;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.main.common.NearbyListAdapter;
import com.hikvision.park.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图页：地图中心附近的停车场显示为标记（MarkerFactory），页面显示时每15秒更新剩余车位。点标记显示停车场卡片，
 * 卡片可导航、进入详情；筛选（有空位、可充电）只改变地图上的标记。下方列表显示附近的全部停车场，或登录后收藏的停车场。
 * 返回键先关闭卡片（handleBackPressed）；搜索到的地点（请求码100，由 MainActivity 转来）移动地图到该处。
 */
public class MapNearbyFragment extends BaseMvpFragment<MapPresenter>
        implements MapContract.View, MapCallback {

    /** 搜索地点的请求码；结果回到宿主界面，由它转给本页 */
    public static final int REQUEST_SEARCH_LOCATION = 100;

    /**
     * Wraps the TextureMapView. Created in onCreateView and released in onDestroyView.
     */
    private MapView mapView;
    private TextView parkCountTv;
    private View progressBar;
    private View parkCard;
    private RadioGroup listTabRg;
    private RecyclerView parkListRv;
    private TextView listEmptyTv;
    private CheckBox filterFreeCb;
    private CheckBox filterChargeCb;
    /** 地图上显示的停车场：presenter 的筛选结果，筛选和更新车位时原地刷新 */
    private List<ParkInfo> markerParks = new ArrayList<>();
    /** 附近的全部停车场 */
    private List<ParkInfo> nearbyParks = new ArrayList<>();
    /**
     * The park whose card is open, or null. drawMarkers, clearSelection and clearMarkers keep it
     * in step with the card's visibility.
     */
    private ParkInfo selectedPark;
    /** 每次画标记的序号，标记的 "req_ts"；不是本次画的标记被移除 */
    private long drawRound;

    /** 打开地点搜索（business_type 0：选中的地点返回给宿主界面） */
    public static void startSearch(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("locate_city", AppPrefs.getLocateCity(activity));
        intent.putExtra("business_type", 0);
        activity.startActivityForResult(intent, REQUEST_SEARCH_LOCATION);
    }

    @Override
    public MapPresenter createPresenter() {
        return new MapPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_map_nearby, container, false);
        parkCountTv = root.findViewById(R.id.park_count_tv);
        progressBar = root.findViewById(R.id.search_progress);
        parkCard = root.findViewById(R.id.park_card);
        listTabRg = root.findViewById(R.id.list_tab_rg);
        parkListRv = root.findViewById(R.id.park_list_rv);
        parkListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        listEmptyTv = root.findViewById(R.id.list_empty_tv);
        filterFreeCb = root.findViewById(R.id.filter_free_cb);
        filterChargeCb = root.findViewById(R.id.filter_charge_cb);

        root.findViewById(R.id.search_tv).setOnClickListener(v -> startSearch(requireActivity()));
        root.findViewById(R.id.locate_btn).setOnClickListener(v -> mapView.moveToMyLocation(true));
        filterFreeCb.setOnCheckedChangeListener((v, checked) -> applyFilters());
        filterChargeCb.setOnCheckedChangeListener((v, checked) -> applyFilters());
        root.findViewById(R.id.card_navi_btn).setOnClickListener(v -> mapView.navigateToSelected());
        root.findViewById(R.id.card_detail_btn).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ParkingDetailActivity.class);
            // selectedPark is non-null whenever the card is visible, because every path that
            // clears it also hides the card.
            intent.putExtra("park_id", selectedPark.getParkId().longValue());
            intent.putExtra("from_map", true);
            startActivity(intent);
        });
        // The favorites tab asks the presenter on every switch. The nearby tab shows the cached
        // list without a request.
        listTabRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.tab_collect_rb) {
                presenter.loadParkList();
            } else {
                showList(nearbyParks, R.string.no_parking_nearby);
            }
        });

        TextureMapView textureMapView = root.findViewById(R.id.map_view);
        // Starts the map's own lifecycle with the saved state. Resume, pause and destroy are
        // forwarded through mapView below.
        textureMapView.onCreate(savedInstanceState);
        mapView = new AMapController(getContext());
        // This fragment receives the map's callbacks: load, center change, marker clicks and map
        // clicks.
        mapView.bindMapView(textureMapView, this);
        return root;
    }

    /** 停车场由地图中心的变化加载；返回键的处理不在首次加载时调用 */
    @Override
    public boolean loadData() {
        return false;
    }

    /** 页面显示时立即更新一次剩余车位，之后每15秒一次；离开时停止 */
    @Override
    public void onResume() {
        super.onResume();
        mapView.resumeMap();
        presenter.scheduleRefresh(0);
    }

    @Override
    public void onPause() {
        presenter.stopRefresh();
        mapView.pauseMap();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.destroyMap();
        super.onDestroyView();
    }

    /** 有选中的停车场时取消选中并返回 true */
    @Override
    public boolean handleBackPressed() {
        // Returns false with nothing selected, so the host handles the back key itself.
        if (selectedPark == null) {
            return false;
        }
        clearSelection();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive here only if the host forwards them. A wrong code, a cancel, or a missing
        // intent or location is ignored.
        if (requestCode == REQUEST_SEARCH_LOCATION && resultCode == Activity.RESULT_OK && data != null) {
            SearchLocation location = (SearchLocation) data.getSerializableExtra("search_element");
            if (location != null) {
                // Coordinates come as strings. parseDouble throws on malformed values.
                mapView.animateTo(Double.parseDouble(location.getLatitude()),
                        Double.parseDouble(location.getLongitude()));
            }
        }
    }

    private void applyFilters() {
        // Each checked box adds its MapConstants code as a string. With both unchecked the
        // presenter gets an empty list.
        List<String> tags = new ArrayList<>();
        if (filterFreeCb.isChecked()) {
            tags.add(String.valueOf(MapConstants.MODE_FREE));
        }
        if (filterChargeCb.isChecked()) {
            tags.add(String.valueOf(MapConstants.MODE_CHARGE));
        }
        presenter.applyFilterTags(tags);
    }

    private static boolean isOne(Integer value) {
        return Integer.valueOf(1).equals(value);
    }

    private MarkerInfo createMarker(ParkInfo park, boolean selected) {
        // isOne turns each Integer flag into a boolean, with null counting as false. The roadside
        // flag is passed as 1 or 0.
        return MarkerFactory.createMarker(requireContext(), isOne(park.getIsShort()), isOne(park.getIsOnline()),
                park.getLeftParkSpaceNum(), selected, isOne(park.getIsRoadSide()) ? 1 : 0,
                isOne(park.getSupportCharge()), isOne(park.getIsNearest()));
    }

    /** 按 markerParks 添加或更新标记，移除其余的；选中的停车场不在其中时关闭卡片 */
    private void drawMarkers() {
        // Pre-increment gives each draw a new round number. On the third draw every marker touched
        // is tagged 3, and removeMarkersExcept(3) then drops markers still tagged 1 or 2, which
        // are parks no longer in markerParks.
        long round = ++drawRound;
        ParkInfo selected = null;
        for (ParkInfo park : markerParks) {
            // Parks are matched by id because a reload brings new ParkInfo objects. getParkId is a
            // Long, so equals is used instead of ==.
            boolean isSelected = selectedPark != null && selectedPark.getParkId().equals(park.getParkId());
            Bundle extra = new Bundle();
            extra.putLong("park_id", park.getParkId());
            extra.putString("park_name", park.getParkName());
            extra.putLong("req_ts", round);
            MarkerInfo markerInfo = createMarker(park, isSelected);
            // A marker that already exists for this id is updated instead of added again, which
            // keeps one marker per park.
            if (mapView.getMarkerExtra(park.getParkId()) == null) {
                mapView.addMarker(Double.parseDouble(park.getLatitude()), Double.parseDouble(park.getLongitude()),
                        markerInfo, extra, park.getParkId());
            } else {
                mapView.updateMarker(park.getParkId(), markerInfo, extra);
            }
            if (isSelected) {
                selected = park;
            }
        }
        mapView.removeMarkersExcept(round);
        // The fresh object replaces selectedPark, so the card shows current spaces. If the park
        // left the list, the card closes.
        if (selected != null) {
            showCard(selected);
        } else {
            selectedPark = null;
            parkCard.setVisibility(View.GONE);
        }
    }

    private void showCard(ParkInfo park) {
        selectedPark = park;
        ((TextView) parkCard.findViewById(R.id.card_park_name_tv)).setText(park.getParkName());
        ((TextView) parkCard.findViewById(R.id.card_park_addr_tv)).setText(park.getParkAddr());
        ((TextView) parkCard.findViewById(R.id.card_left_space_tv)).setText(isOne(park.getIsOnline())
                ? getString(R.string.left_parking_space_num_format, park.getLeftParkSpaceNum())
                : getString(R.string.offline_state));
        ((TextView) parkCard.findViewById(R.id.card_distance_tv)).setText(
                DistanceConverter.m2km(getResources(), park.getDistance()));
        parkCard.setVisibility(View.VISIBLE);
    }

    private void clearSelection() {
        if (selectedPark != null) {
            // Restores the unselected icon on the old marker before the reference is dropped.
            mapView.clearSelectedMarker(selectedPark.getParkId(), createMarker(selectedPark, false), false);
            selectedPark = null;
        }
        parkCard.setVisibility(View.GONE);
    }

    private boolean showsFavorites() {
        return listTabRg.getCheckedRadioButtonId() == R.id.tab_collect_rb;
    }

    private void showList(List<? extends ParkInfo> parks, int emptyTextRes) {
        // Copies into a new ArrayList, so the adapter holds its own rows and a CollectedParking
        // list fits the adapter's ParkInfo type.
        parkListRv.setAdapter(new NearbyListAdapter(getContext(), new ArrayList<>(parks)));
        listEmptyTv.setText(emptyTextRes);
        listEmptyTv.setVisibility(parks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMapLoaded() {
        mapView.enableMyLocation();
    }

    @Override
    public void onMapCenterChanged(double latitude, double longitude) {
        // The spinner stays up until the presenter calls hideProgress or showSearchError.
        progressBar.setVisibility(View.VISIBLE);
        presenter.loadNearbyParking(latitude, longitude);
    }

    @Override
    public void onMarkerClick(Bundle data) {
        long parkId = data.getLong("park_id");
        // Finds the park by the id stored in the marker's extra. A click on a marker whose park is
        // not in markerParks does nothing.
        for (ParkInfo park : markerParks) {
            if (park.getParkId() == parkId) {
                // The previous selection is cleared first, so its marker goes back to normal
                // before the new one is highlighted.
                clearSelection();
                mapView.selectMarker(parkId, createMarker(park, true));
                showCard(park);
                return;
            }
        }
    }

    @Override
    public void onMapClick(double latitude, double longitude) {
        clearSelection();
    }

    @Override
    public void onMapMoveStart() {
    }

    @Override
    public void onMyLocationChanged(double latitude, double longitude) {
    }

    @Override
    public void onAddressResolved(String city, String addressDesc) {
    }

    @Override
    public void onBottomHeightChanged(int bottomHeight) {
    }

    @Override
    public void updateMarkerCount(int count, boolean firstLoad) {
        // firstLoad is ignored, and the count text changes on every call.
        parkCountTv.setText(getString(R.string.parks_nearby_count_format, count));
    }

    @Override
    public void showMarkers(ArrayList<ParkInfo> parks, boolean animate) {
        // Keeps the presenter's list by reference, so onLeftSpacesUpdated can redraw from it
        // without getting a new list.
        markerParks = parks;
        drawMarkers();
    }

    @Override
    public void onLeftSpacesUpdated() {
        drawMarkers();
    }

    @Override
    public void clearMarkers() {
        // Removes every marker at once, so the selection and the card are reset too.
        mapView.clearAll();
        selectedPark = null;
        parkCard.setVisibility(View.GONE);
    }

    @Override
    public void showParkList(List<ParkInfo> list) {
        // Cached even while the favorites tab is showing, so switching back shows the latest
        // nearby list.
        nearbyParks = list;
        if (!showsFavorites()) {
            showList(nearbyParks, R.string.no_parking_nearby);
        }
    }

    @Override
    public void updateParkList(List<ParkInfo> parkList) {
        // All the presenter's nearby-list callbacks end in showParkList, so there is one display
        // path.
        showParkList(parkList);
    }

    @Override
    public void updateParks(List<ParkInfo> list) {
        showParkList(list);
    }

    @Override
    public void showParkingList(List<ParkInfo> parkingInfos) {
        showParkList(parkingInfos);
    }

    /** 附近没有停车场：标记和列表都清空 */
    @Override
    public void showEmptyState() {
        clearMarkers();
        // Redraws the list from nearbyParks as it is. Nothing here empties that list.
        showParkList(nearbyParks);
    }

    @Override
    public void showSearchError() {
        hideProgress();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showFavorites(List<CollectedParking> parks) {
        // Favorites that arrive after the user has switched back to the nearby tab are dropped.
        if (showsFavorites()) {
            showList(parks, R.string.no_collected_parking);
        }
    }

    @Override
    public void showNoParks() {
        if (showsFavorites()) {
            showList(new ArrayList<>(), R.string.no_collected_parking);
        }
    }

    /** 未登录：收藏列表为空，提示登录 */
    @Override
    public void showEmpty() {
        if (showsFavorites()) {
            // Only the text of the empty list changes. The list itself stays empty, as on
            // showNoParks.
            showList(new ArrayList<>(), R.string.login_to_see_collection);
        }
    }
}

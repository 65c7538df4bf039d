/*
 * Tests the home tab and the map tab under Robolectric at xxhdpi density against the Backend
 * rule's seeded parks and parking records. Each test hosts a fragment in a bare FragmentActivity
 * whose controller is kept in a field, so a test can pause and resume it to force a reload and the
 * @After hook can pause it. Map checks read the map's screen markers, each tagged with a Bundle
 * holding park_id, and tap one by projecting its position to screen pixels and dispatching a down
 * and up event there. Edits to backend state made while a screen is running hold the state
 * object's lock.
 */
package com.hikvision.park.main;

import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitForRows;
import static com.hikvision.park.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.model.SearchLocation;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.main.common.NearbyListPresenter;
import com.hikvision.park.main.home.HomeFragment;
import com.hikvision.park.main.map.MapNearbyFragment;
import com.hikvision.park.main.nearby.NearbyParkingActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.message.UserMessageListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The home tab (nearby parks, my current parking) and the map tab; a dense screen shows the parks around the map's centre at its zoom. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class HomeMapTest {

    /**
     * A JUnit rule holding the seeded server; state() lists parks with ids from 101 upward and the
     * parking records.
     */
    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by host and paused by leave, so every test must call host before it ends.
     */
    private ActivityController<FragmentActivity> controller;

    private ActivityController<FragmentActivity> host(Fragment fragment) {
        // setup() resumes the activity, so the fragment committed next starts its loads at once.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller;
    }

    /** Leaves the page, as the app does, so no left-space refresh outlives the test. */
    @After
    public void leave() {
        controller.pause();
    }

    private static TextureMapView map(Activity activity) {
        return activity.findViewById(R.id.map_view);
    }

    /** Waits until the markers on screen are those of the parks ids. */
    private static void waitForMarkers(Activity activity, Long... ids) {
        // TreeSets on both sides make the comparison ignore the order the markers are listed in.
        Set<Long> expected = new TreeSet<>(List.of(ids));
        waitUntil(() -> {
            Set<Long> shown = new TreeSet<>();
            for (Marker marker : map(activity).getMap().getMapScreenMarkers()) {
                // Each marker's object is a Bundle carrying the park's id under "park_id"; a
                // marker with another object type breaks the cast.
                shown.add(((Bundle) marker.getObject()).getLong("park_id"));
            }
            // Equality, not containment: an extra marker fails the wait as surely as a missing
            // one.
            return shown.equals(expected);
        });
    }

    private static Marker marker(Activity activity, long parkId) {
        for (Marker marker : map(activity).getMap().getMapScreenMarkers()) {
            if (((Bundle) marker.getObject()).getLong("park_id") == parkId) {
                return marker;
            }
        }
        throw new AssertionError("no marker of park " + parkId);
    }

    private static void tap(View view, Point point) {
        // Both events share one timestamp and position, so the map sees a quick tap rather than a
        // long press or a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    private JsonObject park(long parkId) {
        // Park ids start at 101 and lie in order in the "parks" list, so id 101 is index 0 and id
        // 103 is index 2.
        return backend.state().list("parks").get((int) parkId - 101).getAsJsonObject();
    }

    /** The parks around the map's centre (the last location, 兰州 by default) are markers and a list; a searched place moves the map there. */
    @Test
    public void mapShowsNearbyParksAndLoadsWhereTheCameraGoes() {
        MapNearbyFragment fragment = new MapNearbyFragment();
        FragmentActivity activity = host(fragment).get();
        // Around the default centre the map shows parks 101 and 102, and park 103 only appears
        // after moving.
        waitForMarkers(activity, 101L, 102L);
        List<View> rows = waitForRows(activity, R.id.park_list_rv, R.id.parking_name_tv, 2);
        assertEquals("东方红广场地下停车场", text(rows.get(0), R.id.parking_name_tv));
        assertEquals("附近 2 个停车场", text(activity, R.id.park_count_tv));

        SearchLocation place = new SearchLocation();
        place.setLatitude("36.069104");
        place.setLongitude("103.769632");
        // Calls onActivityResult directly with request code 100 and a SearchLocation under
        // "search_element", as the search screen would return it; the coordinates are strings.
        fragment.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("search_element", place));
        // After the camera moves only park 103 is a marker, while the list below still shows two
        // rows.
        waitForMarkers(activity, 103L);
        rows = waitForRows(activity, R.id.park_list_rv, R.id.parking_name_tv, 2);
        assertEquals("兰州西站北广场停车场", text(rows.get(0), R.id.parking_name_tv));
    }

    /** Tapping a marker shows its park's card, which opens the details; back closes the card first. */
    @Test
    public void markerTapShowsCardThatOpensDetail() {
        MapNearbyFragment fragment = new MapNearbyFragment();
        FragmentActivity activity = host(fragment).get();
        waitForMarkers(activity, 101L, 102L);
        TextureMapView mapView = map(activity);
        // Projects marker 102's position to pixels and taps there, so the click goes through the
        // map's own hit test rather than a direct call.
        tap(mapView, mapView.getMap().getProjection().toScreenLocation(marker(activity, 102).getPosition()));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.park_card).getVisibility());
        assertEquals("西关十字路侧停车位", text(activity, R.id.card_park_name_tv));
        assertEquals("剩余车位 6", text(activity, R.id.card_left_space_tv));
        activity.findViewById(R.id.card_detail_btn).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102L, detail.getLongExtra("park_id", 0));
        // The detail screen is told it was opened from the map through the "from_map" flag.
        assertTrue(detail.getBooleanExtra("from_map", false));

        // The first back press is consumed to close the card and returns true; the second returns
        // false, leaving back to the activity.
        assertTrue(fragment.handleBackPressed());
        assertEquals(View.GONE, activity.findViewById(R.id.park_card).getVisibility());
        assertFalse(fragment.handleBackPressed());
    }

    /** The left-space refresh (at once when the tab shows again, then every 15 s) takes the replacement's new state. */
    @Test
    public void refreshUpdatesLeftSpacesFromServer() {
        FragmentActivity activity = host(new MapNearbyFragment()).get();
        waitForMarkers(activity, 101L, 102L);
        // The lock keeps these two edits together while the screen's refresh may be requesting the
        // same state.
        synchronized (backend.state()) {
            park(101).addProperty("leftParkSpaceNum", 3);
            park(102).addProperty("isOnline", 0);
        }
        // Pause and resume trigger the refresh at once instead of waiting 15 seconds.
        controller.pause().resume();
        // Park 102 is now offline, so its marker must switch to the offline roadside icon,
        // compared by resource id.
        waitUntil(() -> marker(activity, 102).getOptions().getIcon().getResId() == R.drawable.ic_marker_roadside_parking_offline);
        List<View> rows = waitForRows(activity, R.id.park_list_rv, R.id.parking_name_tv, 2);
        assertEquals("剩余车位 3", text(rows.get(0), R.id.left_parking_space_num_tv));
        // The offline park shows the offline text in place of a space count.
        assertEquals("离线", text(rows.get(1), R.id.left_parking_space_num_tv));
    }

    /** The chargeable filter keeps only parks with charging spaces on the map; the list keeps all. */
    @Test
    public void chargeFilterKeepsChargeableParks() {
        FragmentActivity activity = host(new MapNearbyFragment()).get();
        waitForMarkers(activity, 101L, 102L);
        activity.findViewById(R.id.filter_charge_cb).performClick();
        // Of the two nearby parks only 101 has charging spaces, so one marker remains and the
        // count text drops to 1.
        waitForMarkers(activity, 101L);
        assertEquals("附近 1 个停车场", text(activity, R.id.park_count_tv));
        // The list is not filtered and still shows both parks.
        waitForRows(activity, R.id.park_list_rv, R.id.parking_name_tv, 2);
    }

    /** The map's collection tab: logged out it asks to log in; logged in it lists the collected parks. */
    @Test
    public void collectionTabNeedsLogin() {
        FragmentActivity activity = host(new MapNearbyFragment()).get();
        activity.findViewById(R.id.tab_collect_rb).performClick();
        assertEquals("登录后查看收藏的停车场", text(activity, R.id.list_empty_tv));

        // Logging in does not reload the open tab, so switching to nearby and back again makes it
        // fetch the collection.
        backend.logIn();
        activity.findViewById(R.id.tab_nearby_rb).performClick();
        activity.findViewById(R.id.tab_collect_rb).performClick();
        List<View> rows = waitForRows(activity, R.id.park_list_rv, R.id.parking_name_tv, 2);
        assertEquals("雁滩临时停车场", text(rows.get(0), R.id.parking_name_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.list_empty_tv).getVisibility());
    }

    /** The home tab lists the three parks nearest the located point, nearest first; "more" hands them to the full list. */
    @Test
    public void homeListsNearbyParksNearestFirst() {
        // Granted before hosting, so the fragment can listen for location when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FragmentActivity activity = host(new HomeFragment()).get();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(36.0600);
        location.setLongitude(103.8100);
        // A current time makes the simulated fix a recent one.
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);

        // From 36.0600, 103.8100 park 102 is nearest, then 101, then 103, so three rows in that
        // order.
        List<View> rows = waitForRows(activity, R.id.nearby_rv, R.id.parking_name_tv, 3);
        assertEquals("西关十字路侧停车位", text(rows.get(0), R.id.parking_name_tv));
        assertEquals("东方红广场地下停车场", text(rows.get(1), R.id.parking_name_tv));
        assertEquals("兰州西站北广场停车场", text(rows.get(2), R.id.parking_name_tv));
        // Not logged in, so no car is in a park and the entry area shows its empty text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.entry_empty_tv).getVisibility());

        activity.findViewById(R.id.more_nearby_tv).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(NearbyParkingActivity.class.getName(), more.getComponent().getClassName());
        // "More" passes the listed parks as JSON; parsing it back with the presenter shows the
        // order and the count survive.
        List<ParkInfo> parks = new NearbyListPresenter<>().parseParkingList(more.getStringExtra("nearby_list_json"));
        assertEquals(102L, parks.get(0).getParkId().longValue());
        assertEquals(3, parks.size());
        assertFalse(new ParkInfo().supportsBag());    // a park sent without its bag field sells none
    }

    /** The logged-in driver's car in a park, the bills left unpaid and the unread-message dot show on the home tab; a bill opens its detail. */
    @Test
    public void homeShowsCurrentParking() {
        // Logged in before hosting, so the first load already includes the driver's records.
        backend.logIn();
        FragmentActivity activity = host(new HomeFragment()).get();
        View entry = waitForRows(activity, R.id.entry_record_rv, R.id.record_park_name_tv, 1).get(0);
        assertEquals("兰州西站北广场停车场", text(entry, R.id.record_park_name_tv));
        assertEquals("甘AD67890", text(entry, R.id.record_plate_tv));
        assertEquals("入场 2024/06/10 09:15", text(entry, R.id.record_time_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.entry_empty_tv).getVisibility());
        // Two unpaid bills are listed; the first is the roadside park's, with 4.00 due.
        View exit = waitForRows(activity, R.id.exit_record_rv, R.id.record_park_name_tv, 2).get(0);
        assertEquals("西关十字路侧停车位", text(exit, R.id.record_park_name_tv));
        assertEquals("待缴 ¥4.00", text(exit, R.id.record_state_tv));

        exit.performClick();
        // The bill detail receives its data in a Bundle extra named "bundle", with the bill's
        // unique_id and biz type 2.
        Bundle bill = shadowOf(activity).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals("R20240605183022102", bill.getString("unique_id"));
        assertEquals(2, bill.getInt("bill_biz_type"));

        // The unread dot is set by a separate request, so it is waited for on its own.
        waitUntil(() -> activity.findViewById(R.id.unread_dot).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.message_btn).performClick();
        assertEquals(UserMessageListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The car leaves: back on the home tab no car is in a park, and its bill joins the unpaid ones. */
    @Test
    public void leavingCarMovesToUnpaidBills() {
        backend.logIn();
        FragmentActivity activity = host(new HomeFragment()).get();
        waitForRows(activity, R.id.exit_record_rv, R.id.record_park_name_tv, 2);
        synchronized (backend.state()) {
            // Record index 3 is the car currently in a park; parkState 2 with an out time marks it
            // as left.
            JsonObject record = backend.state().list("parkRecords").get(3).getAsJsonObject();
            record.addProperty("parkState", 2);
            record.addProperty("parkOutTime", "2024/06/10 11:15");
        }
        // Pause and resume reload both record lists.
        controller.pause().resume();
        // Three unpaid bills now, with the car that just left listed first.
        List<View> exits = waitForRows(activity, R.id.exit_record_rv, R.id.record_park_name_tv, 3);
        assertEquals("兰州西站北广场停车场", text(exits.get(0), R.id.record_park_name_tv));
        waitUntil(() -> activity.findViewById(R.id.entry_empty_tv).getVisibility() == View.VISIBLE);
    }
}

/*
 * Covers place search, its saved history, the bagable-park results and the location-based bagable
 * list. The Backend starts logged out, and tests that need a driver call backend.logIn() first.
 * openSearch builds the search screen for a business type, and type enters text and waits for
 * suggestion rows. With type 1, tapping a row finishes the search and starts the result screen;
 * with type 0, it returns the place as the activity result. Picked places are kept under
 * SEARCH_HISTORY through SPUtils, and positions come from Robolectric's shadow LocationManager.
 */
package com.hikvision.park.search;

import static android.os.Looper.getMainLooper;
import static com.hikvision.park.testing.Screens.latestDialog;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitForRows;
import static com.hikvision.park.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hikvision.common.util.SPUtils;
import com.hikvision.park.R;
import com.hikvision.park.bag.BagOrderCreateActivity;
import com.hikvision.park.bag.BagableParkingListActivity;
import com.hikvision.park.common.model.SearchLocation;
import com.hikvision.park.search.result.SearchParkingResultActivity;
import com.hikvision.park.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public Backend backend = new Backend();

    /** A place typed and picked lists the bagable parks around it, nearest first; a tap buys a bag. */
    @Test
    public void searchPlaceListsParksAroundItNearestFirst() {
        backend.logIn();
        Activity search = openSearch(1);
        List<View> suggestions = type(search, "西关");
        assertEquals("西关十字", text(suggestions.get(0), R.id.dest_name));
        assertEquals("兰州市城关区中山路", text(suggestions.get(0), R.id.address));
        suggestions.get(0).performClick();
        // Picking a suggestion finishes the search at once and saves the place in SEARCH_HISTORY
        // before the result screen is built.
        assertTrue(search.isFinishing());
        assertTrue(((String) SPUtils.get(search, "SEARCH_HISTORY", "")).contains("西关十字"));

        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchParkingResultActivity.class.getName(), intent.getComponent().getClassName());
        // The result screen is built from the intent the search started. That intent carries the
        // picked place, whose name becomes the screen's hint.
        Activity result = Robolectric.buildActivity(SearchParkingResultActivity.class, intent).setup().get();
        assertEquals("西关十字", text(result, R.id.search_input_hint_tv));
        List<View> rows = waitForRows(result, R.id.parking_list_recycler_view, R.id.parking_name_tv, 2);
        assertEquals("东方红广场地下停车场", text(rows.get(0), R.id.parking_name_tv));
        assertEquals("1.1km", text(rows.get(0), R.id.distance_tv));
        assertEquals("兰州西站北广场停车场", text(rows.get(1), R.id.parking_name_tv));

        rows.get(1).performClick();
        Intent order = waitForStarted(result);
        assertEquals(BagOrderCreateActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(103L, order.getLongExtra("park_id", 0));
    }

    /** With business type 0 a history entry goes back to the caller as the picked place. */
    @Test
    public void historyEntryReturnsThePlaceToTheCaller() {
        // The first search, with type 1, only puts the place into history. A second search screen,
        // with type 0, then lists it.
        type(openSearch(1), "东方红").get(0).performClick();
        Activity search = openSearch(0);
        List<View> history = waitForRows(search, R.id.search_history_recycler_view, R.id.dest_name, 1);
        assertEquals("东方红广场", text(history.get(0), R.id.dest_name));
        history.get(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        SearchLocation picked = (SearchLocation) shadowOf(search).getResultIntent().getSerializableExtra("search_element");
        // The latitude comes back as the string stored with the picked place.
        assertEquals("36.0592", picked.getLatitude());
        assertTrue(search.isFinishing());
    }

    @Test
    public void clearingHistoryAfterConfirmEmptiesIt() {
        type(openSearch(1), "白塔山").get(0).performClick();
        FragmentActivity search = openSearch(0);
        waitForRows(search, R.id.search_history_recycler_view, R.id.dest_name, 1);
        // The delete button first asks for confirmation in a dialog. Only the positive button
        // empties SEARCH_HISTORY and hides the list; the looper is idled after each click so the
        // dialog and its effect are in place.
        search.findViewById(R.id.delete_tv_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("确定清空搜索记录吗？", text(latestDialog(search).requireView(), R.id.message_tv));
        latestDialog(search).requireView().findViewById(R.id.positive_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("", SPUtils.get(search, "SEARCH_HISTORY", ""));
        assertEquals(View.GONE, search.findViewById(R.id.search_history_recycler_view).getVisibility());
    }

    /** A place with no match shows no suggestions; one with no bagable park near shows the empty tip. */
    @Test
    public void emptySearchShowsNothingThenTheEmptyTip() {
        Activity search = openSearch(1);
        ((EditText) search.findViewById(R.id.search_et)).setText("故宫");
        // Idling the looper lets the lookup for this text run. A place with no match leaves the
        // suggestion list hidden.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, search.findViewById(R.id.suggestion_recycler_view).getVisibility());

        List<View> suggestions = type(search, "万达");
        suggestions.get(0).performClick();
        Activity result = Robolectric.buildActivity(SearchParkingResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        waitUntil(() -> result.findViewById(R.id.empty_tip_tv) != null);
        assertEquals("附近没有可包期的停车场", text(result, R.id.empty_tip_tv));
    }

    /** Started, not resumed: Android resumes no activity that finished while starting. */
    @Test
    public void resultWithoutPlaceClosesWithToast() {
        // The "bundle" extra holds no place, so the screen shows the toast and finishes during
        // start.
        Intent intent = new Intent().putExtra("bundle", new Bundle());
        Activity result = Robolectric.buildActivity(SearchParkingResultActivity.class, intent).create().start().get();
        assertEquals("搜索地点有误，请重新搜索", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
    }

    /** Parks that sell bags near the location; a tap opens the bag purchase, the menu the search. */
    @Test
    public void bagableListShowsBagParksNearMe() {
        backend.logIn();
        Activity list = Robolectric.buildActivity(BagableParkingListActivity.class).setup().get();
        // The fix is simulated after setup, and the rows are then awaited, so the list is filled
        // from that position.
        locationManager().simulateLocation(location(36.0590, 103.8220));
        List<View> rows = waitForRows(list, R.id.bagable_parking_list_recycler_view, R.id.parking_name_tv, 2);
        assertEquals("东方红广场地下停车场", text(rows.get(0), R.id.parking_name_tv));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.title_tv).getVisibility());
        assertEquals("兰州西站北广场停车场", text(rows.get(1), R.id.parking_name_tv));
        assertEquals("办理包期", list.getTitle().toString());

        rows.get(0).performClick();
        Intent order = waitForStarted(list);
        assertEquals(BagOrderCreateActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(101L, order.getLongExtra("park_id", 0));

        // The search menu starts SearchActivity with business type 1, the type whose picks open
        // the bagable results.
        shadowOf(list).clickMenuItem(R.id.search);
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("business_type", 0));
    }

    @Test
    public void bagableListWithoutLocationShowsLocateFail() {
        // With both providers off, no fix can arrive, and the screen reports the failure with a
        // toast.
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Robolectric.buildActivity(BagableParkingListActivity.class).setup();
        waitUntil(() -> "定位失败，请检查定位设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A recreated search screen holds one search page, not a second one over it. */
    @Test
    public void recreatedSearchHoldsOneSearchPage() {
        Intent intent = new Intent().putExtra("locate_city", "兰州市");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        // After the recreate and an idle looper, exactly one SearchFragment must be attached; a
        // second one added over the restored page would make the count 2.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchFragment).count());
    }

    // ---- helpers

    private static FragmentActivity openSearch(int businessType) {
        // locate_city is always set here. business_type 1 ends a pick by opening the bagable
        // results, and 0 ends it by returning the place as the result.
        Intent intent = new Intent().putExtra("locate_city", "兰州市").putExtra("business_type", businessType);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Types text into the search field; the suggestion rows once there are some. */
    private static List<View> type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.search_et)).setText(text);
        // The suggestion list stays hidden while there are no suggestions, so its visibility is
        // awaited before its rows.
        waitUntil(() -> search.findViewById(R.id.suggestion_recycler_view).getVisibility() == View.VISIBLE);
        return waitForRows(search, R.id.suggestion_recycler_view, R.id.dest_name, 1);
    }

    private static Intent waitForStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
        // one-element array rather than asking twice.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static ShadowLocationManager locationManager() {
        // The shadow of the application's LocationManager, through which the tests switch
        // providers and simulate fixes.
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamps the fix with the current time rather than leaving it at zero.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}

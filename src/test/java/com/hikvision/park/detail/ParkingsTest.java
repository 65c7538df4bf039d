/*
 * Drives the parking screens end to end against the in-process backend rule, checking the nearby
 * list, park details, collecting and uncollecting, deleted parks, the location map and error
 * paths. Each test builds activities with Robolectric, feeds them intents the way the previous
 * screen would, and polls with waitUntil or waitForRows because the screens fill in from network
 * calls. Collected parks start as 101 then 105, and collectedParkIds reads them back from the
 * backend state to see what each action stored. Screens that need a user call backend.logIn first;
 * the others run logged out.
 */
package com.hikvision.park.detail;

import static android.os.Looper.getMainLooper;
import static com.hikvision.park.testing.Screens.latestDialog;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitForRows;
import static com.hikvision.park.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.cloud.api.JsonUtils;
import com.google.gson.JsonElement;
import com.hikvision.park.R;
import com.hikvision.park.common.dialog.ShareDialog;
import com.hikvision.park.common.network.ParkApi;
import com.hikvision.park.main.nearby.NearbyParkingActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.user.collection.UserCollectionListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParkingsTest {

    /**
     * A fresh backend per test, so collections changed by one test never reach another.
     */
    @Rule
    public Backend backend = new Backend();

    /** The home page hands the nearby parks of its location to the full list. */
    @Test
    public void nearbyListShowsParksNearestFirst() {
        // Fetches the nearby parks through the real API first, because the nearby screen only
        // renders a list handed to it and makes no request of its own.
        ParkApi api = ParkApi.getInstance(RuntimeEnvironment.getApplication());
        // Backend.await blocks until the call finishes; the list is serialized with the app's own
        // Gson so the screen parses the same JSON shape it would get from the home page.
        String json = JsonUtils.getGson().toJson(Backend.await(api.fetchNearbyParks("36.0600", "103.8100")).getList());
        Intent intent = new Intent().putExtra("nearby_list_json", json);
        Activity activity = Robolectric.buildActivity(NearbyParkingActivity.class, intent).setup().get();

        // Waits until three rows are bound, since the adapter may fill after setup returns.
        List<View> rows = waitForRows(activity, R.id.recycler_view, R.id.parking_name_tv, 3);
        assertEquals("西关十字路侧停车位", text(rows.get(0), R.id.parking_name_tv));
        // The nearest park comes first, with its distance shown on the navigation button.
        assertEquals("1.1km", text(rows.get(0), R.id.navi_img_tv));
        assertEquals("剩余车位 6", text(rows.get(0), R.id.left_parking_space_num_tv));
        assertEquals("东方红广场地下停车场", text(rows.get(1), R.id.parking_name_tv));
        assertEquals("可包期·可充电", text(rows.get(1), R.id.parking_attrs_tv));
        assertEquals("兰州西站北广场停车场", text(rows.get(2), R.id.parking_name_tv));

        // Tapping a row must open the detail screen for that row's park, here 101 in row 1.
        rows.get(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101L, detail.getLongExtra("park_id", 0));
        // The navigation button in a row starts a geo: intent rather than the detail screen.
        rows.get(0).findViewById(R.id.navi_img_tv).performClick();
        assertEquals("geo", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void nearbyListWithoutParksClosesWithToast() {
        // Built with no extra at all, so the screen has an empty list and closes with a toast.
        Activity activity = Robolectric.buildActivity(NearbyParkingActivity.class).setup().get();
        assertEquals("附近没有找到停车场", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** Details, collect, share, then the park heads my collections. */
    @Test
    public void detailShowsParkAndCollectsIt() {
        // Collecting needs a logged-in user; without it the menu opens login instead (see
        // collectingWhileLoggedOutOpensLogin).
        backend.logIn();
        FragmentActivity activity = openDetail(103);
        // These fields are the server's values for park 103 as the detail page formats them.
        assertEquals("剩余车位 212", text(activity, R.id.left_parking_space_num_tv));
        assertEquals("共 560 个车位", text(activity, R.id.total_parking_space_num_tv));
        assertEquals("收费标准：30分钟内免费；每小时2元，单日封顶20元", text(activity, R.id.charging_rule_tv));
        assertEquals("营业时间：00:00-24:00", text(activity, R.id.business_time_tv));

        // Collecting appends to the existing collection, so 101 and 105 stay and 103 goes last.
        shadowOf(activity).clickMenuItem(R.id.collect);
        waitUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(101L, 105L, 103L), collectedParkIds());

        shadowOf(activity).clickMenuItem(R.id.share);
        // The share dialog is shown through the fragment manager, so the main looper is idled
        // before looking for it.
        shadowOf(getMainLooper()).idle();
        DialogFragment share = latestDialog(activity);
        assertTrue(share instanceof ShareDialog);
        assertEquals("兰州西站北广场停车场", share.requireArguments().getString("park_name"));
        // The share link must end with the park id as a query parameter.
        assertTrue(share.requireArguments().getString("share_url").endsWith("?parkId=103"));

        // A fresh collection list shows the newest collection first, so 103 heads the three rows.
        Activity list = Robolectric.buildActivity(UserCollectionListActivity.class).setup().get();
        List<View> rows = waitForRows(list, R.id.collection_list_recycler_view, R.id.parking_name_tv, 3);
        assertEquals("兰州西站北广场停车场", text(rows.get(0), R.id.parking_name_tv));
    }

    /** A park uncollected on its detail screen leaves the list it was opened from. */
    @Test
    public void uncollectingFromDetailRemovesTheRow() {
        backend.logIn();
        Activity list = Robolectric.buildActivity(UserCollectionListActivity.class).setup().get();
        // Rows come newest first: the deleted park 105 at 0, park 101 at 1.
        List<View> rows = waitForRows(list, R.id.collection_list_recycler_view, R.id.parking_name_tv, 2);
        assertEquals("东方红广场地下停车场", text(rows.get(1), R.id.parking_name_tv));
        rows.get(1).performClick();
        Intent request = shadowOf(list).getNextStartedActivity();
        // The row position travels in the intent so the list can drop that row when the detail
        // screen reports back.
        assertEquals(1, request.getIntExtra("list_pos", -1));

        // The detail screen is built from the very intent the list started, keeping list_pos.
        FragmentActivity detail = Robolectric.buildActivity(ParkingDetailActivity.class, request).setup().get();
        waitUntil(() -> "东方红广场地下停车场".equals(text(detail, R.id.parking_name_tv)));
        shadowOf(detail).clickMenuItem(R.id.collect);
        // On a collected park the same menu item uncollects, leaving only 105.
        waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(105L), collectedParkIds());
        // The detail screen sets RESULT_OK after uncollecting, which the list needs to react.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The result is handed back by hand, since Robolectric does not route results between
        // separately built activities.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        rows = waitForRows(list, R.id.collection_list_recycler_view, R.id.parking_name_tv, 1);
        // After the list handles the result only park 105 remains, under its own name.
        assertEquals("雁滩临时停车场", text(rows.get(0), R.id.parking_name_tv));
    }

    /** A deleted park opens no details; its cancel button removes it. */
    @Test
    public void deletedParkIsOnlyRemovable() {
        backend.logIn();
        Activity list = Robolectric.buildActivity(UserCollectionListActivity.class).setup().get();
        // Row 0 is park 105, which the server marks deleted.
        View deleted = waitForRows(list, R.id.collection_list_recycler_view, R.id.parking_name_tv, 2).get(0);
        assertEquals("该停车场已删除", text(deleted, R.id.parking_attrs_tv));
        // A tap on a deleted park only toasts and starts nothing.
        deleted.performClick();
        assertEquals("该停车场已删除", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // The cancel button still removes the deleted park from the backend and from the list.
        deleted.findViewById(R.id.cancel_btn).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(101L), collectedParkIds());
        waitForRows(list, R.id.collection_list_recycler_view, R.id.parking_name_tv, 1);
    }

    /** The park's location screen pins it on the map. */
    @Test
    public void locationScreenShowsTheParkMarker() {
        // Park 102 is opened without logging in; viewing details and the map needs no user.
        FragmentActivity detail = openDetail(102);
        detail.findViewById(R.id.location_btn).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The location screen is built from the intent the location button started, so it gets
        // whatever extras the detail screen put in.
        Activity activity = Robolectric.buildActivity(DisplayLocationActivity.class, intent).setup().get();

        TextureMapView mapView = activity.findViewById(R.id.map_view);
        // Polls until the marker is placed and the camera has moved to the park, because the map
        // applies both after setup.
        waitUntil(() -> mapView.getMap().getMapScreenMarkers().size() == 1
                && mapView.getMap().getCameraPosition().target.latitude == 36.058231);
        Marker marker = mapView.getMap().getMapScreenMarkers().get(0);
        // A delta of 0 demands the exact coordinates the server returned.
        assertEquals(36.058231, marker.getPosition().latitude, 0);
        assertEquals(103.821875, marker.getPosition().longitude, 0);
        assertEquals(R.drawable.ic_marker_park_location, marker.getOptions().getIcon().getResId());
        assertEquals(103.821875, mapView.getMap().getCameraPosition().target.longitude, 0);
        assertEquals("西关十字路侧停车位", activity.getTitle().toString());
    }

    /** A recreated detail screen holds one detail page, and collecting from its menu still marks the park. */
    @Test
    public void recreatedDetailKeepsOnePageThatCollects() {
        backend.logIn();
        ActivityController<ParkingDetailActivity> controller = Robolectric.buildActivity(ParkingDetailActivity.class,
                new Intent().putExtra("park_id", 102L)).setup();
        // recreate destroys and rebuilds the activity as a configuration change would, restoring
        // its fragments.
        controller.recreate();
        FragmentActivity activity = controller.get();
        waitUntil(() -> !text(activity, R.id.parking_name_tv).isEmpty());
        // Exactly one ParkingDetailFragment proves the restored fragment is reused rather than a
        // second one stacked beside it.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ParkingDetailFragment).count());
        shadowOf(activity).clickMenuItem(R.id.collect);
        waitUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The menu of the recreated activity still reaches the page, so 102 is appended to the
        // collection.
        assertEquals(List.of(101L, 105L, 102L), collectedParkIds());
    }

    @Test
    public void collectingWhileLoggedOutOpensLogin() {
        FragmentActivity activity = openDetail(101);
        // No logIn here, so the collect item opens the login screen.
        shadowOf(activity).clickMenuItem(R.id.collect);
        assertEquals("com.hikvision.park.loginregister.login.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The collection is unchanged because nothing was sent.
        assertEquals(List.of(101L, 105L), collectedParkIds());
    }

    @Test
    public void unknownParkShowsServerError() {
        // Park 999 is unknown to the backend, whose error message is shown as a toast.
        Intent intent = new Intent().putExtra("park_id", 999L);
        Robolectric.buildActivity(ParkingDetailActivity.class, intent).setup();
        waitUntil(() -> "停车场不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers

    private FragmentActivity openDetail(long parkId) {
        Intent intent = new Intent().putExtra("park_id", parkId);
        FragmentActivity activity = Robolectric.buildActivity(ParkingDetailActivity.class, intent).setup().get();
        // Waits for the name field to fill, which happens only once the detail request has
        // answered.
        waitUntil(() -> !text(activity, R.id.parking_name_tv).isEmpty());
        return activity;
    }

    private List<Long> collectedParkIds() {
        List<Long> ids = new ArrayList<>();
        // Holds the state's monitor while copying the ids, so this read is not interleaved with
        // other code that locks the same object.
        synchronized (backend.state()) {
            for (JsonElement element : backend.state().list("collectedParks")) {
                ids.add(element.getAsJsonObject().get("parkId").getAsLong());
            }
        }
        return ids;
    }
}

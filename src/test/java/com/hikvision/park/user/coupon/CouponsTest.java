/*
 * Drives the coupon screens against the in-process backend that the Backend rule runs, with each
 * test starting logged in. Tests seed or read the backend's JSON state through backend.state(),
 * build activities with Robolectric, and then poll with waitUntil until the asynchronous answers
 * have reached the adapters before asserting. The names helper reads coupon names straight from
 * each list's CommonAdapter, so assertions see all loaded data, not just the rows laid out on
 * screen. The scanner tests call the fragment's decode callback directly in place of a real
 * camera.
 */
package com.hikvision.park.user.coupon;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.CommonAdapter;
import com.hikvision.park.common.api.bean.Coupon;
import com.hikvision.park.qrcode.ScanQRCodeActivity;
import com.hikvision.park.qrcode.ScanQRCodeFragment;
import com.hikvision.park.testing.Backend;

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
public class CouponsTest {

    @Rule
    public Backend backend = Backend.loggedIn();

    @Test
    public void couponTabsListCouponsByStateAndPageOn() {
        // The seed is edited while holding the state's monitor, the same lock the next test holds
        // to keep the backend from answering, so no request sees the list half built.
        synchronized (backend.state()) {
            JsonArray coupons = backend.state().list("coupons");
            for (int i = 0; i < 20; i++) {
                // deepCopy keeps the twenty new entries independent of the first coupon, and each
                // one gets its own couponCode, X0 to X19.
                JsonObject copy = coupons.get(0).getAsJsonObject().deepCopy();
                copy.addProperty("couponCode", "X" + i);
                coupons.add(copy);
            }
        }
        Activity activity = Robolectric.buildActivity(UserCouponListActivity.class).setup().get();
        RecyclerView usable = activity.findViewById(R.id.usable_coupon_list_recycler_view);
        // The first page holds 20 coupons even though more are usable, so this list loads in pages
        // of 20.
        waitUntil(() -> names(usable).size() == 20);
        View first = usable.getChildAt(0);
        assertEquals("停车5元抵扣券", text(first, R.id.coupon_name_tv));
        assertEquals("5元", text(first, R.id.coupon_value_tv));
        // The first card has no coming-due mark, while the second card shows one.
        assertEquals(View.GONE, first.findViewById(R.id.coming_due_img).getVisibility());
        assertEquals("停车3元抵扣券", text(usable.getChildAt(1), R.id.coupon_name_tv));
        assertEquals(View.VISIBLE, usable.getChildAt(1).findViewById(R.id.coming_due_img).getVisibility());

        // Scrolling to the last loaded row asks for the next page: 2 seeded usable coupons plus
        // the 20 copies gives 22.
        usable.scrollToPosition(usable.getAdapter().getItemCount() - 1);
        waitUntil(() -> names(usable).size() == 22);

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tabs 0, 1 and 2 show the usable, used and expired lists, each in its own RecyclerView,
        // and choosing another tab hides the usable list.
        tabs.getTabAt(1).select();
        RecyclerView used = activity.findViewById(R.id.used_coupon_list_recycler_view);
        waitUntil(() -> names(used).size() == 1);
        assertEquals("[停车2元抵扣券]", names(used).toString());
        assertEquals(View.GONE, usable.getVisibility());

        tabs.getTabAt(2).select();
        RecyclerView expired = activity.findViewById(R.id.expired_list_recycler_view);
        waitUntil(() -> names(expired).size() == 1);
        assertEquals("[停车1小时减免券]", names(expired).toString());
    }

    /** The unused tab chosen again before its first page came: both first pages keep one gap between cards. */
    @Test
    public void unusedTabChosenAgainWhileLoadingKeepsOneGap() {
        Activity activity;
        synchronized (backend.state()) {
            // the backend answers nothing while it is held: the unused tab's first page is asked for twice
            activity = Robolectric.buildActivity(UserCouponListActivity.class).setup().get();
            TabLayout tabs = activity.findViewById(R.id.tabs);
            tabs.getTabAt(1).select();
            tabs.getTabAt(0).select();
        }
        RecyclerView usable = activity.findViewById(R.id.usable_coupon_list_recycler_view);
        RecyclerView used = activity.findViewById(R.id.used_coupon_list_recycler_view);
        // The seed has two usable coupons and one used coupon, so once these sizes hold, both
        // first pages have arrived.
        waitUntil(() -> names(usable).size() == 2 && names(used).size() == 1);
        // A further second of waiting gives any late duplicate answer time to add another
        // decoration before the count is checked.
        long quiet = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > quiet);
        // Exactly one item decoration means the repeated first page did not add the gap between
        // cards twice.
        assertEquals(1, usable.getItemDecorationCount());
    }

    /** Recreated (rotation): the restored list is the only one. */
    @Test
    public void recreatedCouponListShowsOneList() {
        ActivityController<UserCouponListActivity> controller = Robolectric.buildActivity(UserCouponListActivity.class).setup();
        // recreate tears the activity down and rebuilds it from its saved state, as a rotation
        // does; idling the main looper lets pending fragment work finish before the container's
        // children are counted.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.ui_container)).getChildCount());
    }

    @Test
    public void scannedCouponCodeAddsCoupon() {
        FragmentActivity activity = openScanner();
        scan(activity, "LZPARK-COUPON-0002");
        // The scanner screen finishes once the claim has been answered.
        waitUntil(activity::isFinishing);
        assertEquals("领取成功，优惠券已放入我的优惠券",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The claim sets driverId on the fifth seeded coupon to 10001, the driver the session is
        // logged in as.
        JsonObject coupon = backend.state().list("coupons").get(4).getAsJsonObject();
        assertEquals(10001, coupon.get("driverId").getAsLong());
    }

    @Test
    public void unknownCodeShowsServerMessage() {
        FragmentActivity activity = openScanner();
        scan(activity, "HELLO");
        // The toast shows the server's own error text for an unknown code, and the screen finishes
        // here as well.
        waitUntil(() -> "无效的领券码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // After the refused code, the same fifth entry remains unclaimed.
        assertFalse(backend.state().list("coupons").get(4).getAsJsonObject().has("driverId"));
    }

    private FragmentActivity openScanner() {
        // Camera permission is granted before setup so the scanner screen is created as if for a
        // user who has already allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
    }

    /** What the camera does on a decoded code: the scanning view hands its text to the fragment. */
    private static void scan(FragmentActivity activity, String text) {
        ((ScanQRCodeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ui_container))
                .onScanQRCodeSuccess(text);
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView recyclerView) {
        List<String> names = new ArrayList<>();
        // Before an adapter is attached the list reads as empty, so the size checks inside
        // waitUntil simply stay false.
        if (recyclerView.getAdapter() != null) {
            // The cast assumes the list's adapter is a CommonAdapter of Coupon; getData covers
            // every loaded coupon, including rows scrolled off screen.
            for (Coupon coupon : ((CommonAdapter<Coupon>) recyclerView.getAdapter()).getData()) {
                names.add(coupon.getCouponName());
            }
        }
        return names;
    }
}

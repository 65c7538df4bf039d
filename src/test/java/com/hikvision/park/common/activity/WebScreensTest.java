/*
 * Robolectric tests of the screens that show a web page, a picture or an explanation text, run
 * against the Backend rule, which serves both the API and the pages. A screen is built either from
 * the intent that a launcher helper started from a bare host activity, or directly without an
 * intent, to cover a missing parameter. The page url reaches the WebView asynchronously, so
 * loadedUrl drives the main looper until a url appears. The checks then cover the loaded url, the
 * toolbar title, back and button behaviour, and what the screen stored in preferences.
 */
package com.hikvision.park.common.activity;

import static com.hikvision.park.testing.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.PicInfo;
import com.hikvision.park.common.api.bean.privacy.PrivacyInfo;
import com.hikvision.park.common.network.ParkApi;
import com.hikvision.park.common.util.WebPageHelper;
import com.hikvision.park.permissiondesc.PermissionDescriptionActivity;
import com.hikvision.park.privacy.PrivacyPolicyActivity;
import com.hikvision.park.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the screen's WebView has loaded a page; returns its url. */
    private static String loadedUrl(Activity activity) throws InterruptedException {
        WebView webView = activity.findViewById(R.id.web_view);
        // The 10-second deadline bounds the poll: a page that never loads makes this return null,
        // and the assert fails instead of the test hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < deadline) {
            // idle runs whatever has been posted to the main thread, and the short sleep gives
            // work on other threads time to post its result.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The Service tab's page (1002) loads the city-service url the server gives for cf type 2. */
    @Test
    public void cityServicePageLoadsServerUrl() throws Exception {
        // A bare Activity is the host, so the intent that openWebPage starts can be captured
        // instead of launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebPageHelper.openWebPage(host, 1002);
        // The web screen is then built from exactly the intent the helper produced, extras
        // included.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();

        String url = loadedUrl(activity);
        assertEquals(backend.url() + "pages/cf-2.html", url);
        assertEquals("服务", ((Toolbar) activity.findViewById(R.id.toolbar_layout)).getTitle());
        // Reading the url confirms that the backend really serves that page, not just that the url
        // was assembled correctly.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("城市服务"));
        }
    }

    /** Without its page the screen closes with the toast, and nothing throws. */
    @Test
    public void webPageWithoutPageClosesWithToast() {
        // No intent is given, so the page extra the screen needs is absent.
        Activity activity = Robolectric.buildActivity(CommonWebViewActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("页面参数缺失，请重新打开", ShadowToast.getTextOfLatestToast());
    }

    /** The privacy policy page is the server's notice 99; back is blocked, agree stores the server's version. */
    @Test
    public void privacyPolicyShowsPolicyAndAgreeStoresVersion() throws Exception {
        // The PrivacyInfo is fetched from the server first, so the screen gets the same extra it
        // would get in the app; await blocks until the call completes.
        PrivacyInfo info = await(ParkApi.getInstance(app).fetchPrivacyPolicyVersion());
        Intent intent = new Intent(app, PrivacyPolicyActivity.class).putExtra("privacy_info", info);
        Activity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals(backend.url() + "pages/notice-99.html", loadedUrl(activity));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.agree_btn).performClick();
        assertTrue(activity.isFinishing());
        // The stored 2 is the version in the fetched info; the default 0 would mean nothing was
        // written.
        assertEquals(2, SPUtils.get(app, "PRIVACY_POLICY_VERSION", 0));
    }

    /** The explanation shows; back does nothing, skip closes; the first-open flag is cleared. */
    @Test
    public void permissionDescriptionSkipClosesAndClearsFirstOpen() {
        // The controller is kept so the screen can be paused later in the test.
        ActivityController<PermissionDescriptionActivity> controller =
                Robolectric.buildActivity(PermissionDescriptionActivity.class).setup();
        Activity activity = controller.get();
        TextView desc = activity.findViewById(R.id.permission_desc_tv);
        // The explanation text is built with the app's name in it, so the name's presence shows
        // the text was filled in.
        assertTrue(desc.getText().toString().contains(activity.getString(R.string.app_name)));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.skip_btn).performClick();
        assertTrue(activity.isFinishing());
        // The flag is read only after pause, so the check does not depend on the flag being
        // written at the click itself.
        controller.pause();
        assertEquals(false, SPUtils.get(app, "IS_FIRST_OPEN_APP", true));
    }

    /** LargeImageActivity.start: the drawee is given a request for the picture's url. */
    @Test
    public void largeImageLoadsPictureUrl() {
        String pictureUrl = backend.url() + "pages/park.jpg";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LargeImageActivity.start(host, new PicInfo().setPictureUrl(pictureUrl));
        Intent intent = shadowOf(host).getNextStartedActivity();

        Activity activity = Robolectric.buildActivity(LargeImageActivity.class, intent).setup().get();
        SimpleDraweeView drawee = activity.findViewById(R.id.simple_drawee_view);
        // The request (with its uri) shows in the controller's description.
        assertTrue(drawee.getController().toString().contains("uri=" + pictureUrl + ","));

        // Built without an intent there is no PicInfo, and the screen finishes at once.
        assertTrue(Robolectric.buildActivity(LargeImageActivity.class).setup().get().isFinishing());    // no picture
    }
}

/*
 * Drives the content screens under Robolectric against the Backend rule's seeded server: news
 * card, service tab, ad banners, ad downloads and the share dialog. Each test hosts a fragment or
 * builds an activity or service, waits with Screens.waitUntil for the asynchronous loads, then
 * clicks views and checks the started intent, started service, download request, stored files or
 * the backend's recorded state. Helpers host a fragment in a bare FragmentActivity, find a banner
 * page by the image URI in its Fresco controller, and unwrap the WebViewParams that every web link
 * hands to CommonWebViewActivity. Tests that need other data edit the backend state before hosting
 * the screen, so the first request already sees the edit.
 */
package com.hikvision.park.main;

import static android.os.Looper.getMainLooper;
import static com.hikvision.park.testing.Screens.text;
import static com.hikvision.park.testing.Screens.waitForRows;
import static com.hikvision.park.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cloud.api.request.ApiRequests;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hikvision.common.util.MD5Utils;
import com.hikvision.park.R;
import com.hikvision.park.adbanner.AdDownloadService;
import com.hikvision.park.adbanner.cityservice.AdApkDownloadService;
import com.hikvision.park.adbanner.cityservice.CityServiceAdBannerFragment;
import com.hikvision.park.adbanner.hik.HikAdBannerFragment;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.api.bean.web.WebViewParams;
import com.hikvision.park.common.dialog.ShareDialog;
import com.hikvision.park.common.file.StoragePaths;
import com.hikvision.park.common.util.AppPrefs;
import com.hikvision.park.main.home.news.NewsFragment;
import com.hikvision.park.main.service.ServiceFragment;
import com.hikvision.park.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Home news, the service tab's city page, the ad banners and ad downloads, sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * A JUnit rule; its url() prefixes every expected page and picture address, and state()
     * exposes the server data the tests read and edit.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Permissions, the location service, prefs, services and downloads are all reached through
     * this one application object.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The fragment in an activity of its own, as its host page would hold it. */
    private static FragmentActivity host(Fragment fragment) {
        // setup() takes the activity to resumed, and commitNow adds the fragment synchronously, so
        // its views exist when host returns without idling the looper.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static String loadedUrl(WebView webView) {
        // The web view is loaded after setup has returned, so this polls until the shadow has
        // recorded a URL; it returns the last URL loaded, not the first.
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Location is allowed but off: the home banner asks for the ads of the city located last. */
    private FragmentActivity hostHomeBanner() {
        // With the permission granted but the provider off there is no fresh fix, so the banner
        // has only the city AppPrefs stored before hosting, if any.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        return host(HikAdBannerFragment.newInstance());
    }

    private static ViewPager bannerPager(Activity activity) {
        // The pager is the first child of the banner container; the cast fails if another view
        // comes first.
        return (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
    }

    /** The page of the banner that shows url, once there is one. */
    private static View bannerPage(Activity activity, String url) {
        // A one-slot array lets the polling lambda record the match, since a captured local must
        // be effectively final.
        View[] page = new View[1];
        waitUntil(() -> {
            ViewPager pager = bannerPager(activity);
            for (int i = 0; i < pager.getChildCount(); i++) {
                SimpleDraweeView view = (SimpleDraweeView) pager.getChildAt(i);
                // The image URI appears only in the controller's text, e.g.
                // "uri=<backend>ads/901.png,"; the trailing comma keeps a longer URL such as
                // ads/9011.png from matching. If several children match, the last one is kept.
                if (view.getController() != null && view.getController().toString().contains("uri=" + url + ",")) {
                    page[0] = view;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static WebViewParams webInfo(Intent intent) {
        // Every web link must target CommonWebViewActivity, and its parameters travel as the
        // serializable "web_info" extra.
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return (WebViewParams) intent.getSerializableExtra("web_info");
    }

    /** The news card lists the seeded news; a tap opens the item's page, "more" the news list. */
    @Test
    public void newsCardListsNewsAndOpensOne() {
        FragmentActivity activity = host(new NewsFragment());
        // Waits until the news list has two rows with a title, since the card fills in only after
        // the news response.
        List<View> rows = waitForRows(activity, R.id.tv_news_list, R.id.tv_news_title, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_root).getVisibility());
        assertEquals("兰州市新增智慧停车泊位两千个", text(rows.get(0), R.id.tv_news_title));
        assertEquals("340", text(rows.get(0), R.id.tv_view_num));
        assertEquals("停车缴费可使用优惠券", text(rows.get(1), R.id.tv_news_title));

        rows.get(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The item is passed by its id in the params' extra; the web page built from the same
        // intent turns that id into the backend's pages/news-N801.html.
        assertEquals("N801", webInfo(intent).getExtra());
        Activity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        assertEquals(backend.url() + "pages/news-N801.html", loadedUrl(page.findViewById(R.id.web_view)));

        activity.findViewById(R.id.tv_view_more).performClick();
        // The "more" link names its page by type 1001 instead of by URL.
        assertEquals(1001, webInfo(shadowOf(activity).getNextStartedActivity()).getType());
    }

    /** A news item gone from the server since the card loaded: its page tells so. */
    @Test
    public void removedNewsShowsServerMessage() {
        FragmentActivity activity = host(new NewsFragment());
        List<View> rows = waitForRows(activity, R.id.tv_news_list, R.id.tv_news_title, 2);
        // The item is removed after the rows are shown, so the card still holds it and the click
        // sends an id the server no longer knows.
        backend.state().list("news").remove(0);
        rows.get(0).performClick();
        // setup() only starts the page's request; the toast with the server's message appears
        // after the response, hence the wait.
        Robolectric.buildActivity(CommonWebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        waitUntil(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The service tab loads the city-service page of its type (1002, cf type 2), without a title bar. */
    @Test
    public void serviceTabLoadsCityServicePage() {
        FragmentActivity activity = host(new ServiceFragment());
        // The web view is looked up by the raw id 100 rather than by a resource id; its page is
        // the city-service page of type 2.
        assertEquals(backend.url() + "pages/cf-2.html", loadedUrl(activity.findViewById(100)));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_layout).getVisibility());
    }

    /** The home banner shows the ads of the city and the nationwide ones; a tap opens the ad's page. */
    @Test
    public void homeBannerShowsCityAdsAndOpensLink() {
        // The city must be stored before hosting, because with location off the banner has nothing
        // else to ask by.
        AppPrefs.setLocateCity(app, "兰州市");
        FragmentActivity activity = hostHomeBanner();
        // Waiting on the 902 page first ensures the adapter holds both ads before the 901 page is
        // tapped.
        bannerPage(activity, backend.url() + "ads/902.png");
        bannerPage(activity, backend.url() + "ads/901.png").performClick();
        WebViewParams params = webInfo(shadowOf(activity).getNextStartedActivity());
        assertEquals(backend.url() + "pages/cf-5.html", params.getUrl());
        assertEquals("积分商城上新", params.getTitle());
        // Exactly two pages: ads of other cities in the seeded list are left out.
        assertEquals(2, bannerPager(activity).getAdapter().getCount());
    }

    /** Without ads the banner keeps its default picture, and tapping it opens nothing. */
    @Test
    public void homeBannerWithoutAdsShowsDefaultPicture() {
        // With cityName removed from every seeded ad, this test expects the banner to receive no
        // ad for the stored city.
        backend.state().list("ads").forEach(ad -> ((JsonObject) ad).remove("cityName"));
        FragmentActivity activity = hostHomeBanner();
        ViewPager pager = bannerPager(activity);
        // The pager starts with a placeholder adapter, so the wait needs both a new adapter and a
        // single page; checking earlier would pass before the response arrived.
        PagerAdapter placeholder = pager.getAdapter();
        waitUntil(() -> pager.getAdapter() != placeholder && pager.getChildCount() == 1);
        pager.getChildAt(0).performClick();
        // Null means the tap on the default picture started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The mine page's ad space shows its ad untagged, counts the query and opens the ad's page. */
    @Test
    public void mineAdSpaceShowsAdAndOpensPage() {
        // The second argument, 23, comes back as the eventType the backend records for this ad
        // query.
        FragmentActivity activity = host(CityServiceAdBannerFragment.newInstance(0, 23));
        View page = bannerPage(activity, backend.url() + "ads/911.png");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ad_root).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ad_tag).getVisibility());
        // The backend logs each ad query under "adViews"; the first entry is this fragment's, with
        // osType 1.
        JsonObject view = backend.state().list("adViews").get(0).getAsJsonObject();
        assertEquals(23, view.get("eventType").getAsInt());
        assertEquals(1, view.get("osType").getAsInt());

        page.performClick();
        WebViewParams params = webInfo(shadowOf(activity).getNextStartedActivity());
        assertEquals(backend.url() + "pages/cf-3.html", params.getUrl());
        assertEquals("广告", params.getTitle());
    }

    /** An ad linking an .apk hands it to the download manager, named by its url's MD5. */
    @Test
    public void apkAdIsDownloaded() {
        // These arguments make the space show the seeded ad whose link is an .apk file.
        FragmentActivity activity = host(CityServiceAdBannerFragment.newInstance(101, 6));
        String apkUrl = "https://park.example.cn/app/partner.apk";
        bannerPage(activity, backend.url() + "ads/912.png").performClick();
        // The tap only starts a service; Robolectric does not run it, so the test builds it from
        // the captured intent and delivers one start command.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AdApkDownloadService.class, service).create().startCommand(0, 1);

        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(apkUrl, request.getUri().toString());
        // The file name is the MD5 of the full .apk URL, so the same link always maps to the same
        // destination file under CityPark/Ad.
        assertTrue(request.getDestination().getPath().endsWith("CityPark/Ad/" + MD5Utils.getMD5(apkUrl) + ".apk"));
    }

    /** A video ad space plays its ads in turn, and from the first again when it comes back with fewer. */
    @Test
    public void videoAdSpacePlaysAdsInTurn() {
        // Turns the fourth seeded ad (index 3) into a video ad with 921.mp4 and appends a deep
        // copy playing 922.mp4, so this space holds two videos in that order.
        JsonArray ads = backend.state().list("ads");
        JsonObject first = ads.get(3).getAsJsonObject();
        first.addProperty("type", 2);
        first.addProperty("picture", "ads/921.mp4");
        JsonObject second = first.deepCopy();
        second.addProperty("picture", "ads/922.mp4");
        ads.add(second);
        // The controller is kept, unlike in host(), so the test can later pause and resume the
        // activity.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CityServiceAdBannerFragment.newInstance(0, 23)).commitNow();
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.video));
        waitUntil(() -> (backend.url() + "ads/921.mp4").equals(video.getVideoPath()));
        // Robolectric does not play video, so firing the completion listener by hand acts as the
        // first video ending; the next path must then be 922.mp4.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(backend.url() + "ads/922.mp4", video.getVideoPath());

        // Dropping the copy leaves one video; after pause and resume the list is reloaded, and
        // playback must restart at 921.mp4 rather than at the second slot that no longer exists.
        ads.remove(ads.size() - 1);
        controller.pause().resume();
        waitUntil(() -> (backend.url() + "ads/921.mp4").equals(video.getVideoPath()));
    }

    /** The ad downloads keep the city's ad list and store each picture under the MD5 of its url. */
    @Test
    public void adDownloadStoresPicturesByUrlMd5() throws Exception {
        AppPrefs.setLocateCity(app, "兰州市");
        // launch only posts the service intent; the test captures it and runs the service itself.
        AdDownloadService.launch(app);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AdDownloadService.class, service).create().startCommand(0, 1);

        // Pictures are stored under AD_DIR with the MD5 of their full URL as the file name and no
        // extension.
        File first = new File(StoragePaths.AD_DIR, MD5Utils.getMD5(backend.url() + "ads/901.png"));
        File second = new File(StoragePaths.AD_DIR, MD5Utils.getMD5(backend.url() + "ads/902.png"));
        waitUntil(() -> first.exists() && second.exists());
        // Decoding as ISO-8859-1 maps each byte to one character, so the first four bytes compare
        // with the start of the PNG signature.
        assertEquals("\u0089PNG", new String(Files.readAllBytes(first.toPath()), 0, 4, "ISO-8859-1"));
        // The 903 picture must not be stored, which shows only the located city's ads are fetched.
        assertFalse(new File(StoragePaths.AD_DIR, MD5Utils.getMD5(backend.url() + "ads/903.png")).exists());
        // The ad list is also kept as JSON in prefs and must contain the city ad's URL.
        assertTrue(AppPrefs.getScreenAdJsonData(app).contains(backend.url() + "ads/901.png"));
    }

    /** The app's share link goes to a dialog offering WeChat, Moments and QQ; a share reaches the share service. */
    @Test
    public void shareDialogOffersPlatformsAndShares() {
        // Backend.await blocks until the request completes; the share link comes back in the phone
        // field of the share info.
        String shareUrl = Backend.await(ApiRequests.requestShareInfo()).getPhone();
        assertEquals("https://park.example.cn/app/share", shareUrl);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareDialog dialog = new ShareDialog();
        Bundle args = new Bundle();
        // Share type 2 and the link are passed as fragment arguments, which the dialog reads once
        // shown.
        args.putInt("share_type", 2);
        args.putString("share_url", shareUrl);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), null);
        // show() commits its transaction asynchronously; idling the main looper attaches the
        // dialog so requireView succeeds.
        shadowOf(getMainLooper()).idle();

        View root = dialog.requireView();
        for (int id : new int[]{R.id.wechat_tv, R.id.wechat_moments_tv, R.id.qq_tv}) {
            assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
        }
        // Showing the dialog must also have written push_icon.png into the storage directory.
        assertTrue(new File(StoragePaths.STORAGE_DIR, "push_icon.png").exists());
        root.findViewById(R.id.wechat_tv).performClick();
        // The share service stand-in answers as cancelled, and the dialog closes.
        waitUntil(() -> !dialog.isAdded());
    }
}

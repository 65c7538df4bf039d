package hik.common.hi.core.function.version.distribution;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.api.url.ApiBaseUrl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.common.logging.PLog;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
 * Stand-in for the client of the maker's mobile distribution platform (where new app builds are
 * published). That platform cannot be reached here: the backend replacement publishes the builds in
 * its place (GET distribution/v1/latestVersion under the app's base URL) and this client asks it.
 */
public class HiMobileDistributionPlatformDelegate {

    /** A build published on the platform. */
    public static class PublishedVersion {
        public int versionCode;
        public String versionName;
        /** 1: the build must be installed before the app may be used. */
        public int forceUpdate;
        public String description;
        public String appName;
        public String downloadUrl;
        public String md5;
    }

    /**
     * The build published for branchSign (null or empty: the main line). Blocks; an IOException
     * when the platform cannot be reached or has no such build.
     */
    public PublishedVersion getLatestVersion(Context context, String branchSign) throws IOException {
        HttpUrl.Builder url = HttpUrl.get(ApiBaseUrl.getBaseUrl(context) + "distribution/v1/latestVersion").newBuilder();
        if (!TextUtils.isEmpty(branchSign)) {
            url.addQueryParameter("branchSign", branchSign);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).execute()) {
            JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (!"0".equals(envelope.get("code").getAsString())) {
                throw new IOException(envelope.get("message").getAsString());
            }
            return new Gson().fromJson(envelope.get("data"), PublishedVersion.class);
        }
    }

    /** Looks up the main line's newest build on a worker thread and logs it; installing is the app's own flow. */
    public void upgrade(Context context) {
        new Thread(() -> {
            try {
                PLog.i("Newest build on the distribution platform: " + getLatestVersion(context, null).versionName);
            } catch (IOException e) {
                PLog.e(e);
            }
        }).start();
    }
}

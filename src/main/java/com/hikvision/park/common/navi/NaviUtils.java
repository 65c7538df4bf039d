/*
 * Builds a route-planning URI for the AMap app and restricts the intent to that package. When no
 * activity resolves it, a generic geo: intent for the destination alone takes its place. The start
 * point is added only when it is non-zero. The new-task flag lets a non-activity context launch
 * the intent, and a missing handler is logged instead of thrown.
 */
package com.hikvision.park.common.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hikvision.common.logging.PLog;

import java.util.Locale;

/**
 * Navigation in an outside map app: AMap's route planner when it is installed, else any app that
 * opens a geo: point (the destination).
 */
public class NaviUtils {

    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    /**
     * A start at (0, 0) is left out, so the route starts where the user is.
     */
    public static void startNavi(Context context, String startName, double startLat, double startLng,
                                 String endName, double endLat, double endLng) {
        Uri.Builder route = Uri.parse("amapuri://route/plan/").buildUpon()
                .appendQueryParameter("dlat", String.valueOf(endLat))
                .appendQueryParameter("dlon", String.valueOf(endLng))
                .appendQueryParameter("dname", endName)
                .appendQueryParameter("dev", "0")
                .appendQueryParameter("t", "0");
        // Both coordinates must be zero to drop the start; a start at (0, 5) is still sent.
        if (startLat != 0 || startLng != 0) {
            route.appendQueryParameter("slat", String.valueOf(startLat))
                    .appendQueryParameter("slon", String.valueOf(startLng))
                    .appendQueryParameter("sname", startName);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, route.build()).setPackage(AMAP_PACKAGE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            // Locale.US keeps a decimal point in %f whatever the device locale; the name is
            // URI-encoded inside the parentheses label.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)",
                    endLat, endLng, endLat, endLng, Uri.encode(endName))));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PLog.e("No map app to navigate with");
        }
    }
}

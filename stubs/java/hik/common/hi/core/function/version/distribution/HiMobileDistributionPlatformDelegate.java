package hik.common.hi.core.function.version.distribution;

import android.content.Context;

import com.hikvision.common.logging.PLog;

/*
 * Stand-in for the client of the maker's mobile distribution platform (where new app builds are
 * published). The platform cannot be reached here, so it always answers that the installed build is
 * the newest and starts no download.
 */
public class HiMobileDistributionPlatformDelegate {

    /** Looks for a newer published build; the stand-in finds none and only logs that. */
    public void upgrade(Context context) {
        PLog.i("No newer version on the distribution platform");
    }
}

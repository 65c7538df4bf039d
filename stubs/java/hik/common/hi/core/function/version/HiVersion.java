package hik.common.hi.core.function.version;

import android.content.Context;

import hik.common.hi.core.function.version.distribution.HiMobileDistributionPlatformDelegate;

/*
 * Stand-in for the version-management part of the maker's client framework, which asks the maker's
 * mobile distribution platform for a newer build of the app. That platform cannot be reached here:
 * the delegate asks the backend replacement, which publishes the builds in its place.
 */
public final class HiVersion {

    private static final HiVersion INSTANCE = new HiVersion();

    private HiMobileDistributionPlatformDelegate delegate;

    private HiVersion() {
    }

    public static HiVersion getInstance() {
        return INSTANCE;
    }

    /** The distribution platform asked for new versions; a later call replaces the earlier one. */
    public void setVersionDelegate(HiMobileDistributionPlatformDelegate delegate) {
        this.delegate = delegate;
    }

    /** Asks the delegate for a newer version and hands it to the installer; nothing without a delegate. */
    public void upgrade(Context context) {
        if (delegate != null) {
            delegate.upgrade(context);
        }
    }
}

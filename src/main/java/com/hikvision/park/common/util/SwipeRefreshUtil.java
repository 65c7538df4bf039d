/*
 * Null-checked wrappers that start the refresh animation only when the layout is not already
 * refreshing, and end it through finishRefresh.
 */
package com.hikvision.park.common.util;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Shows and ends the pull-to-refresh state of a screen's SmartRefreshLayout; a null layout is
 * ignored.
 */
public final class SwipeRefreshUtil {

    private SwipeRefreshUtil() {
    }

    /**
     * true shows the refreshing header without asking the layout's listener to refresh again.
     */
    public static void setRefreshing(SmartRefreshLayout refreshLayout, boolean refreshing) {
        if (refreshLayout == null) {
            return;
        }
        if (refreshing) {
            // Checking isRefreshing first avoids restarting the header animation on a layout that
            // is already refreshing.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.autoRefreshAnimationOnly();
            }
        } else {
            // false delegates to finishRefresh, so both routes end the refresh the same way.
            finishRefresh(refreshLayout);
        }
    }

    public static void finishRefresh(SmartRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}

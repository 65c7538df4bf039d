/*
 * Static helpers that take the SmartRefreshLayout from a SwipeRefreshView and pass it to
 * SwipeRefreshUtil or query it.
 */
package com.hikvision.park.common.base;

import com.hikvision.park.common.util.SwipeRefreshUtil;

public final class RefreshViewHelper {

	public static void setRefreshing(SwipeRefreshView swipeRefreshView, boolean refreshing) {
		SwipeRefreshUtil.setRefreshing(swipeRefreshView.getRefreshLayout(), refreshing);
	}

	public static boolean isRefreshing(SwipeRefreshView swipeRefreshView) {
		// Reports false when the view has no layout.
		return swipeRefreshView.getRefreshLayout() != null && swipeRefreshView.getRefreshLayout().isRefreshing();
	}

	public static void finishRefresh(SwipeRefreshView swipeRefreshView) {
		SwipeRefreshUtil.finishRefresh(swipeRefreshView.getRefreshLayout());
	}
}

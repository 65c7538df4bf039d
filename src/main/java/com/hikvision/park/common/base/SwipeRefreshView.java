/*
 * Contract for pull-to-refresh views, exposing their SmartRefreshLayout and refresh state.
 */
package com.hikvision.park.common.base;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * desc   :所有下拉刷新view需实现的接口类
 *
 */
public interface SwipeRefreshView {

	void initRefresh();

	SmartRefreshLayout getRefreshLayout();

	boolean isRefreshing();

	void setRefreshState(boolean refreshing);

}

/*
 * Holds two lists of flow items, a ranking list and a total flow list; both getters return a new
 * empty list when the field is null, so iterating never needs a null check.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class FlowStatistics extends BaseBean {

	private List<FlowItem> rankingList;
	private List<FlowItem> totalFlowList;
	
	public List<FlowItem> getRankingList() {
		// The empty fallback is not stored, so anything added to it is lost; the same holds for
		// getTotalFlowList.
		return this.rankingList == null ? new ArrayList<>() : this.rankingList;
	}
	
	public List<FlowItem> getTotalFlowList() {
		return this.totalFlowList == null ? new ArrayList<>() : this.totalFlowList;
	}

	public void setRankingList(List<FlowItem> rankingList) {
		this.rankingList = rankingList;
	}

	public void setTotalFlowList(List<FlowItem> totalFlowList) {
		this.totalFlowList = totalFlowList;
	}
}

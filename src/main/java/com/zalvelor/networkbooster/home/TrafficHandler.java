/*
 * Applies results to DataUsageFragment's views on the handler's thread. what=1 passes the day and
 * month flow to the data monitor header, and what=0 rebuilds the page lists from todayRankList and
 * ends loading; other codes are ignored.
 */
package com.zalvelor.networkbooster.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalvelor.networkbooster.domain.TrafficRankInfo;

import java.util.Collections;

final class TrafficHandler extends Handler {
	final DataUsageFragment fragment;

	TrafficHandler (DataUsageFragment fragment) {
		super();

		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			return;
		case 1:
			// today's and this month's flow for the data monitor header
			Bundle data = paramMessage.getData();
			long flowToday = data.getLong("flowToday");
			long flowMonth = data.getLong("flowMonth");
			DataUsageFragment.applyDataUsage(fragment, flowToday, flowMonth);
			break;
		case 0:
			// ranking data is ready: sort it into the page lists
			synchronized (fragment.todayRankList) {
				if (fragment.tabCount==2) {
					// addAll copies the current element order into page 0's own list, so
					// re-sorting todayRankList afterwards leaves page 0 in MOBILE_TRAFFIC_ORDER.
					Collections.sort(fragment.todayRankList, TrafficRankInfo.MOBILE_TRAFFIC_ORDER);
					fragment.trafficLists[0].clear();
					fragment.trafficLists[0].addAll(fragment.todayRankList);
					fragment.listAdapters[0].setSortTotal(false);
					Collections.sort(fragment.todayRankList, TrafficRankInfo.TOTAL_TRAFFIC_ORDER);
					fragment.listAdapters[1].setSortTotal(true);
					fragment.trafficLists[1].clear();
					fragment.trafficLists[1].addAll(fragment.todayRankList);
				} else {
					Collections.sort(fragment.todayRankList, TrafficRankInfo.TOTAL_TRAFFIC_ORDER);
					fragment.trafficLists[0].clear();
					fragment.trafficLists[0].addAll(fragment.todayRankList);
					fragment.listAdapters[0].setSortTotal(true);
				}
			}
			fragment.loadingLayout.setVisibility(View.GONE);
			
			for (int i = 0; i < fragment.listViews.length; i++) {
				fragment.listAdapters[i].notifyDataSetChanged();
			}
			fragment.refreshResultTime();
			
			// isLoading is cleared last, so onEvent accepts the next result only after the pages
			// are shown.
			fragment.isLoading = false;
			break;
		}
	}
}

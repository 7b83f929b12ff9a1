/*
 * Runs on the activity handler's thread with one pass of sampled apps. It replaces the shown list
 * with at most the first four apps and refreshes the total speed view.
 */
package com.zalvelor.networkbooster.activity;

import android.view.View;

import com.zalvelor.networkbooster.beans.AppInfo2;

import java.util.List;

final class NetworkSpeedUpdateRunnable implements Runnable{

	NetworkSpeedUpdateRunnable(NetworkSpeedRefreshThread thread, List list) {
        this.refreshThread = thread;
        this.items = list;
	}

	@Override
	public final void run() {
		refreshThread.activity.appInfoList.clear();
        for (int i = 0; i < 4 && i < items.size(); i++) {
		    refreshThread.activity.appInfoList.add((AppInfo2) items.get(i));
		}
		refreshThread.activity.updateTotalSpeedView();

		// The first non-empty list that arrives while no footer exists adds the footer, sets the
		// adapter and hides the loading view. The footer goes in before setAdapter, as older
		// Android list views require. Every later pass only needs a data change notice.
		if (refreshThread.activity.appInfoList.size() != 0
				&& refreshThread.activity.listView
						.getFooterViewsCount() == 0) {
			refreshThread.activity.listView.addFooterView(refreshThread.activity.footerView);
			refreshThread.activity.listView.setAdapter(refreshThread.activity.adapter);
			refreshThread.activity.gettingSpeedView.setVisibility(View.GONE);
		} else {
			refreshThread.activity.adapter.notifyDataSetChanged();
		}

	}

	final NetworkSpeedRefreshThread refreshThread;
	final List items;
}

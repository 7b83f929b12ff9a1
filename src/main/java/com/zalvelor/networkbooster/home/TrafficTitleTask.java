/*
 * Updates the home page's data-usage headline. It sums traffic from TrafficManager over a list of
 * block indices, stores the sum in the query result and shows it formatted through an HTML string
 * resource. It sets view text and calls getActivity without a null check, so it must run on the UI
 * thread while the fragment is attached.
 */
package com.zalvelor.networkbooster.home;

import android.text.Html;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.eventbus.message.EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult;
import com.zalvelor.networkbooster.manager.TrafficManager;
import com.zalvelor.networkbooster.utils.FileSizeUtils;
import com.zalvelor.networkbooster.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class TrafficTitleTask implements Runnable {
    final HomeFragment fragment;
    final EventQueryTrafficRankInfoResult result;
    
    TrafficTitleTask(final HomeFragment fragment, final EventQueryTrafficRankInfoResult result) {
        this.fragment = fragment;
        this.result = result;
    }
    
    @Override
    public final void run() {
        final List<Integer> blockTimes = new ArrayList<Integer>();
        // On Saturday the whole week's usage is shown, otherwise only today's
        if (DateUtils.isSaturday()) {
            // Indices 0 to 6 are summed into weekFlow, while on other days only index 0 is summed
            // into todayFlow.
            Collections.addAll(blockTimes, 0, 1, 2, 3, 4, 5, 6);
            final long totalValue = TrafficManager.getInstance(this.fragment.getActivity().getApplicationContext()).getTotalValue(blockTimes);
            // A zero total leaves the value already in result untouched, so the check below can
            // still show it.
            if (totalValue > 0L) {
                this.result.weekFlow = totalValue;
            }
            // If neither the new total nor the stored value is positive, the headline text is left
            // as it was.
            if (this.result.weekFlow > 0L) {
                this.fragment.reportDescribe.setText(Html.fromHtml(this.fragment.getString(R.string.data_usage_week_title,
                        FileSizeUtils.formatFileSize(this.fragment.getActivity(), this.result.weekFlow))));
            }
        }
        else {
            blockTimes.add(0);
            final long totalValue2 = TrafficManager.getInstance(this.fragment.getActivity().getApplicationContext()).getTotalValue(blockTimes);
            if (totalValue2 > 0L) {
                this.result.todayFlow = totalValue2;
            }
            if (this.result.todayFlow > 0L) {
                this.fragment.reportDescribe.setText(Html.fromHtml(this.fragment.getString(R.string.data_usage_today_title,
                        FileSizeUtils.formatFileSize(this.fragment.getActivity(), this.result.todayFlow))));
            }
        }
    }
}

package com.zalvelor.networkbooster.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalvelor.networkbooster.devicedialogs.TrafficReportDialog;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.utils.DateUtils;

/**
 * Only category 0 rows open a report dialog, and they mark the position so onResume rechecks that
 * row.
 */
final class DataUsageDetailActivity$1 implements AdapterView.OnItemClickListener {
    final DataUsageDetailActivity activity;

    DataUsageDetailActivity$1(DataUsageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (((TrafficRankInfo) activity.trafficList.get(i)).category == 0) {
            // The dialog gets the inverse of isSaturday, while the adapter gets it unchanged.
            TrafficReportDialog dialog = new TrafficReportDialog(activity, !(DateUtils.isSaturday()), activity.trafficList.get(i));
            dialog.show();
            activity.selectedPosition = i;
            activity.checkSelectedItem = true;
        }
    }
}

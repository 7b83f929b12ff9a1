/*
 * Shows a ranked list of per-app traffic entries handed in by the launching screen, lets the user
 * open a report dialog on an entry, and returns the possibly pruned list as the activity result.
 * onCreate reads the "trafficInfo" list and "date" extras, binds the list to an AppRankAdapter and
 * sets up a banner through AdController. An item click records the tapped position and raises a
 * flag. The next onResume uses that flag to recheck only that entry, while any other resume sweeps
 * the whole list and drops entries whose package fails AppUtils2.checkPackage. onBackPressed hands
 * the current list back under "trafficInfo_detail".
 */
package com.zalvelor.networkbooster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.adapter.AppRankAdapter;
import com.zalvelor.networkbooster.devicedialogs.TrafficReportDialog;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.manager.AdCallback;
import com.zalvelor.networkbooster.manager.AdController;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.AppUtils2;
import com.zalvelor.networkbooster.utils.DateUtils;
import com.zalvelor.networkbooster.utils.StatusBarUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计流量排行
 */
public class DataUsageDetailActivity extends ForegroundActivity implements View.OnClickListener {

    private View backButton;
    private ListView detailList;
    private TextView dateTitle;
    private AppRankAdapter trafficAdapter;
    /**
     * Collects entries found missing during full sweeps in onResume; entries are only added, so it
     * can still hold items already removed from trafficList, which removeAll then simply finds
     * absent.
     */
    private List<TrafficRankInfo> removedItems = new ArrayList<>();
    /**
     * Replaced in onCreate by the intent extra, which may be null; it is the same list object the
     * adapter shows, so removing from it and calling notifyDataSetChanged updates the ListView.
     */
    List<TrafficRankInfo> trafficList = new ArrayList<>();
    /**
     * Set by ReportItemClickListener together with selectedPosition and consumed by the next
     * onResume.
     */
    boolean checkSelectedItem = false;
    int selectedPosition;


    private View loadingLayout;
    private AdController adManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage_detail);

        StatusBarUtils.translucentStatusBar(this);

        backButton = findViewById(R.id.imgReturn);
        dateTitle = (TextView) findViewById(R.id.txtTitle);
        detailList = (ListView) findViewById(R.id.listView_detail);
        loadingLayout = findViewById(R.id.loading_layout);

        // Ad setup and extra reading share one try, so a failure skips the rest of this block
        // while the loading view is still hidden and the listeners are still attached below.
        try {

                        //初始化Fb & AdMob
                        adManager = new AdController();
                        adManager.context = this;
                        adManager.activity = this;

                        adManager.fbEnabled = true;
                        adManager.admobEnabled = true;
                        adManager.isCache = false;

                        adManager.admobUnitId = "YOUR_ADMOB_AD_UNIT_ID";
                        adManager.fbPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID";
                        adManager.admobHeight = 64;
                        adManager.refreshInterval = 120000;
                        adManager.minRefreshInterval = 60000;
                        adManager.adLayout = R.layout.facebook_bottom_banner_ad;
                        // The banner is given the activity's root content view as its host.
                        adManager.adView = findViewById(android.R.id.content);
                        adManager.setCallback(new IgnoredAdCallback(this));
                        adManager.initAd();

            // If the extra is missing this leaves trafficList null, so no adapter is created and
            // the result is not set on back.
            trafficList = (List<TrafficRankInfo>) getIntent().getSerializableExtra("trafficInfo");
            String date = getIntent().getStringExtra("date");
            if (date != null) {
                dateTitle.setText(date);
            }


            if (trafficList != null) {
                trafficAdapter = new AppRankAdapter(this, 0, DateUtils.isSaturday(), trafficList);
                detailList.setAdapter(trafficAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hidden after the try so the loading indicator goes away even when setup threw.
        loadingLayout.setVisibility(View.GONE);

        backButton.setOnClickListener(this);


        detailList.setOnItemClickListener(new ReportItemClickListener(this));

    }

    protected void onResume() {
        super.onResume();

        // The banner is refreshed on every resume, before the list checks.
        adManager.refreshAd();

        // After a report dialog only the tapped entry is rechecked; the flag is cleared at the end
        // so the following resume does a full sweep again.
        if (checkSelectedItem) {
            // The bounds check guards against the list having shrunk since the click.
            if (trafficList != null && trafficList.size() != 0 && selectedPosition >= 0 && selectedPosition < trafficList.size()) {
                TrafficRankInfo info = trafficList.get(selectedPosition);
                // Only category 0 entries are tied to a package, the same category the click
                // listener opens dialogs for.
                if (info != null && info.category == 0) {
                    if (!AppUtils2.checkPackage(info.getPname(), this)) {
                        if (trafficAdapter != null) {
                            trafficList.remove(selectedPosition);
                            trafficAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A package that still exists keeps its entry, with selected set from
                        // AppUtils.isAppRunning.
                        trafficList.get(selectedPosition).selected = AppUtils.isAppRunning(this, info.getPname());
                    }
                }
            }
            checkSelectedItem = false;
        } else {
            // Entries are removed after the loop, because removing inside the for-each would throw
            // ConcurrentModificationException; any exception here is swallowed.
            try {
                if (trafficList != null) {
                    for (TrafficRankInfo info : trafficList) {
                        if (info.category == 0 && !AppUtils2.checkPackage(info.getPname(), this)) {
                            removedItems.add(info);
                        }
                    }
                    // removeAll returns true only when something was removed, so the adapter is
                    // notified only on change.
                    if (trafficList.removeAll(removedItems)) {
                        trafficAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a list no result is set, so the caller gets the default RESULT_CANCELED.
        if (trafficList != null) {
            Intent intent = new Intent();
            // The cast holds because the list came from a serializable extra or is the initial
            // ArrayList.
            intent.putExtra("trafficInfo_detail", (Serializable) trafficList);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgReturn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    static final class ReportItemClickListener implements AdapterView.OnItemClickListener {
        final DataUsageDetailActivity activity;

        ReportItemClickListener(DataUsageDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // position indexes trafficList directly, which matches the rows since the adapter
            // shows that same list; the dialog gets the inverse of the Saturday flag given to the
            // adapter.
            if (activity.trafficList.get(position).category == 0) {
                TrafficReportDialog dialog = new TrafficReportDialog(activity, !(DateUtils.isSaturday()), activity.trafficList.get(position));
                dialog.show();
                // Recorded so the next onResume rechecks just this entry.
                activity.selectedPosition = position;
                activity.checkSelectedItem = true;
            }
        }
    }

    /**
     * Every handler is empty, so ad load or failure results never change this screen.
     */
    static final class IgnoredAdCallback extends AdCallback {
        final DataUsageDetailActivity activity;

        IgnoredAdCallback(DataUsageDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onFbLoaded() {

        }

        @Override
        public final void onFbFailed(int errorCode) {

        }

        @Override
        public final void onAdmobLoaded() {

        }

        @Override
        public final void onAdmobFailed(int errorCode) {

        }
    }
}

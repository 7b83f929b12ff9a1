/*
 * Shows per-day mobile traffic reports with the newest day at the bottom. It loads the first days
 * when it opens and up to seven older days on each pull-to-refresh. Day offsets back from today go
 * into pendingDays and are posted as an EventTrafficHisReports event. The results arrive through
 * EventBus in onEvent, are turned into DailyTrafficInfo entries by fillReports, and are prepended
 * to reports, the list the adapter displays. Handler message 0 then refreshes the list. The screen
 * also shows a plan-setting link while no plan is stored (-1), rereads the plan after returning
 * from the settings screen, and sets up an AdManager.
 */
package com.zalvelor.networkbooster.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.adapter.TrafficReportAdapter;
import com.zalvelor.networkbooster.beans.DailyTrafficInfo;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventTrafficHisReports;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.manager.AdListener;
import com.zalvelor.networkbooster.manager.AdManager;
import com.zalvelor.networkbooster.utils.DateUtils;
import com.zalvelor.networkbooster.utils.LanguageManager;
import com.zalvelor.networkbooster.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import me.dozen.dpreference.DPreference;

public class DataUsageActivity extends ForegroundActivity implements View.OnClickListener, AdListener {

    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    View loadingLayout;
    LanguageManager localeManager;
    TrafficReportAdapter adapter;
    /**
     * 查询所有的流量
     */
    private long totalMobile = 0L;
    /**
     * 追加新数据前的报表条数
     */
    int previousCount = 0;
    /**
     * 安装时间到今天有多少，最多只显示32！
     */
    int installDays = 0;

    private View returnView;
    private TextView dataPlanSettingText;
    private RelativeLayout noSimLayout;
    private DPreference dPrefs;
    private LayoutInflater layoutInflater;
    private long totalDataFlow = 0;

    /**
     * Day offsets back from today sent in the most recent request; onEvent also uses its first and
     * last values to label a merged week entry.
     */
    List<Integer> pendingDays = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged updates the view. It is ordered oldest first, newest last.
     */
    List<DailyTrafficInfo> reports = new ArrayList<>();
    /**
     * Staging list for an older batch; it is filled newest first, then moved into reports and
     * cleared.
     */
    List<DailyTrafficInfo> tempReports = new ArrayList<>();

    /**
     * True only until the first result arrives, which is handled differently from later batches.
     */
    boolean firstLoad = true;

    private SharedPreferences prefs;

    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage);
        prefs = getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE);
        dPrefs = new DPreference(this, "com.powerwifi_dpref");

        returnView = findViewById(R.id.imgReturn);
        loadingLayout = findViewById(R.id.loading_layout);
        listView = (ListView) findViewById(R.id.listview_report);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        dataPlanSettingText = (TextView) findViewById(R.id.tv_data_plan_setting);
        noSimLayout = (RelativeLayout) findViewById(R.id.tl_no_sim);
        dataPlanSettingText.setText(Html.fromHtml(getResources().getString(R.string.data_usage_report_data_plan)));

        // -1 is the "no plan" value, the same one DataMonitorSettingActivity writes for a zero
        // total.
        totalDataFlow = dPrefs.getPrefLong("total_data_flow", -1);
        updateDataPlanVisibility();

        // Falls back to the current time when no install time is stored. installDays caps which
        // day offsets may be requested.
        installDays = DateUtils.getDistanceInstallTime(prefs.getLong("inStall_time", System.currentTimeMillis()));
        LanguageManager.init(this);
        localeManager = LanguageManager.get();

        swipeRefresh.setColorSchemeColors(Color.rgb(167, 204, 50), Color.rgb(250, 181, 51), Color.rgb(180, 180, 180));
        adapter = new TrafficReportAdapter(this, reports, views, totalDataFlow);
        listView.setAdapter(adapter);
        listView.setSelection(reports.size() - 1);

        initAd();

        returnView.setOnClickListener(this);
        dataPlanSettingText.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // With nothing loaded yet there is no boundary to extend from, so the spinner is
                // stopped.
                if (reports.size() == 0) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                if (reports.size() > 0) {
                    pendingDays.clear();
                    // Requests the next seven offsets after those already shown, limited to below
                    // 32 and to installDays. For example, with 7 reports and installDays 10 it
                    // requests 7, 8, 9 and 10. reports does not change inside the loop, so the
                    // bound is fixed.
                    for (int i = reports.size(); i < reports.size() + 7; i++) {
                        if (i < 32) {
                            if (i <= installDays) {
                                pendingDays.add(i);
                            }
                        }
                    }
                }
                // An empty request means the limit is reached: the spinner stops and a toast is
                // shown.
                if (pendingDays.size() > 0) {
                    RemoteEvent.postRemote(new EventTrafficHisReports(pendingDays), true);
                } else {
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(DataUsageActivity.this, DataUsageActivity.this.getResources().getString(R.string.data_usage_no_more_data), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Without a usable SIM the screen shows the no-SIM layout, never registers with EventBus
        // and never requests data, so the loading view is hidden here.
        if (!NetworkUtils.isSimNormal(this)) {
            loadingLayout.setVisibility(View.GONE);
            noSimLayout.setVisibility(View.VISIBLE);
        } else {
            // Registration comes before the post so the result event cannot arrive unheard.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            int dayOfWeek = DateUtils.dayOfWeek();
            // The first request covers offsets from 0 below dayOfWeek that do not exceed
            // installDays. For example, dayOfWeek 4 and installDays 2 give 0, 1 and 2.
            for (int i = 0; i < dayOfWeek; i++) {
                if (i <= installDays) {
                    pendingDays.add(i);
                }
            }
            RemoteEvent.postRemote(new EventTrafficHisReports(pendingDays), true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests an ad on every resume once initAd has created the manager.
        if (adManager!=null)
            adManager.requestAD();
    }

    @Override
    public void onBackPressed() {
        // When isEnterToolsbar() is true, the main screen is opened before this one finishes.
        if (isEnterToolsbar()) {
            Navigator.toMain(this, 0);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops results from being delivered to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (adManager!=null){
            adManager.clearAdRegister();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgReturn:
                onBackPressed();
                break;
            case R.id.tv_data_plan_setting:
                // Request code 1 is the one onActivityResult checks to reload the plan.
                Navigator.toDataMonitorSetting(this, 1);
                break;

        }
    }

    private void updateDataPlanVisibility() {
        // The link appears only when no plan is stored and the SIM is usable.
        if (totalDataFlow == -1 && NetworkUtils.isSimNormal(this)) {
            dataPlanSettingText.setVisibility(View.VISIBLE);
        } else {
            dataPlanSettingText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the plan is reread however the settings screen
        // closed, and the new total is passed to the adapter.
        if (requestCode == 1) {
            totalDataFlow = dPrefs.getPrefLong("total_data_flow", -1);
            updateDataPlanVisibility();
            adapter.setToatalDataFlow(totalDataFlow);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * EventBus may call this off the main thread, so all work on reports is posted to the handler,
     * which was created on the activity's thread.
     */
    public void onEvent(final EventTrafficHisReports.EventTrafficHisReportsResult eventTrafficHisReportsResult) {
        // Reports are built on the main thread via the handler. UI updates go through the handler's message 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventTrafficHisReportsResult != null && eventTrafficHisReportsResult.extras != null) {
                    // One map per requested day, mapping a key to a byte count. The date labels
                    // assume the maps come in the same order as the requested offsets, starting
                    // with the smallest.
                    List<Map<String, Long>> list = (ArrayList<Map<String, Long>>) eventTrafficHisReportsResult.extras.getSerializable("resultList");
                    if (firstLoad) {
                        firstLoad = false;
                        if (list.size() != 7) {//正常情况下另外处理
                            // A first result that is not exactly seven days is built directly into
                            // reports, oldest last, and then reversed so the newest day ends up at
                            // the bottom.
                            fillReports(list, reports, null, 0);
                            Collections.reverse(reports);
                            handler.sendEmptyMessage(0);
                            return;
                        }
                    }
                    // Remembered before adding, so fillReports labels the new days after the
                    // loaded ones and the handler can keep the scroll position.
                    previousCount = reports.size();
                    Map<String, Long> linearMergeOfLastFiveAppMap = new HashMap<>();
                    fillReports(list, tempReports, linearMergeOfLastFiveAppMap, 0);
                    // A full seven-day batch has its first entry (the newest day of the batch)
                    // replaced by one summary entry. The summary sums each key over all seven
                    // days, and its label spans the first to the last pending offset.
                    if (tempReports.size() == 7) {
                        DailyTrafficInfo linearMergeInfo = new DailyTrafficInfo();
                        List<TrafficRankInfo> list2 = new ArrayList<>();
                        ArrayList<TrafficRankInfo> osList= new ArrayList<>();

                        // Local sum that shadows the field, so the per-day total is not disturbed.
                        long totalMobile = 0;
                        for (Map.Entry<String, Long> entry : linearMergeOfLastFiveAppMap.entrySet()) {
                            TrafficRankInfo collectAppInfo = new TrafficRankInfo(entry.getKey());
                            totalMobile += entry.getValue();
                            collectAppInfo.sysTraffic = entry.getValue();
                            list2.add(collectAppInfo);
                        }
                        linearMergeInfo.setDate(DateUtils.getTimeBucket(DateUtils.getCalculateTimeInMillis(pendingDays.get(0)),
                                DateUtils.getCalculateTimeInMillis(pendingDays.get(pendingDays.size() - 1)),localeManager.getLocale()));
                        linearMergeInfo.setTotalMoblie(totalMobile);
                        // 需要把数据回填，排除掉系统的应用！
                        TrafficRankInfo.createOsAAndRemoveList(DataUsageActivity.this,osList);
                        TrafficRankInfo.fillSystemTrafficInfo(list2,osList,DataUsageActivity.this);
                        // Entries are ordered by SYS_TRAFFIC_ORDER, as in fillReports.
                        Collections.sort(list2, TrafficRankInfo.SYS_TRAFFIC_ORDER);
                        linearMergeInfo.setList(list2);

                        tempReports.remove(0);
                        tempReports.add(0, linearMergeInfo);
                    }

                    // Inserting each entry at index 0 reverses the newest-first batch. The oldest
                    // day lands at the top, and the summary entry sits just above the days that
                    // were already shown.
                    for (int i = 0; i < tempReports.size(); i++) {
                        reports.add(0, tempReports.get(i));
                    }
                    // Cleared so the next batch starts from an empty staging list.
                    tempReports.clear();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 填充报表数据 填充
     *
     * @param originalList 源数据
     * @param targetList   目标列表
     * @param map          需要合并几天的数据
     */
    final void fillReports(List<Map<String, Long>> originalList,
                           List<DailyTrafficInfo> targetList,
                           Map<String, Long> map,
                           int offset) {
        // Builds one DailyTrafficInfo per map. Only values above zero are kept, each becoming a
        // TrafficRankInfo and adding to that day's total.
        for (Map<String, Long> appMap : originalList) {
            totalMobile = 0;
            DailyTrafficInfo info = new DailyTrafficInfo();
            List<TrafficRankInfo> item = new ArrayList<>();
            ArrayList<TrafficRankInfo> osList= new ArrayList<>();
            for (Map.Entry<String, Long> entry : appMap.entrySet()) {
                if (entry.getValue() > 0) {
                    // When a map is given, values are also summed per key across all days. For
                    // example, 100 on one day and 50 on another give 150.
                    if (map != null) {
                        if (map.containsKey(entry.getKey())) {//linearMergeOfLastFiveAppMap
                            map.put(entry.getKey(), map.get(entry.getKey()) + entry.getValue());
                        } else {
                            map.put(entry.getKey(), entry.getValue());
                        }
                    }
                    TrafficRankInfo collectAppInfo = new TrafficRankInfo(entry.getKey());
                    collectAppInfo.sysTraffic = entry.getValue();//手机2g 3g流量
                    totalMobile += entry.getValue();
                    item.add(collectAppInfo);
                }
            }

            // osList is built first, then fillSystemTrafficInfo uses it on the day's items.
            TrafficRankInfo.createOsAAndRemoveList(this,osList);
            TrafficRankInfo.fillSystemTrafficInfo(item,osList,this);
            Collections.sort(item,TrafficRankInfo.SYS_TRAFFIC_ORDER);
            // Days back from today equal previousCount plus the running offset, so each map gets
            // the next older date. offset is a parameter, so the increment below stays local to
            // this call.
            info.setDate(DateUtils.getCalculateTime(previousCount + offset, "yyyy/MM/dd E", localeManager.getLocale()));
            info.setTotalMoblie(totalMobile);
            info.setList(item);
            offset++;
            targetList.add(info);
        }

    }

    /**
     * Created on the activity's thread, so both the posted runnables and message handling run
     * there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //通知adapter数据更新
                    adapter.notifyDataSetChanged();
                    // Keeps the row that was at the top of the old data in view. For example,
                    // going from 7 to 14 reports selects index 6, the last newly added row; on the
                    // first load previousCount is 0, so the newest row is selected.
                    listView.setSelection(reports.size() - previousCount - 1);
                    swipeRefresh.setRefreshing(false);
                    loadingLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onAdLoadError(int attempts) {

    }

    @Override
    public void onAdClicked() {

    }

    /**
     * Handed to the adapter at construction and initialised with the field declaration, so it
     * already exists when onCreate builds the adapter.
     */
    List<View> views=new ArrayList<>();


    public void initAd() {
        adManager = new AdManager(this,this);
        adManager.adLoaded = false;
        adManager.hostActivity=this;
        // Sets the ad request interval to 60 seconds.
        adManager.requestIntervalMs = 60*1000;//1 min
        adManager.adUnitId = "YOUR_AD_PLACEMENT_ID";
    }
}

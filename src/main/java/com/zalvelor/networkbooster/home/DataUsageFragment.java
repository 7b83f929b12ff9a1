/*
 * Shows per-app traffic rankings in one or two swipeable list pages and, with two pages, a monitor
 * header comparing today's and this month's data usage against a stored plan. A refresh posts
 * EventQueryTrafficRankInfo through RemoteEvent. The reply arrives in onEvent, which copies the
 * ranking into todayRankList, starts FillAppInfoTask on a worker thread and sends the flow totals
 * to uiHandler. TrafficHandler then sorts the ranking into the per-page lists and stops the
 * refresh spinner. tabCount is fixed in onCreate and must be set before onCreateView sizes the
 * per-page arrays; most header-dependent code branches on it.
 */
package com.zalvelor.networkbooster.home;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.dozen.dpreference.DPreference;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.adapter.TrafficRankAdapter;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventPosition;
import com.zalvelor.networkbooster.eventbus.message.EventQueryTrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.manager.TrafficManager;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.FileSizeUtils;
import com.zalvelor.networkbooster.utils.AppUtils2;
import com.zalvelor.networkbooster.utils.NetworkUtils;
import com.zalvelor.networkbooster.view.ChangeColorProgressBar;
import com.zalvelor.networkbooster.view.NotScrollViewPager;
import com.zalvelor.networkbooster.view.VriangleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles both swipe-to-refresh and clicks itself; taps on the two tab labels and on the two
 * monitor header texts all arrive in onClick.
 */
public final class DataUsageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,android.view.View.OnClickListener {
	private View monitorAnimView;
	private View monitorHeaderView;
	private View monitorRefreshButton;
	private View monitorRefreshView;
	private TextView monitorResultTimeText;
	private View promptAnimView;
	private View promptRefreshButton;
	private View promptRefreshView;
	private TextView promptResultTimeText;
	View loadingLayout;
	TextView totalTextView;
	TextView gprsTextView;
	VriangleView triangleView;
	/**
	 * FillAppInfoTask sets this true on its worker thread, and TrafficHandler sets it false once
	 * the pages are rebuilt; onEvent drops any ranking result that arrives in between.
	 */
	boolean isLoading = false;
	private ChangeColorProgressBar usageProgressBar;
	private LinearLayout titleLayout;
	/** 圆环进度 **/
	TextView progressPercentText;
	/** 限额文字描述 **/
	private TextView usageText;
	private TextView dayUsageText;
	/** 月消耗文字描述 **/
	private TextView monthUsageText;
	private TextView setPlanText;
	private DPreference dataPrefs;
	/** PromptHeader的布局 **/
	private View promptHeaderView;
	private SharedPreferences prefs;
	/**
	 * In-memory time of the last request sent. Because it starts at 0, the first
	 * requestTrafficRank call after creation passes any interval used here (0, 1000 or 30000 ms).
	 * The same time goes to prefs as last_refresh_time for fiveMinRefresh and the result-time
	 * label.
	 */
	private long lastRequestTime;
	/**
	 * Receives what=1 with the flow totals from onEvent, and what=0 when the rank lists are ready
	 * to show, from FillAppInfoTask and onResume.
	 */
	Handler uiHandler = new TrafficHandler(this);
	private FrameLayout[] adContainers;
	private FrameLayout adLayout;
	/**
	 * Holds the raw ranking from the last result and is also the lock that onEvent,
	 * FillAppInfoTask, TrafficHandler and onResume all synchronize on, so it must never be
	 * reassigned.
	 */
	List<TrafficRankInfo> todayRankList = new ArrayList();
	/**
	 * Only FillAppInfoTask reads this, passing it to TrafficRankInfo.createOsAAndRemoveList and
	 * fillAppInfo.
	 */
	List<TrafficRankInfo> monthRankList = new ArrayList();
	private List<TrafficRankInfo> removedList = new ArrayList();
	private boolean showAd = true;
	/**
	 * Row index taken from the last EventPosition event; onResume checks it against each page
	 * list's size before using it.
	 */
	private int selectedPosition;
	/**
	 * pageLayouts, listViews, listAdapters and trafficLists are parallel arrays of length
	 * tabCount, built in onCreateView. Index i holds page i's container, its list, its adapter and
	 * the list that adapter displays.
	 */
	LinearLayout[] pageLayouts;
	ListView[] listViews;
	TrafficRankAdapter[] listAdapters;
	List<TrafficRankInfo>[] trafficLists;
	private NotScrollViewPager viewPager;
	private long lastRefreshTime = 0L;
	int screenHeight;
	int screenWidth;
	/**
	 * Either 1 or 2, set in onCreate. With 2, page 0 carries the monitor header and is ordered by
	 * MOBILE_TRAFFIC_ORDER, and page 1 by TOTAL_TRAFFIC_ORDER.
	 */
	int tabCount;
	/**
	 * Inflated once and returned again on later onCreateView calls, so the view tree and
	 * everything bound in initData survive view re-creation.
	 */
	View rootView;

	/**
	 * These package-level bridges let TrafficHandler and the refresh click listeners reach private
	 * members. refreshTrafficRank uses a 1000 ms interval, so a tap within one second of the
	 * previous request only resets the spinner.
	 */
	static void applyDataUsage(DataUsageFragment fragment, Long dayFlow, Long monthFlow) {
		fragment.updateDataUsage(dayFlow, monthFlow);
	}

	static void refreshTrafficRank(DataUsageFragment fragment) {
		fragment.requestTrafficRank(1000L, true);
	}

	static FrameLayout getAdLayout(DataUsageFragment fragment) {
		return fragment.adLayout;
	}

	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs the five-minute check once the activity exists; by then onCreateView has bound
		// every view fiveMinRefresh touches.
		if (getActivity() != null)
			fiveMinRefresh(getActivity());
		AppLog.d("nmlogs", "DataUsageFragment onActivityCreated.");
	}

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.prefs = getActivity().getSharedPreferences("com.powerwifi_pref", 8);
		this.dataPrefs = new DPreference(getActivity(), "com.powerwifi_dpref");
		// Copies the plan total, the used amount and the last month reading from SharedPreferences
		// into DPreference. This happens only when DPreference has no plan and the old store has
		// one, so an existing DPreference value is never overwritten.
		long totalFlowInPrefs = this.prefs.getLong("total_data_flow", -1L);
		if ((this.dataPrefs.getPrefLong("total_data_flow", -1L) == -1L) && (totalFlowInPrefs != -1L)) {
			long usedFlowInPrefs = this.prefs.getLong("use_data_flow", -1L);
			long lastTotalFlowInPrefs = this.prefs.getLong("last_total_data_flow", 0L);
			this.dataPrefs.setPrefLong("total_data_flow", totalFlowInPrefs);
			this.dataPrefs.setPrefLong("use_data_flow", usedFlowInPrefs);
			this.dataPrefs.setPrefLong("last_total_data_flow", lastTotalFlowInPrefs);
		}
		// Two pages, including the data monitor header, only when both FileSizeUtils.isSupport()
		// and NetworkUtils.isSimNormal pass; otherwise a single page ordered by total traffic.
		if ((!FileSizeUtils.isSupport()) || (!NetworkUtils.isSimNormal(getActivity()))) {
			this.tabCount = 1;
		} else {
			this.tabCount = 2;
		}
	}

	/**
	 * Requests a fresh ranking at most once per five minutes, across launches, using
	 * last_refresh_time from prefs; inside that window it only redraws cached numbers.
	 */
	public final void fiveMinRefresh(Context context) {
		long currentTime = System.currentTimeMillis();
		long prevTime = 0L;
		// prefs is still null if this runs before onCreate, so in that case it is opened here with
		// the same name and mode.
		if (this.prefs != null)
			prevTime = this.prefs.getLong("last_refresh_time", 0L);
		else {
			this.prefs = context.getSharedPreferences("com.powerwifi_pref", 8);
			prevTime = this.prefs.getLong("last_refresh_time", 0L);
		}
		// 300000 ms is five minutes, so a last refresh 240000 ms ago takes the else branch. The 0
		// ms interval lets requestTrafficRank send unless another request went out in the same
		// millisecond.
		if (currentTime - prevTime >= 300000L) {
			startRefreshAnimation(context);
			requestTrafficRank(0L, true);
		} else {
			if (this.tabCount == 2) {
				long totalFlowInPrefs = this.dataPrefs.getPrefLong("last_total_data_flow", 0L);
				// Passing the stored month total back as monthFlow makes the used-flow delta in
				// updateDataUsage zero, so this only redraws the header from cached values.
				updateDataUsage(Long.valueOf(this.dataPrefs.getPrefLong("last_day_data_flow", 0L)), Long.valueOf(totalFlowInPrefs));
			}
			refreshResultTime();
		}
	}

	/**
	 * Swaps each refresh button for its spinning view; refreshResultTime reverses this. An unbound
	 * header view throws an exception, which is printed and ends the swap early.
	 */
	final void startRefreshAnimation(Context context) {
		try {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_refresh);
			if (this.tabCount == 2) {
				this.monitorAnimView.startAnimation(animation);
				this.promptAnimView.startAnimation(animation);
				this.monitorRefreshView.setVisibility(View.GONE);
				this.promptRefreshView.setVisibility(View.GONE);
				this.monitorAnimView.setVisibility(View.VISIBLE);
				this.promptAnimView.setVisibility(View.VISIBLE);
			} else {
				this.promptAnimView.startAnimation(animation);
				this.promptRefreshView.setVisibility(View.GONE);
				this.promptAnimView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accumulates used data against the plan: the rise in monthFlow since the last stored reading
	 * is added to use_data_flow. Example: plan 1000 MiB, used 100 MiB, stored month 300 MiB and
	 * monthFlow 350 MiB give used 150 MiB, "15%" and "(150M/1000M)". Above 100% the excess string
	 * replaces the percentage. Only the two-page mode calls this, because it needs the monitor
	 * header views.
	 */
	private void updateDataUsage(Long dayFlow, Long monthFlow) {
		if (getActivity() != null) {
			long totalFlow = this.dataPrefs.getPrefLong("total_data_flow", -1L);
			long usedFlowInPrefs = this.dataPrefs.getPrefLong("use_data_flow", -1L);
			long lastTotalFlowInPrefs = this.dataPrefs.getPrefLong("last_total_data_flow", 0L);
			if (totalFlow > 0L) {
				// A used value of -1 (never stored) counts as 0 before the delta is added.
				usedFlowInPrefs=( usedFlowInPrefs < 0L ? 0 : usedFlowInPrefs )+ (monthFlow - lastTotalFlowInPrefs);
				this.dataPrefs.setPrefLong("use_data_flow", usedFlowInPrefs);
				float usedFlowInPercentage = (float)usedFlowInPrefs / totalFlow * 100.0F;
				String percentage = String.format("%.0f", new Object[]{Float.valueOf(usedFlowInPercentage)});
				this.usageProgressBar.setMaxProgress(totalFlow);
				this.usageProgressBar.setCurrentProgress(usedFlowInPrefs);
				this.usageText.setVisibility(View.VISIBLE);
				// Dividing by 1024 twice in long arithmetic truncates each figure to whole MiB.
				this.usageText.setText("(" + usedFlowInPrefs / 1024L / 1024L + "M/" + totalFlow / 1024L / 1024L + "M)");
				if (usedFlowInPercentage <= 100.0F)
					this.progressPercentText.setText(percentage + "%");
				else
					this.progressPercentText.setText(R.string.data_monitor_excess);
				this.setPlanText.setText(R.string.data_monitor_edit_plan);
			} else {
				// A plan of -1 (never set) or 0 shows the not-set state and the set-plan text.
				this.usageProgressBar.setMaxProgress(0L);
				this.usageProgressBar.setCurrentProgress(0L);
				this.usageText.setVisibility(View.GONE);
				this.progressPercentText.setText(R.string.data_monitor_not_setting);
				this.setPlanText.setText(R.string.data_monitor_set_plan);
			}
			// Stored after the delta above so the next call measures from this reading;
			// fiveMinRefresh reads both values back to redraw.
			this.dataPrefs.setPrefLong("last_total_data_flow", monthFlow.longValue());
			this.dataPrefs.setPrefLong("last_day_data_flow", dayFlow.longValue());
			try {
				this.dayUsageText.setText(FileSizeUtils.formatFileSize(getActivity().getApplicationContext(), dayFlow.longValue()));
				this.monthUsageText.setText(FileSizeUtils.formatFileSize(getActivity().getApplicationContext(), monthFlow.longValue()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds header views and listeners for whichever headers onCreateView inflated, then sets the
	 * pager adapter. It must run after onCreateView has built rootView and the per-page arrays.
	 */
	public final void initData() {
		if (this.tabCount == 2) {
			if (this.monitorHeaderView != null) {
				this.setPlanText = ((TextView) this.monitorHeaderView.findViewById(R.id.tv_set_data_plan));
				this.usageProgressBar = ((ChangeColorProgressBar) this.monitorHeaderView.findViewById(R.id.data_monitor_progress));
				this.progressPercentText = ((TextView) this.monitorHeaderView.findViewById(R.id.tv_progress_percent));
				this.usageText = ((TextView) this.monitorHeaderView.findViewById(R.id.tv_data_use));
				this.dayUsageText = ((TextView) this.monitorHeaderView.findViewById(R.id.tv_day_use_flow));
				this.monthUsageText = ((TextView) this.monitorHeaderView.findViewById(R.id.tv_month_use_flow));
				this.setPlanText.setOnClickListener(this);
				this.progressPercentText.setOnClickListener(this);
				this.usageProgressBar.setOnColorChangeListener(new PercentColorCallback(this));
			}
		} else
			this.titleLayout.setVisibility(View.GONE);
		if (this.monitorHeaderView != null) {
			// btn_refresh is looked up twice, so in each header the refresh button and the refresh
			// view are the same view.
			this.monitorRefreshButton = this.monitorHeaderView.findViewById(R.id.btn_refresh);
			this.monitorResultTimeText = ((TextView) this.monitorHeaderView.findViewById(R.id.tv_result_time));
			this.monitorRefreshView = this.monitorHeaderView.findViewById(R.id.btn_refresh);
			this.monitorAnimView = this.monitorHeaderView.findViewById(R.id.view_anim);
			this.monitorRefreshButton.setOnClickListener(new MonitorRefreshClickListener(this));
		}
		if (this.promptHeaderView != null) {
			this.promptRefreshButton = this.promptHeaderView.findViewById(R.id.btn_refresh);
			this.promptResultTimeText = ((TextView) this.promptHeaderView.findViewById(R.id.tv_result_time));
			this.promptRefreshView = this.promptHeaderView.findViewById(R.id.btn_refresh);
			this.promptAnimView = this.promptHeaderView.findViewById(R.id.view_anim);
			this.promptRefreshButton.setOnClickListener(new PromptRefreshClickListener(this));
		}
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		// initAdmob runs on page 0's ad container only when none of the three listed packages is
		// installed.
		if (this.showAd) {
			boolean hasFacebook = AppUtils.isAppInstalled(getActivity(), "com.facebook.katana");
			if (!hasFacebook) {
				boolean hasFacebookLite = AppUtils.isAppInstalled(getActivity(), "com.facebook.lite");
				if (!hasFacebookLite) {
					boolean hasInstagram = AppUtils.isAppInstalled(getActivity(), "com.instagram.android");
					if (!hasInstagram)
						initAdmob(this.adContainers[0]);
				}
			}
		}
		// The loading layout stays visible until TrafficHandler handles what=0.
		this.loadingLayout.setVisibility(View.VISIBLE);
		this.viewPager.setAdapter(new TrafficPagerAdapter(this));
	}

	public final void listener() {
		this.viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
	}

	/**
	 * Restores the refresh buttons, hides and stops the spinners, and shows the time of the last
	 * request, using the current time if none is stored. A missing or finishing activity yields an
	 * empty label. Any exception, such as one from an unbound header, is ignored.
	 */
	final void refreshResultTime() {
		try {
			long lastRefreshTime = this.prefs.getLong("last_refresh_time", System.currentTimeMillis());
			String resultTime = "";
			if ((getActivity() != null) && (!getActivity().isFinishing()))
				resultTime = FileSizeUtils.updateResultTime(getActivity(), lastRefreshTime);
			if (this.tabCount == 2) {
				this.monitorResultTimeText.setText(resultTime);
				this.promptResultTimeText.setText(resultTime);
				this.monitorRefreshView.setVisibility(View.VISIBLE);
				this.promptRefreshView.setVisibility(View.VISIBLE);
				this.monitorAnimView.setVisibility(View.GONE);
				this.promptAnimView.setVisibility(View.GONE);
				this.monitorHeaderView.findViewById(R.id.view_anim).clearAnimation();
				this.promptHeaderView.findViewById(R.id.view_anim).clearAnimation();
			} else {
				this.promptResultTimeText.setText(resultTime);
				this.promptRefreshView.setVisibility(View.VISIBLE);
				this.promptAnimView.setVisibility(View.GONE);
				this.promptHeaderView.findViewById(R.id.view_anim).clearAnimation();
			}
			return;
		} catch (Exception e) {
		}
	}

	public final void onDestroy() {
		// Unregisters only if registered, matching the conditional register in onCreateView.
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Sends a ranking query only when more than interval ms have passed since the last one sent;
	 * otherwise it just ends the spinner through refreshResultTime. Example: taps at t and t+600
	 * with interval 1000 send one query.
	 */
	private void requestTrafficRank(long interval, boolean showNotification) {
		AppLog.e("TRAFFIC_____", "请求数据");
		if (System.currentTimeMillis() - this.lastRequestTime > interval) {
			this.lastRequestTime = System.currentTimeMillis();
			// commit() writes synchronously, so a later fiveMinRefresh, even after relaunch, sees
			// this time.
			this.prefs.edit().putLong("last_refresh_time", this.lastRequestTime).commit();
			RemoteEvent.postRemote(new EventQueryTrafficRankInfo(true), showNotification);
		} else {
			refreshResultTime();
		}
	}

	public final void onEvent(EventQueryTrafficRankInfo.EventQueryTrafficRankInfoResult result) {
		AppLog.e("TRAFFIC", String.valueOf(result.getResult().size()));
		if (getActivity() != null) {
			// A result that arrives while a FillAppInfoTask is still running is dropped.
			if (this.isLoading) {
				return;
			}
			synchronized (this.todayRankList) {
				this.todayRankList.clear();
				this.todayRankList.addAll(result.getResult());
			}
			// App details are filled off the main thread; the task sends what=0 to uiHandler when
			// it is done.
			new Thread(new FillAppInfoTask(this)).start();
			if (this.tabCount == 2) {
				// getTotalValue is given a list holding 0. A positive total replaces the result's
				// todayFlow; otherwise the result's own value is kept.
				List costList = new ArrayList();
				costList.add(Integer.valueOf(0));
				long flowToday = TrafficManager.getInstance(getActivity().getApplicationContext()).getTotalValue(costList);
				if (flowToday > 0L)
					result.todayFlow = flowToday;
				// The flow totals go through uiHandler as what=1, so updateDataUsage changes views
				// on the handler's thread.
				Message message = this.uiHandler.obtainMessage();
				Bundle bundle = new Bundle();
				AppLog.e("Traffic_Data", result.todayFlow + "=====" + result.monthFlow);
				bundle.putLong("flowToday", result.todayFlow);
				bundle.putLong("flowMonth", result.monthFlow);
				message.setData(bundle);
				message.what = 1;
				message.sendToTarget();
			}
		}
	}

	public final void onEvent(EventPosition event) {
		this.selectedPosition = event.getPosstion();
	}

	/**
	 * Swipe refresh uses a 1000 ms interval, like the header buttons, but passes false for
	 * showNotification.
	 */
	public final void onRefresh() {
		requestTrafficRank(1000L, false);
	}

	public final void updateAD() {
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the view tree only on the first call; later calls return the cached rootView.
		if (this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.fragment_data_usage, null);
			this.viewPager = ((NotScrollViewPager) this.rootView.findViewById(R.id.viewpager));
			this.titleLayout = ((LinearLayout) this.rootView.findViewById(R.id.title_layout));
			// Every per-page array is sized from tabCount, so onCreate must have set it first.
			this.pageLayouts = new LinearLayout[this.tabCount];
			this.adContainers = new FrameLayout[this.pageLayouts.length];
			this.listViews = new ListView[this.pageLayouts.length];
			this.listAdapters = new TrafficRankAdapter[this.listViews.length];
			this.triangleView = ((VriangleView) this.rootView.findViewById(R.id.vriangle_view));
			this.trafficLists = new List[this.listAdapters.length];
			for (int i = 0; i < this.listViews.length; i++) {
				// This match-parent params object is shared by each page layout and its ListView.
				ViewGroup.LayoutParams adParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				this.pageLayouts[i] = new LinearLayout(getActivity());
				this.pageLayouts[i].setLayoutParams(adParams);
				this.pageLayouts[i].setOrientation(LinearLayout.VERTICAL);
				// Only page 0 gets an ad container. It is placed above its list and starts out
				// GONE.
				if ((this.showAd) && ((i == 0))) {
					this.adContainers[i] = new FrameLayout(getActivity());
					// -2 is WRAP_CONTENT, and gravity 1 is Gravity.CENTER_HORIZONTAL.
					FrameLayout.LayoutParams adContainerParams = new FrameLayout.LayoutParams(-2, -2, 1);
					this.adContainers[i].setLayoutParams(adContainerParams);
					this.adContainers[i].setVisibility(View.GONE);
				}
				this.listViews[i] = new ListView(getActivity());
				this.listViews[i].setLayoutParams(adParams);
				this.listViews[i].setDividerHeight(0);
				if ((this.showAd) && ((i == 0))) {
					this.pageLayouts[i].addView(this.adContainers[i]);
				}
				this.pageLayouts[i].addView(this.listViews[i]);
			}
			// Headers are added before the adapters are set below. With two pages, the monitor
			// header tops page 0 and the prompt header page 1; with one page, only the prompt
			// header is used.
			if (this.tabCount == 2) {
				this.monitorHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.item_data_monitor_layout, null);
				this.listViews[0].addHeaderView(this.monitorHeaderView);
				this.promptHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.item_traffic_top_prompt, null);
				this.listViews[1].addHeaderView(this.promptHeaderView);
			} else {
				this.promptHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.item_traffic_top_prompt, null);
				this.listViews[0].addHeaderView(this.promptHeaderView);
			}
			for (int j = 0; j < this.listViews.length; j++) {
				// Each adapter wraps its own list, which TrafficHandler clears and refills in
				// place, so these lists must not be replaced.
				this.trafficLists[j] = new ArrayList();
				this.listAdapters[j] = new TrafficRankAdapter(getActivity(), this.trafficLists[j], true);
				this.listViews[j].setAdapter(this.listAdapters[j]);
			}
			this.loadingLayout = this.rootView.findViewById(R.id.loading_layout);
			this.totalTextView = ((TextView) this.rootView.findViewById(R.id.total_textView));
			this.gprsTextView = ((TextView) this.rootView.findViewById(R.id.gprs_textView));
			this.totalTextView.setOnClickListener(this);
			this.gprsTextView.setOnClickListener(this);
			initData();
			// Registration comes after the views are built, because results lead straight to view
			// updates.
			if (!EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().register(this);
			listener();
		}
		return this.rootView;
	}

	public final void onResume() {
		super.onResume();
		updateAD();
		boolean isListEmpty = false;
		synchronized (this.todayRankList) {
			if ((this.todayRankList == null) || (this.todayRankList.size() == 0))
				isListEmpty = true;
		}
		// An empty ranking triggers a request unless one went out in the last 30 seconds.
		if (isListEmpty)
			requestTrafficRank(30000L, true);
		// Checks the row last reported by EventPosition on each page. A category-0 entry whose
		// package fails AppUtils2.checkPackage is removed from that page; otherwise its selected
		// flag is set from AppUtils.isAppRunning.
		for (List<TrafficRankInfo> trafficRankInfoList : this.trafficLists) {
			if ((trafficRankInfoList.size() != 0) && (this.selectedPosition >= 0)
					&& (this.selectedPosition < trafficRankInfoList.size())) {
				TrafficRankInfo info = trafficRankInfoList.get(this.selectedPosition);
				if ((info != null) && (info.category == 0)) {
					if ((getActivity() != null)
							&& (!AppUtils2.checkPackage(info.getPname(), getActivity()))) {
						if (this.listAdapters != null) {
							for (int i = 0; i < this.listAdapters.length; i++) {
								// An identity match finds the adapter index that owns this list.
								if (this.trafficLists[i] == trafficRankInfoList) {
									this.trafficLists[i].remove(this.selectedPosition);
									this.listAdapters[i].notifyDataSetChanged();
								}
							}
						}
					} else
						trafficRankInfoList.get(this.selectedPosition)
								.selected = AppUtils.isAppRunning(getActivity(), info.getPname());
				}
			}
		}
		try {
			if (getActivity() != null) {
				synchronized (this.todayRankList) {
					if (this.todayRankList != null)
					{
						// Category-0 entries that fail checkPackage are also removed from the raw
						// ranking; if any were removed, what=0 rebuilds every page from it.
						for (TrafficRankInfo info : this.todayRankList)
						{
							if((info.category == 0) && (!AppUtils2.checkPackage(info.getPname(), getActivity())))
							this.removedList.add(info);
						}
						if (this.todayRankList.removeAll(this.removedList))
							this.uiHandler.sendEmptyMessage(0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		// The gprs label selects page 0 and the total label page 1.
		case R.id.gprs_textView:
			this.viewPager.setCurrentItem(0);
			break;
		case R.id.total_textView:
			this.viewPager.setCurrentItem(1);
			break;
		case R.id.tv_set_data_plan:
			Navigator.toDataMonitorSetting(getActivity(), 0);
			break;
		case R.id.tv_progress_percent:
			// Tapping the percent text opens settings only while no plan is stored (-1); with a
			// plan it does nothing.
			if (this.dataPrefs.getPrefLong("total_data_flow", -1L) == -1L)
				Navigator.toDataMonitorSetting(getActivity(), 0);
			break;
		}
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reruns the five-minute check whenever a result comes back, which redraws the header with
		// the current plan.
		if (getActivity() != null)
			fiveMinRefresh(getActivity());
	}

	public final void initAdmob(FrameLayout container)
	{}
}

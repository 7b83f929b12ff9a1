/*
 * Runs one of three network checks on one screen, picked by the intent's checkTag extra: a
 * stepwise security check, a DNS-then-HTTP speed test, or a Wi-Fi acceleration sequence. Each flow
 * installs its own Handler in messageHandler. Worker threads and listener callbacks send it
 * messages whose what field names a step, and the handler updates the shared TestItem list or the
 * dashboard, then starts the next step or leaves for a Navigator result screen. The security and
 * speed flows begin only when the intent carries a nonzero start extra. A sticky
 * EventConnectionTypeChanged from EventBus labels the current network in the header and sends the
 * security check elsewhere on mobile data or with no connection.
 */
package com.zalvelor.networkbooster.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.adapter.SecurityCheckAdapter;
import com.zalvelor.networkbooster.beans.TestItem;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.manager.NetworkMonitor;
import com.zalvelor.networkbooster.manager.WifiConnectionHelper;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.DnsCheckListener;
import com.zalvelor.networkbooster.utils.DnsSpeedChecker;
import com.zalvelor.networkbooster.utils.NetworkUtils;
import com.zalvelor.networkbooster.utils.RatePreferences;
import com.zalvelor.networkbooster.utils.SpeedTestListener;
import com.zalvelor.networkbooster.utils.SpeedTestResultInfo;
import com.zalvelor.networkbooster.utils.SpeedTestUtils;
import com.zalvelor.networkbooster.utils.StatusBarUtils;
import com.zalvelor.networkbooster.view.CheckIconBackView;
import com.zalvelor.networkbooster.view.DashboardView;
import com.zalvelor.networkbooster.view.FontIconView;
import com.zalvelor.networkbooster.view.ShieldView;
import com.zalvelor.networkbooster.view.WifiWaveView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * As a SpeedTestListener, this activity receives the HTTP test's progress, final result and
 * connection failure; those callbacks write to the log view and dashboard or send messages to
 * messageHandler.
 */
public class CheckAllActivity extends ForegroundActivity implements SpeedTestListener{
	private TextView txtTitle;
	ListView lstInfo;
	/**
	 * Row n is the row for step n, so the order in which rows are added must match the step
	 * numbers the handlers use. The security and Wi-Fi flows both rebuild this list and share one
	 * adapter.
	 */
	List<TestItem> checkItems;
	SecurityCheckAdapter checkAdapter;
	/**
	 * Built in onCreate before handleIntent runs, because the security handler calls updateSafe
	 * with the step number that ended the check, or 5 when SSL passes.
	 */
	NetworkMonitor safetyManager;
	private DashboardView dashboardView;
	private TextView speedTextView, safeTextView, improveTextView, speedIconView,shieldIconView,infoIconView;
	private CheckIconBackView mCheckBackgroundLeft, mCheckBackgroundMiddle, mCheckBackgroundRight;
	private View mIconFillView, mOperatorsSsidLayout;
    private LinearLayout mIconLinearLayout;
    private TextView mOperatorsSsidText;
    private FontIconView mNetIconView;
	private WifiWaveView wifiWaveView;
	private ShieldView shieldView;
	WifiConnectionHelper networkManager;
	ApplicationEx app;
	TextView logView;
	/**
	 * Replaced each time a flow is set up, so messages from listeners and threads always reach the
	 * handler of the flow set up most recently. It is created on the UI thread and bound to its
	 * Looper.
	 */
	Handler messageHandler;
	private AQuery speedTester = null;
	/**
	 * Fallback when the application's domain list has fewer than three entries; only the first
	 * three are ever passed to the DNS checker.
	 */
	private String[] defaultDomains = {"www.amazon.com","www.yahoo.com","www.wikipedia.org","www.google.com", "www.facebook.com"};
	/**
	 * Counts HTTP connection failures. It is never reset here, so a speed test that runs again in
	 * the same activity instance goes straight to the error screen on its first failure.
	 */
	int retryCount = 0;
	/**
	 * Written by the DNS callback and testResult, then read by the speed handler when it builds
	 * the result or error screen.
	 */
	long dnsSpeed = 0, httpSpeed = 0;
	Thread speedTestThread;
	private Thread backgroundThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getIntent().putExtra("checkAll", false);
		app = (ApplicationEx)getApplication();
		setContentView(R.layout.activity_check_all);
		StatusBarUtils.translucentStatusBar(this);
		logView = (TextView)findViewById(R.id.logview);
        mIconLinearLayout = (LinearLayout)findViewById(R.id.icon_linearLayout);
		speedTester = new AQuery(this);
		dashboardView = (DashboardView)findViewById(R.id.dashboardView);

		// Sets the top of the dashboard scale; later setProgrsee calls pass the speeds reported to
		// currentSpeed, pointerAnimation and testResult.
		dashboardView.setMaxSize(52428800);

		wifiWaveView = (WifiWaveView) findViewById(R.id.wifiWaveView);
		shieldView = (ShieldView) this.findViewById(R.id.shieldView);
		txtTitle = (TextView)findViewById(R.id.txtTitle);

		shieldIconView = (TextView)this.findViewById(R.id.shield_icon_view);
		infoIconView = (TextView)this.findViewById(R.id.infoiconview);
		speedIconView = (TextView)this.findViewById(R.id.speedIconView);
		safeTextView = (TextView) this.findViewById(R.id.safe_textview);
		improveTextView = (TextView) this.findViewById(R.id.improve_textview);
		speedTextView = (TextView) this.findViewById(R.id.speed_textview);
		mCheckBackgroundLeft = (CheckIconBackView) this.findViewById(R.id.check_background_left);
		mCheckBackgroundMiddle = (CheckIconBackView) this.findViewById(R.id.check_background_middle);
		mCheckBackgroundRight = (CheckIconBackView) this.findViewById(R.id.check_background_right);
		mCheckBackgroundLeft.setState(1);
		mCheckBackgroundMiddle.setState(2);
		mCheckBackgroundRight.setState(3);
        mIconFillView = this.findViewById(R.id.icon_fill_view);
        mOperatorsSsidLayout = this.findViewById(R.id.ll_operators_ssid);
        mOperatorsSsidText = (TextView) this.findViewById(R.id.tv_operators_ssid);
        mNetIconView = (FontIconView) this.findViewById(R.id.net_icon);
        safetyManager = new NetworkMonitor();
        safetyManager.onCreate(getApplicationContext());
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckAllActivity.this.onBackPressed();
			}
		});
        // Runs before EventBus registration, so the header labels set by onEventMainThread are
        // applied after the flow's views are set up.
        handleIntent(getIntent());
        // With registerSticky the most recent connection event is delivered at once, filling the
        // header without waiting for a change. The isRegistered guard stops a second registration,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

	}
	/**
	 * Any checkTag other than 0 to 3 leaves the screen unchanged.
	 */
	private void handleIntent(Intent intent){
		switch (intent.getIntExtra("checkTag", -1)) {
		// There is no break, so tag 0 shows the icon row, hides the fill view, and then runs the
		// same security setup as tag 2.
		case 0:mIconLinearLayout.setVisibility(View.VISIBLE);mIconFillView.setVisibility(View.GONE);
		case 2://security check
			txtTitle.setText(R.string.security_test);
			safeTextView.setTextColor(Color.WHITE);
			shieldIconView.setTextColor(Color.WHITE);
			wifiWaveView.setAlpha(0f);
			dashboardView.setAlpha(0f);
			shieldView.setAlpha(1f);
            mOperatorsSsidLayout.setAlpha(0f);
			shieldView.duang();
			lstInfo = (ListView) findViewById(R.id.lstInfo);
			checkItems = new ArrayList<TestItem>();
			checkAdapter = new SecurityCheckAdapter(this, checkItems);
			lstInfo.setEnabled(false);
			lstInfo.setVisibility(View.VISIBLE);
			lstInfo.setAdapter(checkAdapter);
			TestItem item = new TestItem();
			item.setName(this.getString(R.string.get_wifi_info));
			checkItems.add(item);

			item = new TestItem();
			item.setName(this.getString(R.string.check_encryption));
			checkItems.add(item);

			item = new TestItem();
			item.setName(this.getString(R.string.check_dns));
			checkItems.add(item);

			item = new TestItem();
			item.setName(this.getString(R.string.check_arp));
			checkItems.add(item);

			item = new TestItem();
			item.setName(this.getString(R.string.check_ssl));
			checkItems.add(item);
			checkAdapter.notifyDataSetChanged();
			
			// Step results arrive one at a time: the result for step n marks row n passed (1) or
			// failed (0), and a row set to 9 with testing true is the step now running. Any
			// exception inside the handler is caught and dropped.
			messageHandler = new Handler(){
				public void handleMessage(Message msg) {
					if (isFinishing()) return;
					try{
						switch (msg.what) {
						case 0: //result of getting Wi-Fi information
							// Step 0 reads the last sticky connection event: with no network it
							// sends message 7, on mobile data it sends message 6, and on any other
							// connection it moves on to the encryption step.
							EventConnectionTypeChanged connectionTypeChanged=EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
							if (connectionTypeChanged!=null){
								if (connectionTypeChanged.networkType==EventConnectionTypeChanged.NONE){
									messageHandler.sendEmptyMessage(7);
								}else if (connectionTypeChanged.isMobile()){
									messageHandler.sendEmptyMessage(6);
								}else{
									checkItems.get(0).setIsFinish(1);
									checkItems.get(0).setIsTesting(false);
									checkItems.get(1).setIsFinish(9);
									checkItems.get(1).setIsTesting(true);
									checkAdapter.notifyDataSetChanged();
									startStep(1);
								}
							}else{
								// With no connection event yet, the device is treated like a Wi-Fi
								// connection and the check goes on.
								checkItems.get(0).setIsFinish(1);
								checkItems.get(0).setIsTesting(false);
								checkItems.get(1).setIsFinish(9);
								checkItems.get(1).setIsTesting(true);
								checkAdapter.notifyDataSetChanged();
								startStep(1);
							}
							break;
						case 1://check result of Wi-Fi encrypted
							// Any positive arg1 marks the row passed, but only exactly 1 ends the
							// check here. For example, arg1 = 2 marks the row passed and goes on
							// to step 2, while arg1 = 1 records step 1 and opens the result screen
							// with extra 1.
							if (msg.arg1 > 0) {
								checkItems.get(1).setIsFinish(1);
							} else {
								checkItems.get(1).setIsFinish(0);
							}
							checkItems.get(1).setIsTesting(false);
							checkAdapter.notifyDataSetChanged();
							lstInfo.smoothScrollBy(80, 700);
							if(msg.arg1 == 1){
								safetyManager.updateSafe(msg.what);
								Navigator.toSaveResultCheckSecurity(CheckAllActivity.this, false, 1,
										getIntent().getBooleanExtra("enter_tools_bar",false),1);
								finish();
							}else{
								checkItems.get(2).setIsFinish(9);
								checkItems.get(2).setIsTesting(true);
								checkAdapter.notifyDataSetChanged();
								startStep(2);
							}
							break;
						case 2://check result of DNS
							// The DNS and ARP steps store arg1 as the row state directly; any
							// nonzero value continues, and zero ends the check with that step's
							// code.
							checkItems.get(2).setIsFinish(msg.arg1);
							checkItems.get(2).setIsTesting(false);
							checkAdapter.notifyDataSetChanged();
							lstInfo.smoothScrollBy(80, 700);
							if(msg.arg1 != 0){
								checkItems.get(3).setIsFinish(9);
								checkItems.get(3).setIsTesting(true);
								checkAdapter.notifyDataSetChanged();
								startStep(3);
							}else{
								safetyManager.updateSafe(msg.what);
								Navigator.toSaveResultCheckSecurity(CheckAllActivity.this, false, 2,
										getIntent().getBooleanExtra("enter_tools_bar",false),null);
								finish();
							}
							break;
						case 3://check result of ARP
							checkItems.get(3).setIsFinish(msg.arg1);
							checkItems.get(3).setIsTesting(false);
							checkAdapter.notifyDataSetChanged();
							lstInfo.smoothScrollBy(80, 700);
							if(msg.arg1 != 0){
								checkItems.get(4).setIsFinish(9);
								checkItems.get(4).setIsTesting(true);
								checkAdapter.notifyDataSetChanged();
								startStep(4);
							}else{
								safetyManager.updateSafe(msg.what);
								Navigator.toSaveResultCheckSecurity(CheckAllActivity.this, false, 3,
										getIntent().getBooleanExtra("enter_tools_bar",false),null);
								finish();
							}
							break;
						case 4://check result of SSL
							checkItems.get(4).setIsFinish(msg.arg1);
							checkItems.get(4).setIsTesting(false);
							checkAdapter.notifyDataSetChanged();
							// Only arg1 == 1 goes on: it starts step 5 and records 5 as safe
							// without leaving this screen. Any other value opens the result screen
							// with code 4.
							if(msg.arg1 == 1) {//SSL正常
								startStep(5);
								safetyManager.updateSafe(5);
							}else{
								safetyManager.updateSafe(msg.what);
								Navigator.toSaveResultCheckSecurity(CheckAllActivity.this, false,  4,
										getIntent().getBooleanExtra("enter_tools_bar",false),null);
								finish();
							}
							break;
						// Codes 6 and 7 come from the step 0 branch above (mobile data and no
						// network) and go straight to the result screen.
						case 6: Navigator.toSaveResultCheckSecurity(CheckAllActivity.this, false, 6,
								getIntent().getBooleanExtra("enter_tools_bar",false),null);
								finish();
							break;
						case 7: Navigator.toSaveResultCheckSecurity(CheckAllActivity.this, false, 7,
								getIntent().getBooleanExtra("enter_tools_bar",false),null);
								finish();
							break;
						}
					}catch(Exception e){}
				}
			};

			// Without a nonzero start extra the five rows are shown but no step thread is started.
			if (getIntent().getIntExtra("start", 0)!=0){
				checkItems.get(0).setIsFinish(9);
				checkItems.get(0).setIsTesting(true);
				checkAdapter.notifyDataSetChanged();
				startStep(0);
			}
			break;
		case 1://speed test
            showSpeedTest();
			break;
		case 3:
			showWifiAcceleration();
			break;
		}
	}
	/**
	 * getIntent() still returns the original intent, because setIntent is not called. So checkTag
	 * picks the flow from the new intent, while the handlers' reads of start, checkTag and
	 * enter_tools_bar come from the first one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

    /**
     * The three animated views are marked visible only between onResume and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dashboardView != null) {
            dashboardView.setVisible(true);
        }
        if (wifiWaveView != null) {
            wifiWaveView.setVisible(true);
        }
        if (shieldView != null) {
            shieldView.setVisible(true);
        }
        if (isEnterToolsbar()){
        }

    }

    @Override
    protected void onPause() {
        if (dashboardView != null) {
            dashboardView.setVisible(false);
        }
        if (wifiWaveView != null) {
            wifiWaveView.setVisible(false);
        }
        if (shieldView != null) {
            shieldView.setVisible(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering connection events to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Each step runs on a new CheckStepThread; the step number must be set before start().
     */
    private void startStep(int nStep){
		CheckStepThread checkStepThread = new CheckStepThread(this);
		checkStepThread.setnStep(nStep);
		checkStepThread.start();
	}

	/**
	 * Called by CheckStepThread off the UI thread when the security-only check has passed.
	 */
	final void stopShieldAnimation() {
		// The view is stopped on the UI thread because the caller runs off it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shieldView.stop();
			}
		});
	}

	/**
	 * Reads enter_tools_bar from the current intent, then finishes this activity after starting
	 * the result screen.
	 */
	final void toSecurityResult(boolean success, int step, Integer extra) {
		Navigator.toSaveResultCheckSecurity(this, success, step,
				getIntent().getBooleanExtra("enter_tools_bar",false), extra);
		finish();
	}

	final void showSpeedTest(){
		txtTitle.setText(R.string.speed_test);
		speedTextView.setTextColor(Color.WHITE);
		speedIconView.setTextColor(Color.WHITE);
		mIconFillView.setVisibility(View.GONE);
		logView.setVisibility(View.VISIBLE);
		if (lstInfo != null) {
			lstInfo.setVisibility(View.GONE);
		}
		// Message 1 starts the HTTP test, 0 reports a connection failure, and 2 carries the final
		// SpeedTestResultInfo.
		messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (isFinishing()) return;
				try{
					switch (msg.what) {
					case 1://start http speed 
						showLogResource(R.string.http_test_begin);
						AppLog.debug("speedtest", "httpGetDownload");
						try {
							EventConnectionTypeChanged connectionTypeChanged=EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
							if (connectionTypeChanged!=null && connectionTypeChanged.isMobile()){
								// The third argument is 3000 on mobile data and 6000 otherwise;
								// the returned thread is kept so a later run can interrupt it.
								speedTestThread = SpeedTestUtils.httpGetSpeedTest(app.getTestHttpUrl(), CheckAllActivity.this,3000);
							}else{
								speedTestThread = SpeedTestUtils.httpGetSpeedTest(app.getTestHttpUrl(), CheckAllActivity.this,6000);
							}
						} catch (Exception e) {
						}
						break;
					case 0://network error. try again
						showLogResource(R.string.http_test_retry);
						// Allows one retry: the first failure (retryCount 0) restarts the test,
						// and the second (retryCount 1) opens the error screen with the DNS speed
						// and the failure info.
						if (retryCount <= 0) {
							AppLog.debug("speedtest", "httpGetDownload");
							try {
								EventConnectionTypeChanged connectionTypeChanged=EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
								if (connectionTypeChanged!=null && connectionTypeChanged.isMobile()){
									speedTestThread = SpeedTestUtils.httpGetSpeedTest(app.getTestHttpUrl(), CheckAllActivity.this,3000);
								}else {
									speedTestThread = SpeedTestUtils.httpGetSpeedTest(app.getTestHttpUrl(), CheckAllActivity.this,6000);
								}
							} catch (Exception e) {
							}
						} else {
							Navigator.toSaveResultCheckSpeedError(CheckAllActivity.this, dnsSpeed, getIntent().getBooleanExtra("enter_tools_bar",false),
									(SpeedTestResultInfo) msg.obj);
							finish();
						}
						retryCount++;
						break;
					case 2://end speed
						// A full check (checkTag 0) also increments the clean count and today's
						// boost count and stamps the last boost time, then reports code 5; a plain
						// speed test reports code 2.
						if (getIntent().getIntExtra("checkTag", -1) == 0) {
								int cleanTimes = RatePreferences.getCleanTimes(getApplicationContext());
								cleanTimes++;
								RatePreferences.setCleanTimes(getApplicationContext(), cleanTimes);
								int boostTimes = RatePreferences.getTodayBoostTimes(getApplicationContext());
								boostTimes++;
								RatePreferences.setTodayBoostTimes(getApplicationContext(), boostTimes);
								RatePreferences.setLastBoostTime(getApplicationContext(), System.currentTimeMillis());
								Navigator.toSaveResultCheckAllNormal(CheckAllActivity.this, 5,
										dnsSpeed, httpSpeed, getIntent().getBooleanExtra("enter_tools_bar",false),
										(SpeedTestResultInfo) msg.obj);
						}else {
							Navigator.toSaveResultCheckAllNormal(CheckAllActivity.this, 2,
									dnsSpeed , httpSpeed, getIntent().getBooleanExtra("enter_tools_bar",false),
									(SpeedTestResultInfo) msg.obj);
						}
						finish();
						break;
					}
				}catch(Exception e){}
			}
		};
		wifiWaveView.setAlpha(0f);
		dashboardView.setAlpha(1f);
        dashboardView.duang();
		wifiWaveView.stop();
		shieldView.setAlpha(0f);
		mOperatorsSsidLayout.setAlpha(1F);
		// Any earlier speed or background thread is interrupted first, so a new run does not
		// overlap a stale one.
		if (getIntent().getIntExtra("start", 0)!=0){
			if (speedTestThread!=null) speedTestThread.interrupt();
			if (backgroundThread!=null) backgroundThread.interrupt();
			showLogResource(R.string.dns_test_begin);
			AppLog.debug("speedtest", "dnsLookUp");
			logView.setText("");
			DnsSpeedChecker checker = new DnsSpeedChecker(new DnsCheckListener() {

				@Override
				public void onSpeedDnsCheckSuccess(long speed, long totalNameServers) {
					// If no name servers answered, the speed is 0; otherwise it is never below 10.
					// For example, speed 4 becomes 10, while a speed of 0 with zero servers stays
					// 0.
					if (totalNameServers == 0) {
						dnsSpeed = 0;
					}else {
						dnsSpeed = speed < 10 ? 10 : speed;
					}
					// The log shows 1000 when dnsSpeed is 0, though dnsSpeed itself stays 0 for
					// the result screens.
					postLogText(getString(R.string.namespace_resolve_speed, dnsSpeed == 0 ? 1000 : dnsSpeed));
					// Waits one second so the DNS figure stays readable, then message 1 starts the
					// HTTP test.
					messageHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							messageHandler.sendEmptyMessage(1);
						}
					}, 1000);
				}
			});
			List<String> topDomains = app.getListDomain();
			// A null list or one with fewer than three domains falls back to the defaults.
			if (topDomains == null || topDomains.size() < 3) {
				//Domain value error
				checker.startCheck(defaultDomains[0], defaultDomains[1], defaultDomains[2]);
			}else {
				checker.startCheck(topDomains.get(0), topDomains.get(1), topDomains.get(2));
			}
		}
	}
	
	/**
	 * Goes through runOnUiThread so speed-test and DNS callbacks can call it from their own
	 * threads.
	 */
	private void postLogText(final String text) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				logView.setText(text);
			}
		});
	}
	
	/**
	 * Sets the text directly, so it must be called on the UI thread, as the handlers do.
	 */
	final void showLogResource(int resId) {
		logView.setText(getResources().getString(resId));
	}
	
	@Override
	public void currentSpeed(long speed) {
		postLogText(String.format(
				getResources().getString(R.string.http_test_result),
				AppUtils.formatDataUseSize(speed)));
		dashboardView.setProgrsee(speed);
	}

	@Override
	public void pointerAnimation(long speed) {
		dashboardView.setProgrsee(speed);
	}

	@Override
	public void testResult(long totalDownloadTime, long totalDownloadSize,SpeedTestResultInfo info) {
		String result = getResources().getString(R.string.http_test_result);
		// Bytes times 1000 over the time gives a per-second rate: 5,000,000 over 2000 gives
		// 2,500,000. If the time is 0 and the size positive, the double is infinite and the cast
		// gives Long.MAX_VALUE.
		httpSpeed = (long)(totalDownloadSize * 1000.0 / totalDownloadTime);
		postLogText(String.format(result, AppUtils.formatDataUseSize(httpSpeed)));
		// Blocks the calling thread for one second so the final speed stays on screen before
		// message 2 leaves the activity.
		SystemClock.sleep(1000);
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj=info;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void handleConnectException(SpeedTestResultInfo info) {
		Message msg = Message.obtain();
		msg.what = 0;		
		msg.obj=info;
		messageHandler.sendMessage(msg);
	}
	@Override
	public void onBackPressed() {
		// When opened from the tools bar, the main screen is started before this one closes.
		if (isEnterToolsbar()){
			Navigator.toMain(this,-1);
		}
		finish();
		super.onBackPressed();
	}

	final void showWifiAcceleration(){
		txtTitle.setText(R.string.wifi_acceleration);
		improveTextView.setTextColor(Color.WHITE);
		infoIconView.setTextColor(Color.WHITE);
		// No steps are started from here: each message marks the finished row and the next row as
		// testing. Messages 6 and 7 open the Wi-Fi result screen with those codes.
		messageHandler = new Handler(){
			public void handleMessage(Message msg) {
				if (isFinishing()) return;
				try{
					switch (msg.what) {
					case 0: //Wireless module calibration
						checkItems.get(0).setIsFinish(1);
						checkItems.get(0).setIsTesting(false);
						checkItems.get(1).setIsFinish(9);
						checkItems.get(1).setIsTesting(true);
						checkAdapter.notifyDataSetChanged();
						break;
					case 1: //Optimized wireless module
						// As in the security flow, a positive arg1 marks the row passed, and any
						// nonzero value moves the testing mark to the next row.
						if (msg.arg1 > 0) {
							checkItems.get(1).setIsFinish(1);
						} else {
							checkItems.get(1).setIsFinish(0);
						}
						checkItems.get(1).setIsTesting(false);
						checkAdapter.notifyDataSetChanged();
						lstInfo.smoothScrollBy(80, 700);
						if(msg.arg1 != 0) {
							checkItems.get(2).setIsFinish(9);
							checkItems.get(2).setIsTesting(true);
							checkAdapter.notifyDataSetChanged();
						}
						break;
					case 2: //Optimal allocation
						checkItems.get(2).setIsFinish(msg.arg1);
						checkItems.get(2).setIsTesting(false);
						checkAdapter.notifyDataSetChanged();
						lstInfo.smoothScrollBy(80, 700);
						if(msg.arg1 != 0){
							checkItems.get(3).setIsFinish(9);
							checkItems.get(3).setIsTesting(true);
							checkAdapter.notifyDataSetChanged();
						}
						break;
					case 3: //Optimize network connection
						checkItems.get(3).setIsFinish(msg.arg1);
						checkItems.get(3).setIsTesting(false);
						checkAdapter.notifyDataSetChanged();
						lstInfo.smoothScrollBy(80, 700);
						if(msg.arg1 != 0){
							checkItems.get(4).setIsFinish(9);
							checkItems.get(4).setIsTesting(true);
							checkAdapter.notifyDataSetChanged();
						}
						break;
					case 4:
						checkItems.get(4).setIsFinish(msg.arg1);
						checkItems.get(4).setIsTesting(false);
						checkAdapter.notifyDataSetChanged();
						break;
					case 5: //success
						// In a full check (checkTag 0), success hands over to the speed test on
						// the same screen, and the break skips the finish call below; otherwise it
						// updates the boost counters and opens the Wi-Fi result screen.
						if (getIntent().getIntExtra("checkTag", -1) == 0) {
							showSpeedTest();
							break;
						}else {
							int cleanTimes = RatePreferences.getCleanTimes(getApplicationContext());
							cleanTimes++;
							RatePreferences.setCleanTimes(getApplicationContext(), cleanTimes);
							int boostTimes = RatePreferences.getTodayBoostTimes(getApplicationContext());
							boostTimes++;
							RatePreferences.setTodayBoostTimes(getApplicationContext(), boostTimes);
							RatePreferences.setLastBoostTime(getApplicationContext(), System.currentTimeMillis());
							Navigator.toSaveResultCheckWifi(CheckAllActivity.this, 5
									,getIntent().getBooleanExtra("enter_tools_bar",false));
							finish();
						}
						finish();
						break;
					case 6:
						finish();
						Navigator.toSaveResultCheckWifi(CheckAllActivity.this, 6,
								getIntent().getBooleanExtra("enter_tools_bar",false));
						finish();
						break;
					case 7:
						finish();
						Navigator.toSaveResultCheckWifi(CheckAllActivity.this, 7,
								getIntent().getBooleanExtra("enter_tools_bar",false));
						finish();
						break;
					}
				}catch(Exception e){}
			}
		};
		// Reuses the list and adapter built by the security setup when there is one, clearing its
		// rows, so the adapter stays tied to the same list object.
		if (lstInfo == null) {
			lstInfo = (ListView) findViewById(R.id.lstInfo);
			checkItems = new ArrayList<TestItem>();
			checkAdapter = new SecurityCheckAdapter(this, checkItems);
			lstInfo.setEnabled(false);
			lstInfo.setVisibility(View.VISIBLE);
			lstInfo.setAdapter(checkAdapter);
		}else {

			checkItems.clear();
			checkAdapter.notifyDataSetChanged();
		}
		
		TestItem item = new TestItem();
		// The first row is marked testing from the start, because NetworkCheckThread is started
		// right after the rows are added.
		item.setIsTesting(true);
		item.setName(this.getString(R.string.wireless_module_calibration));
		checkItems.add(item);

		item = new TestItem();
		item.setName(this.getString(R.string.optimized_wireless_module));
		checkItems.add(item);

		item = new TestItem();
		item.setName(this.getString(R.string.optimal_allocation));
		checkItems.add(item);

		item = new TestItem();
		item.setName(this.getString(R.string.optimize_network_connection));
		checkItems.add(item);
		checkAdapter.notifyDataSetChanged();
		
		// Started only after the handler and rows exist, since its messages index into checkItems.
		new NetworkCheckThread(this).start();

		wifiWaveView.setAlpha(1f);
		dashboardView.setAlpha(0f);
		shieldView.setAlpha(0f);
		shieldView.stop();
		wifiWaveView.duang();
        mOperatorsSsidLayout.setAlpha(0F);
	}

    /**
     * EventBus calls onEventMainThread methods on the main thread, so views are updated here
     * directly. Events with a null extra are ignored entirely, Wi-Fi included.
     */
    public void onEventMainThread(EventConnectionTypeChanged event) {
        String spName = event.extra;
        if (spName != null){
            switch (event.networkType) {
                // Codes 8193, 8194 and 8196 show the extra followed by 2G, 3G or 4G; any other
                // non-Wi-Fi code leaves the header unchanged.
                case 8193:
                    if (spName != null) {
                        mNetIconView.setText(R.string.icon_sign);
                        mOperatorsSsidText.setText(spName + " " + "2G");
                    }
                    break;
                case 8194:
                    if (spName != null) {
                        mNetIconView.setText(R.string.icon_sign);
                        mOperatorsSsidText.setText(spName + " " + "3G");
                    }
                    break;
                case 8196:
                    if (spName != null) {
                        mNetIconView.setText(R.string.icon_sign);
                        mOperatorsSsidText.setText(spName + " " + "4G");
                    }
                    break;
                case EventConnectionTypeChanged.WIFI:
                        // Wi-Fi shows the SSID read from the system rather than the event's extra;
                        // a null SSID clears the text but leaves the previous icon.
                        String wifiName = NetworkUtils.getWifiSsid(getApplicationContext());
                        if (wifiName != null) {
                            mNetIconView.setText(R.string.icon_wifi_conn);
                            mOperatorsSsidText.setText(wifiName);
                        } else {
                            mOperatorsSsidText.setText("");
                        }
                    break;

            }
        }

    }


}

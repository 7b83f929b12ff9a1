/*
 * Shows the devices found on the connected Wi-Fi network and runs scans of them. A background
 * thread loads the vendor database while a 100 ms delay marks the page ready; once both are done,
 * the current connection type is dispatched to choose between the device list, the not-connected
 * layout and the no-network layout. Connection changes and scan progress arrive through the event
 * bus, and accepted scan updates go to a task executor that saves results and queries vendors.
 * Callbacks from that work reach the views through uiHandler messages. The "devices_activity"
 * preferences record, per SSID, whether a scan has finished, and whether the first-run result
 * dialog was shown.
 */
package com.zalvelor.networkbooster.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.adapter.DeviceListAdapter;
import com.zalvelor.networkbooster.adapter.DeviceStatusListener;
import com.zalvelor.networkbooster.database.DeviceRepository;
import com.zalvelor.networkbooster.database.DevicesProvider;
import com.zalvelor.networkbooster.database.VendorDatabase;
import com.zalvelor.networkbooster.devicedialogs.ManualScanResultDialog;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventDeviceRefresh;
import com.zalvelor.networkbooster.eventbus.message.EventEmpty;
import com.zalvelor.networkbooster.eventbus.message.EventMobilSignalStrengthsChanged;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate.DeviceInfo;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.manager.AdCallback;
import com.zalvelor.networkbooster.manager.AdController;
import com.zalvelor.networkbooster.manager.DeviceQueryListener;
import com.zalvelor.networkbooster.manager.DeviceQueryManager;
import com.zalvelor.networkbooster.manager.DeviceQueryTask;
import com.zalvelor.networkbooster.manager.ScanFinishListener;
import com.zalvelor.networkbooster.manager.ScanResultSaveTask;
import com.zalvelor.networkbooster.manager.TaskExecutor;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.DeviceResultView;
import com.zalvelor.networkbooster.utils.SignalUtils;
import com.zalvelor.networkbooster.utils.StatusBarUtils;
import com.zalvelor.networkbooster.view.WifiView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener, adapter status listener and scan and vendor-query callback
 * target, so the adapter, save tasks and query manager all report back into this instance.
 */
public class DevicesNeoActivity extends ForegroundActivity implements View.OnClickListener,
		DeviceStatusListener, ScanFinishListener, DeviceQueryListener{
	private ListView listView;		//已连接的设备数量列表
	private RelativeLayout imgReturn;
	DeviceResultView headerView;
	private LinearLayout notConnectionLayout,devicesInfoLayout; 
	private View flightView;		// 飞行模式
	View loadingLayout;
	WifiView signalView;
	//弹窗 小手最小结果
	ManualScanResultDialog resultDialog;
	Animation slideDownAnimation,slideUpAnimation;
	private RelativeLayout openWifiButton;
	private Timer refreshTimer;
	//主要UI变量
	private DeviceListAdapter deviceAdapter;
	private AdController adManager;
	
	private DeviceQueryManager deviceQuery;		//查询设备厂商
	private TaskExecutor taskExecutor;
	
	/**
	 * Copied from each accepted scan event on the main thread and read by uiHandler message 0.
	 */
	int maxProgress = 100, currentProgress = 0;
	/**
	 * Set on the loader thread once the vendor database is ready; connection events and scan
	 * updates are ignored until it is true.
	 */
	boolean dbInitialized = false;				//加载本地wifi厂商的数据库的
	private boolean wifiModeOpen = false;		//是否在看wifi的设备
	//运行状态 0:待机 1:检测中
	int detectStatus = 0;//当前页面状态
	private String currentSsid = null;			//当前wifi的ssid
	private String macAddress = null;
	/**
	 * Together with pageReady and dbInitialized, makes the prompt-and-dispatch step run once, from
	 * whichever of the two readiness paths finishes last.
	 */
	boolean headerShown = false;
	boolean pageReady = false;
	/**
	 * Set by saveNewDevices when the repository hands back at least one new device, which makes
	 * checkAutoScan start a scan.
	 */
	boolean hasNewDevices = false;		//这次有新设备 然后就需要立马检测一遍
	
	/**
	 * Marshals worker and timer results onto the main thread: 0 redraws progress, 1 fills the bar,
	 * 3 updates the signal icon and 6 ends a scan.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				// 修改header进度
				headerView.progressBar.setMaxProgress(maxProgress);
				// Holds the bar just short of full until the scan really ends. With maxProgress
				// 100 and currentProgress 120, the bar shows 99.
				if(currentProgress>=maxProgress){
					headerView.progressBar.setProgress(maxProgress*0.99f);
				}else{
					headerView.progressBar.setProgress(currentProgress);
				}
				break;
			case 1:
				headerView.progressBar.setProgress(maxProgress);
				break;
			case 3:
				// A message with no strength in arg1, such as the timer's empty message, leaves
				// the signal icon unchanged.
				if(msg.arg1>0){
					signalView.setState(SignalUtils.getSignalLevel(msg.arg1,3));
				}
				break;
			case 6:
				// wifi便利结束
				detectEnd();
				Map<String, String> map = new HashMap<>();
				String onlineCountRange;
				// Buckets the online count into a range label; for example, 12 devices fall
				// through to the "10-19" branch.
				if(headerView.onlineCount<5){
					onlineCountRange="小于5";
				}else if(headerView.onlineCount<10){
					onlineCountRange="5-9";
				}else if(headerView.onlineCount<20){
					onlineCountRange="10-19";
				}else if(headerView.onlineCount<30){
					onlineCountRange="20-29";
				}else if(headerView.onlineCount<50){
					onlineCountRange="30-49";
				}else if(headerView.onlineCount<100){
					onlineCountRange="50-100";
				}else{
					onlineCountRange="大于100";
				}
				map.put("在线设备数",onlineCountRange);
				break;
			}
		}
	};
	/**
	 * Loop value of the last accepted scan update. 10 means no update accepted yet, and
	 * startDetect and detectEnd restore it.
	 */
	int prevLoop = 10;		// 上一次扫描的loop值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devices_neo);
		StatusBarUtils.translucentStatusBar(this);
		this.listView = (ListView) this.findViewById(R.id.list_view);
		this.headerView = new DeviceResultView(this);
		this.imgReturn = (RelativeLayout) this.findViewById(R.id.imgReturn);
		this.loadingLayout = this.findViewById(R.id.loading_layout);
		this.notConnectionLayout = (LinearLayout) this.findViewById(R.id.ll_not_connection_wifi);
		this.devicesInfoLayout = (LinearLayout) this.findViewById(R.id.ll_wifi_devices_info);
		this.openWifiButton = (RelativeLayout) this.findViewById(R.id.open_wifi_button);
		this.signalView = (WifiView) this.findViewById(R.id.signalView);
		this.signalView.setFillColor(this.getResources().getColor(R.color.main_page_wifi_blue_color1));
		this.signalView.setBackColor(this.getResources().getColor(R.color.main_page_wifi_blue_color2));
		this.signalView.setNUMBER(3);
		this.signalView.setState(0);
		this.flightView = this.findViewById(R.id.flightView);
		this.vpnHintView = (TextView) findViewById(R.id.tv_vpn_hint);
		this.deviceAdapter = new DeviceListAdapter(this, null, this.headerView);
		this.listView.setAdapter(this.deviceAdapter);
//		 控制首次刷新速度（延迟）
		this.listView.postDelayed(new Runnable(){
			@Override public void run() {
				pageReady = true;
				if(dbInitialized && headerShown==false){
					headerShown = true;
					headerView.promptInfoLayout.setVisibility(View.VISIBLE);
					{
						ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						onEventMainThread(new EventConnectionTypeChanged(cm.getActiveNetworkInfo()));
					}
				}
			}}, 100);
		this.imgReturn.setOnClickListener(this);
		this.openWifiButton.setOnClickListener(this);
		this.headerView.detectButton.setOnClickListener(this);
		this.headerView.subTitle.setOnClickListener(this);
		this.deviceAdapter.setOnDeviceItemListener(this);
		// Both ad sources are enabled with no caching, a 120 s refresh interval and a 60 s
		// minimum, hosted in the whole content view; the callbacks only log.
		this.adManager = new AdController();
		this.adManager.activity = this;
		this.adManager.context = this;
		this.adManager.fbEnabled = true;
		this.adManager.admobEnabled = true;
		this.adManager.isCache = false;
		this.adManager.admobUnitId = "ca-app-pub-0000000000000000/0000000000";
		this.adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID";
		this.adManager.admobHeight = 64;
		this.adManager.refreshInterval = 120000;
		this.adManager.minRefreshInterval = 60*1000;
		this.adManager.adLayout = R.layout.facebook_bottom_banner_ad;
		this.adManager.adView = findViewById(android.R.id.content);
		this.adManager.setCallback(new  AdCallback() {
			@Override public void onFbLoaded() {
				AppLog.e("DeviceNeoActivity","onFbLoaded");
			}
			@Override public void onFbClicked() {
				AppLog.e("DeviceNeoActivity","onFbClicked");					        
			}
			@Override public void onFbFailed(int errorCode) {
				AppLog.e("DeviceNeoActivity","errorCode = "+errorCode);					        
			}
			@Override public void onAdmobLoaded() {
				AppLog.e("DeviceNeoActivity","onAdmobLoaded");					        
			}
			@Override public void onAdmobFailed(int errorCode) {
				AppLog.e("DeviceNeoActivity","errorCode = "+errorCode);					        
			}
			@Override public void onAdmobClicked() {
				AppLog.e("DeviceNeoActivity","onAdmobClicked");					        
			}
		});
		this.adManager.initAd();
		
		// 初始化厂商
		this.deviceQuery = new DeviceQueryManager(this);
		this.deviceQuery.setOnDevicesQueryListener(this);
		this.taskExecutor = new TaskExecutor();
		
		// 检查gateway 设备 如果没有相应的设备，需要默认添加一条
		WifiManager wm = (WifiManager)this.getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wm.getConnectionInfo();
		// With connection info available, the repository is asked to make sure this phone's own
		// device record exists for its MAC address.
		if(wifiInfo!=null){
			this.macAddress = wifiInfo.getMacAddress();
			DeviceRepository repository = DeviceRepository.getInstance(this);
			repository.checkMyDeviceInit(this.macAddress);
		}
		// 注册事件总线
		if(EventBus.getDefault().isRegistered(this) == false){
			EventBus.getDefault().registerSticky(this);
		}
		// Loads the vendor database off the main thread, then returns to the main thread to hide
		// the loading view and, if the page is already ready, run the one-time prompt-and-dispatch
		// step.
		new Thread(){public void run() {
			VendorDatabase.getInstance(getApplicationContext()).initDatabsee();
			dbInitialized = true;
			runOnUiThread(new Runnable(){ @Override public void run() { 
				loadingLayout.setVisibility(View.GONE);
				if(pageReady && headerShown==false){
					headerShown = true;
					headerView.promptInfoLayout.setVisibility(View.VISIBLE);
					ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					onEventMainThread(new EventConnectionTypeChanged(cm.getActiveNetworkInfo()));
				}
			 }});
		}}.start();
		
		// 保存新检测的设备
		this.saveNewDevices(getSsid(wifiInfo));
	}
	/** 取出扫描到的新设备并保存 */
	private void saveNewDevices(String ssid){
		// Pops the devices recorded as new for this SSID and stores them, passing along whether
		// the SSID has finished a scan before; it then cancels notification 8.
		Map<String, DeviceInfo> newDevices = DeviceRepository.getInstance(this).popNewDevices(ssid);
		DeviceRepository.getInstance(this).saveScanNewDevices(this, newDevices, ssid, isWifiScanInited(this, ssid));
		if(newDevices!=null && newDevices.size()!=0){
			this.hasNewDevices = true;
		}
		NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(8);
	}
	// 由onCreate函数和onNewIntent
	protected void onResume() {
		super.onResume();
		this.adManager.refreshAd();
		if(this.isEnterToolsbar()) {}
		// Refreshes the header's result time each time the screen returns to the foreground.
		this.headerView.updateResultTime();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// 从工具栏进入
		if(intent.getBooleanExtra("enter_tools_bar",false)){
			this.saveNewDevices(currentSsid);
			if(this.dbInitialized){
				this.checkAutoScan();
			}
		}
		super.onNewIntent(intent);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgReturn:
			this.onBackPressed();
			break;
		case R.id.open_wifi_button:
			// In airplane mode, the Wi-Fi button opens system settings and ignores any failure to
			// start it; otherwise it navigates to the main screen and posts an empty event.
			if(Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0)!=0){
				try {
					//跳转到系统设置界面
					startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
				} catch (Exception ex) {
				}
			}else{
				Navigator.toMain(this, 1);
				EventBus.getDefault().post(new EventEmpty());
			}
			break;
		case R.id.btn_detect:
			startDetect();
			break;
		case R.id.tv_sub_title:
			// Clears the dismiss listener set by the first-run path so that a dialog opened by
			// hand does not trigger the VPN hint on close.
			if(this.resultDialog!=null){
				this.resultDialog.setOnDismissListener(null);
			}
			showResultDialog();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		if(this.isEnterToolsbar()){
			Navigator.toMain(this, 0);
		}
		this.finish();
		super.onBackPressed();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	@Override
	protected void onDestroy() {
		// Unregisters from the bus first so no event touches views after teardown, then stops both
		// executors and the timer; a null cursor lets the adapter drop the current one.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		this.deviceQuery.shutdown();
		this.taskExecutor.shutdown();
		stopTimer();
		this.deviceAdapter.changeCursor(null);
		super.onDestroy();
	}
	/**
	 * Returns "" for missing connection info and for the placeholder "<unknown ssid>", so callers
	 * can treat both as having no SSID.
	 */
	private static String getSsid(WifiInfo wifiInfo){
		String ssid = "";
		if(wifiInfo==null){
		}else{
			ssid = wifiInfo.getSSID();
			if("<unknown ssid>".equals(ssid)) ssid = "";
		}
		return ssid;
	}
	// 关于timer的停止
	private void stopTimer(){
		// Nulling the field lets the mobile-state branch create a new timer the next time it sees
		// a null timer.
		if(this.refreshTimer!=null){
			this.refreshTimer.cancel();
			this.refreshTimer = null;
		}
	}
	private void startDetect(){
		AppLog.d("DevicesNeoActivity","startDetect");
		// Runs only with Wi-Fi mode open and no scan in progress, so repeated taps during a scan
		// are ignored.
		if(this.wifiModeOpen && this.detectStatus==0){
			this.detectStatus = 1;
			headerView.setHeaderProgressMode();
			// 后台数据库做标记
			DeviceRepository.getInstance(this).prepareScan(this.currentSsid);
			try{
				// Notifying the provider URI makes the list cursor reload, showing the marks the
				// repository just set; a failure here is only printed.
				getContentResolver().notifyChange(DevicesProvider.CONTENT_URI, null);
			}catch (Exception e) {
				e.printStackTrace();
			}
			headerView.progressBar.setProgress(0);
			// Resetting to 10 makes the first loop-0 update of the new scan pass the loop filter.
			this.prevLoop = 10;
			// 开启事件
			RemoteEvent.postRemote(new EventDeviceRefresh(37),true);
			AppLog.d("DevicesNeoActivity", "startDetect SUCCESS!");
			// 关闭弹窗
			if(this.resultDialog!=null && this.resultDialog.isShowing()){
				this.resultDialog.dismiss();
			}
		}
	}
	// 便利结束
	final void detectEnd(){
		AppLog.d("DevicesNeoActivity", "detectEnd");
		// Also called from closeWifiMode, so leaving Wi-Fi mode resets the header and loop state
		// even when no scan was running.
		this.detectStatus = 0;
		headerView.setHeaderResultMode(this.macAddress);
		this.prevLoop = 10;
		if(this.wifiModeOpen){
			// 第一次解锁弹窗
			SharedPreferences sp = getSharedPreferences("devices_activity", Context.MODE_PRIVATE);
			// On the first finished scan in Wi-Fi mode, the result dialog opens after 700 ms and
			// the flag is cleared. The VPN hint then waits until that dialog is dismissed while no
			// scan is running.
			if(sp.getBoolean("isManualFirstRun", true)){
				AppLog.d("DevicesNeoActivity", "detectEnd - showManualDialog");
				new Handler().postDelayed(new Runnable(){@Override public void run() {
					sp.edit().putBoolean("isManualFirstRun", false).commit();
					showResultDialog();
					resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(detectStatus==0 && isFinishing()==false){
								//提示VPN需要關閉
								boolean vpnStarted = StatusBarUtils.isVpnConnecting(DevicesNeoActivity.this);
								if(vpnStarted) playHintAnimation();
							}
						}});
				}},700);
			}else{
				//提示VPN需要關閉
				boolean vpnStarted = StatusBarUtils.isVpnConnecting(DevicesNeoActivity.this);
				if(vpnStarted) playHintAnimation();
			}
		}
	}
	TextView vpnHintView;
	final void playHintAnimation(){
		// Builds the two animations once. 20 dp at density 2.0 is 40 px, so slide-down moves the
		// hint from -40 to 0 and holds, and slide-up moves it from 0 to -40.
		if(slideDownAnimation==null){
			int fromX=0, fromY=0, toX=0, toY=0;
			float toDipYEnd = 20;
			int offset_y_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toDipYEnd, getResources().getDisplayMetrics());
			int from_y = fromY;
			int to_y = fromY-offset_y_dp;
			slideUpAnimation = new TranslateAnimation(fromX, toX, from_y, to_y);
			slideUpAnimation.setDuration(700);
			from_y = fromY-offset_y_dp;
			to_y = fromY+0;
			slideDownAnimation = new TranslateAnimation(fromX, toX, from_y, to_y);
			slideDownAnimation.setDuration(700);
			slideDownAnimation.setFillAfter(true);
			slideDownAnimation.setAnimationListener(new Animation.AnimationListener(){
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationEnd(Animation animation) {
					// Three seconds after the hint settles, it slides back up unless the activity
					// is finishing.
					new Handler().postDelayed(new Runnable(){@Override public void run() {
						if(isFinishing()) return;
						vpnHintView.clearAnimation();
						vpnHintView.startAnimation(slideUpAnimation);
					}}, 3000);
				}
				@Override public void onAnimationRepeat(Animation animation) {

				}});
		}
		vpnHintView.clearAnimation();
		vpnHintView.startAnimation(slideDownAnimation);
	}
	/** 关闭wifi模式（停止刷新、更新UI） */
	private void closeWifiMode(){
		AppLog.d("DevicesNeoActivity", "closeWifiMode");
		// Clears the flag before detectEnd so the first-run dialog and VPN hint are skipped, then
		// stops vendor queries and saving and empties the list and dialogs.
		this.wifiModeOpen =false;
		detectEnd(); // 便利结束
		this.deviceQuery.shutdown();	// 关闭厂商搜索
		this.taskExecutor.shutdown();
		this.currentSsid = null;
		this.headerView.setSSID(this.currentSsid);
		this.deviceAdapter.changeCursor(null);
		this.deviceAdapter.closeInfoDialog();
		if(this.resultDialog!=null && this.resultDialog.isShowing()){
			this.resultDialog.dismiss();
		}
	}
	/** 自动便利 */
	private void checkAutoScan(){
		// A scan starts automatically when this visit brought new devices or the repository
		// reports that the SSID and MAC need one; otherwise the header shows the last result.
		if(this.wifiModeOpen && this.detectStatus==0){	// 打开新的wifi的扫描，新wifi模式就会清空
			if(this.hasNewDevices || DeviceRepository.getInstance(this).needAutoScan(this.currentSsid, this.macAddress)){
				this.startDetect();
			}else{
				this.headerView.setHeaderResultMode(this.macAddress);
			}
		}
	}
	// 手机信号强度变化
	public void onEventAsync(EventMobilSignalStrengthsChanged evt){
		// Delivered on a bus background thread, so the strength is forwarded as message 3 to
		// update the icon on the main thread.
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = evt.signalStrength;
		this.uiHandler.sendMessage(msg);
	}
	// events:加载wifi数据
	public void onEventMainThread(EventConnectionTypeChanged event){
		// 加载vendor AND adapter 之后再responder EventConnectionTypeChanged
		if(this.dbInitialized && this.pageReady){
			AppLog.d("DevicesNeoActivity", "EventConnectionTypeChanged type:"+event.networkType);
			switch(event.networkType){
			case EventConnectionTypeChanged.WIFI: {
				// 如果设备是开着的。
				stopTimer();
				this.devicesInfoLayout.setVisibility(View.VISIBLE);
				this.notConnectionLayout.setVisibility(View.GONE);
				this.flightView.setVisibility(View.GONE);
				this.signalView.setVisibility(View.GONE);
				AppLog.d("DevicesNeoActivity", "openWifiMode");
				// Only the first Wi-Fi event after the mode was closed reloads SSID, MAC, scan
				// flag and cursor; later Wi-Fi events only adjust visibility.
				if(this.wifiModeOpen == false){
					AppLog.d("DevicesNeoActivity", "openWifiMode success!");
					this.wifiModeOpen =true;					
					this.deviceAdapter.changeCursor(null);		// 更新Wifi的设备 
					DeviceListAdapter adapter = deviceAdapter;
					WifiInfo wifiInfo = ((WifiManager) this.getSystemService(WIFI_SERVICE)).getConnectionInfo();
					this.currentSsid = getSsid(wifiInfo);
					if(wifiInfo!=null){
						this.macAddress = wifiInfo.getMacAddress();
					}
					this.headerView.setSSID(currentSsid);
					DeviceRepository.getInstance(this).resetScanFlag(this.currentSsid);
					this.headerView.reloadResultTime(this.macAddress);
					// Passes the SSID in the selection slot, so the provider returns that
					// network's device rows.
					Cursor cursor = getContentResolver().query(DevicesProvider.CONTENT_URI, null, currentSsid, null, null);
					adapter.changeCursor(cursor);
					if(this.dbInitialized){
						loadingLayout.setVisibility(View.GONE);
						// 检查Scan
						checkAutoScan();
					}else{
						loadingLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			case 8193:
			case 8194:
			case 8196: {
				// These three network types start a timer that posts message 3 to uiHandler every
				// 5 s after a 1 s delay, then show the not-connected layout with the signal icon.
				if(this.refreshTimer==null){
					this.refreshTimer = new Timer();
					this.refreshTimer.scheduleAtFixedRate(new TimerTask(){@Override public void run() {
						uiHandler.sendEmptyMessage(3);
					}}, 1000, 5000);
				}
				this.loadingLayout.setVisibility(View.GONE);
				this.devicesInfoLayout.setVisibility(View.GONE);
				this.notConnectionLayout.setVisibility(View.VISIBLE);
				this.flightView.setVisibility(View.GONE);
				this.signalView.setVisibility(View.VISIBLE);
				closeWifiMode();
				break;
			}
			case EventConnectionTypeChanged.OTHER:
			case EventConnectionTypeChanged.NONE: {
				// Other and no-network types stop that timer and show the flight-mode view in
				// place of the signal icon.
				stopTimer();
				this.loadingLayout.setVisibility(View.GONE);
				this.devicesInfoLayout.setVisibility(View.GONE);
				this.notConnectionLayout.setVisibility(View.VISIBLE);
				this.flightView.setVisibility(View.VISIBLE);
				this.signalView.setVisibility(View.GONE);
				closeWifiMode();
				break;
			}}
		}
	}
	// 扫描过程结果
	public void onEventMainThread(EventScanWifiDeviceUpdate event) {
		// The guards discard null events, updates from another request flag, updates while idle
		// and updates that arrive before the vendor database is ready.
		if(event == null){
			// 信息为空
			AppLog.d("DevicesNeoActivity", "onEventScanUpdate -- ignore, event is null, detectStatus:"+this.detectStatus);
			return;
		}
		int n = event.loop;
		if(event.scanFlag != 37){
			// 如果不是当前的vendor的
			AppLog.d("DevicesNeoActivity", "onEventScanUpdate -- ignore(Flag diff!), loop:"+n+", prevLoop:"+this.prevLoop+", detectStatus:"+this.detectStatus);
			return;
		}
		if(this.detectStatus == 0){
			AppLog.d("DevicesNeoActivity", "onEventScanUpdate -- ignore, loop:"+n+", prevLoop:"+this.prevLoop+", detectStatus:"+this.detectStatus);
			return;
		}
		if(this.dbInitialized==false){
			AppLog.d("DevicesNeoActivity", "onEventScanUpdate -- ignore(VendorNotReady), loop:"+n+", prevLoop:"+this.prevLoop+", detectStatus:"+this.detectStatus);
			return;
		}
		//过滤
		boolean isValidLoop = false;
		// Accepts loop 0 first, then only 0 or -1. For example, prevLoop 10 with n 0 passes; then
		// prevLoop 0 with n 5 is dropped, and after n -1 nothing passes until prevLoop is reset to
		// 10.
		if(this.prevLoop==10 && n==0){	// 刚刚开始
			isValidLoop = true;
		}else if(this.prevLoop==0 && (n==0|| n==-1)){	// 获取网关结束之后（软件）
			isValidLoop = true;
		}
		if(isValidLoop==false){
			AppLog.d("DevicesNeoActivity", "onEventScanUpdate -- ignore(invalid loop), loop:"+n+", prevLoop:"+prevLoop+", detectStatus:"+this.detectStatus);
			return;	
		}
		this.prevLoop = n;
		AppLog.d("DevicesNeoActivity", "onEventScanUpdate, loop:"+n+", mSSID:"+this.currentSsid+", eventSSID:"+event.ssid+", gateway:"+event.gateway+", detectStatus:"+this.detectStatus+", "
			+"deviceAll:"+(event.allDevices!=null?event.allDevices.size():0)+", deviceIncrem:"+(event.incrementalDevices!=null?event.incrementalDevices.size():0));
		// Results are saved only when they belong to the network currently shown; an empty
		// currentSsid never matches.
		boolean ssidMatch = !TextUtils.isEmpty(currentSsid) && currentSsid.equals(event.ssid);		//SSID一致
		if(ssidMatch){
			{
				AppLog.d("DevicesNeoActivity", "onEventScanUpdate —— save in db");
				// The save task is told whether this is the final update (loop -1) and whether the
				// SSID has finished a scan before.
				ScanResultSaveTask task = new ScanResultSaveTask(
						event, this.macAddress, n==-1, event.gateway, 
						isWifiScanInited(this,this.currentSsid), this, this);
				this.taskExecutor.submit(task);
			}
			{
				// Vendor lookup for every device in the update runs on the same executor after the
				// save task is submitted.
				DeviceQueryTask task = new DeviceQueryTask(event.allDevices, this.deviceQuery, this.macAddress, event.gateway, this);
				this.taskExecutor.submit(task);
			}
		}else{
			AppLog.d("DevicesNeoActivity", "onEventScanUpdate ——ssid error");
		}
		// 最后--- -1意味着结束了。 
		if(n==-1){
			AppLog.d("DevicesNeoActivity", "onEventScanUpdate ——wifi scan finished");
		}
		// Copies the totals for the handler, which reads these fields on the main thread.
		if(n!=-2){
			maxProgress = event.maxProgress;
			currentProgress = event.progress;
			this.uiHandler.sendEmptyMessage(0);
		}
	}
	// 过程回调 标示结束
	@Override
	public void onScanFinish(String event_ssid) {
		AppLog.d("DevicesNeoActivity", "onScanFinish —wifi scan real finished! mSSID:"+currentSsid+", event_ssid:"+event_ssid);
		// Only a finish for the SSID still shown marks it as scanned and ends the scan through
		// message 6, so a late finish after a network change is ignored.
		if(currentSsid!=null && currentSsid.equals(event_ssid)){
			//便利结束！！！
			setWifiScanInited(this,currentSsid);
			this.uiHandler.sendEmptyMessage(6);
		}
	}
	@Override
	public void onDeviceQueryFinish(DeviceInfo deviceInfo) {
		// While a scan is running, vendor results are left for the scan's own refreshes; once it
		// ends, each result reloads the list through the provider URI.
		if(this.detectStatus == 0){
			AppLog.d("DevicesNeoActivity", "onDeviceQueryFinish after scanRealFinish");
			getContentResolver().notifyChange(DevicesProvider.CONTENT_URI, null);
		}
	}
	@Override
	public void onKnownStatusChange(String key, boolean isKnown) {
		// Marking a device known or unknown recounts the strangers shown in the header.
		headerView.reloadStrangeResult();
	}
	final void showResultDialog() {
		// One dialog instance is reused; it is refilled with the header's current counts and the
		// repository's offline-stranger count each time it is shown.
		if(this.resultDialog==null){
			this.resultDialog = new ManualScanResultDialog(this);
		}
		if(this.isFinishing()==false && this.resultDialog.isShowing()==false){
			DeviceRepository mgr = DeviceRepository.getInstance(this);
			resultDialog.setData(headerView.onlineCount, headerView.strangerCount,mgr.getOfflineStrangerCount(currentSsid), headerView.newDeviceCount,headerView.getLastUpdateTime());
			resultDialog.show();
		}
	}
	public static boolean isWifiScanInited(Context context,String ssid){
		boolean hasInited = false;
		// A null or empty SSID always reads as not scanned, and setWifiScanInited stores nothing
		// for one.
		if(!TextUtils.isEmpty(ssid)){
			SharedPreferences sp = context.getApplicationContext().getSharedPreferences("devices_activity", Context.MODE_MULTI_PROCESS);
			String key = getScanInitKey(ssid);
			hasInited = sp.getBoolean(key, false);
		}
		return hasInited;
	}
	private static void setWifiScanInited(Context context,String ssid){
		if(!TextUtils.isEmpty(ssid)){
			SharedPreferences sp = context.getApplicationContext().getSharedPreferences("devices_activity", Context.MODE_PRIVATE);
			String key = getScanInitKey(ssid);
			sp.edit().putBoolean(key, true).commit();
		}
	}
	private static String getScanInitKey(String ssid){
		// Each character in the class, which includes ASCII and full-width punctuation, becomes an
		// underscore; for example, "Guest#1" gives "wifi_scan_init_Guest_1".
		return ssid==null? ssid : 
				"wifi_scan_init_"+ssid.replaceAll("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：\"”“’。，、？|-]", "_");
	}
	public static long getLastUpdateTime(Context context) {
		// Long.MAX_VALUE is returned for a null context, and by the repository when there is no
		// connection info.
		long value = Long.MAX_VALUE;		// 最大的值
		if(context!=null){
			WifiManager wm = (WifiManager) context.getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
			// Uses the raw SSID from connection info, or "" with no info, together with its MAC.
			String macAddress = wifiInfo!=null?wifiInfo.getMacAddress() : null;
			DeviceRepository mgr = DeviceRepository.getInstance(context);
			value = mgr.getLastUpdateTime(wifiInfo!=null?wifiInfo.getSSID() : "", macAddress);
		}
		return value;
	}
}

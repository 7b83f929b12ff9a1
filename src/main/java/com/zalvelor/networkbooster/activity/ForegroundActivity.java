/*
 * Serves as the base activity. On create it binds LocalService and refreshes the app language. On
 * each resume it reports any pending notification click and, once per instance when the stored day
 * differs from today, sends base data, both on background threads. A static count of resumed
 * instances is raised in onResume and lowered in onPause. After each change, an EventForeground
 * holding "count above zero" is posted remotely.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.eventbus.message.EventForeground;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.service.LocalService;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.LanguageManager;
import com.zalvelor.networkbooster.utils.NotifyReporter;

/**
 * Base activity: binds LocalService, refreshes the language and reports
 * whether any of these activities is in the foreground.
 */
public class ForegroundActivity extends Activity{

	private ApplicationEx application; 
	/**
	 * Limits the base data report to one per activity instance, even while the stored day stays
	 * out of date.
	 */
	private boolean dailyStatsSent = false;
	private LanguageManager languageManager;
	/**
	 * Both callbacks do nothing; the connection only keeps the service bound for the activity's
	 * life.
	 */
	protected ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
		
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
		}
	};
	
	@Override
	protected void onDestroy() {
		// The empty layout is set before the superclass teardown. The service is unbound
		// afterwards to match the bind in onCreate.
		setContentView(R.layout.view_null);
		super.onDestroy();
		unbindService(serviceConnection);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService(new Intent(this, LocalService.class), serviceConnection, Context.BIND_AUTO_CREATE);

		// init must come before get; the null check covers the case where get yields no manager.
		LanguageManager.init(getApplicationContext());
		languageManager = LanguageManager.get();
		if(languageManager!=null){
			languageManager.refreshLanguage();
		}
		
		application = (ApplicationEx)getApplication();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent's extras are copied into the stored intent, because onResume and
		// isEnterToolsbar read from getIntent rather than from the new intent.
		getIntent().putExtra("NOTIFICATION_FLAG", intent.getStringExtra("NOTIFICATION_FLAG"));
  		getIntent().putExtra("enter_tools_bar", intent.getBooleanExtra("enter_tools_bar", false));
	}
	
	/**
	 * Shared by all subclasses. A value above zero means at least one instance is between onResume
	 * and onPause.
	 */
	private static  volatile int foregroundCount = 0;
	@Override
	protected void onResume() {
		super.onResume();
		String notiFlag = getIntent().getStringExtra("NOTIFICATION_FLAG");
		if(notiFlag!=null){
			if(notiFlag.equals("click_notification_3g_4g_traffic")
					||notiFlag.equals("click_notification_back_traffic")){
			}else if(notiFlag.equals("click_notification_weak_signals")){
				
			}
			else if(notiFlag.equals("click_notification_data_plan")){
				
			}
			else if( notiFlag.equals("click_notification_wifi_scan_newdev")){

			}
			else if(notiFlag.equals("click_notification_data_usage")) {
				
			}else if( notiFlag.equals("show_toast_news_weather")){
			}
			
			// The click report runs on its own thread so it stays off the main thread.
			new Thread(new NotificationClickReportTask(this, notiFlag)).start();
			// The flag is blanked after reporting, so a later resume of the same intent does not
			// report the click again.
			getIntent().putExtra("NOTIFICATION_FLAG", "");

		}
		
		
		// used_day_base holds a day-of-year number, 0 when unset, which is compared with today's.
		int lastDayOfYear = application.getGlobalSettingPreference().getInt("used_day_base", 0);
		if (lastDayOfYear != AppUtils.getTodayDayInYear() && !dailyStatsSent) {//检测时日期已经有变化
			dailyStatsSent = true;
			new Thread(new BaseDataReportTask(this)).start();
		}
		
		// For example, if activity B resumes before A pauses, the count goes from 1 to 2 and then
		// back to 1, so every event in that hand-over reports true.
		foregroundCount++;
		RemoteEvent.postRemote(new EventForeground(foregroundCount > 0), false);
	}
	@Override	
	protected void onPause() {
		super.onPause();
		foregroundCount--;
		RemoteEvent.postRemote(new EventForeground(foregroundCount > 0), false);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * True only when the launching intent, or the latest intent copied in by onNewIntent, set
	 * enter_tools_bar.
	 */
	protected boolean isEnterToolsbar(){
		return getIntent().getBooleanExtra("enter_tools_bar", false);
	}
	
	static final class NoOpServiceConnection
		implements ServiceConnection
	{
		final ForegroundActivity activity;

		NoOpServiceConnection(ForegroundActivity activity)
		{
			this.activity = activity;
		}

		public final void onServiceConnected(ComponentName name, IBinder service)
		{
		}

		public final void onServiceDisconnected(ComponentName name)
		{
		}
	}

	/**
	 * Sends the notification click statistics for the given flag when run.
	 */
	static final class NotificationClickReportTask
		implements Runnable
	{
		final ForegroundActivity activity;
		final String notificationFlag;

		NotificationClickReportTask(ForegroundActivity activity, String notificationFlag)
		{
			this.activity = activity;
			this.notificationFlag = notificationFlag;
		}

		public final void run()
		{
			NotifyReporter.statisticsNotificationClick(this.notificationFlag, activity);
		}
	}

	/**
	 * Sends the daily base data when run.
	 */
	static final class BaseDataReportTask
		implements Runnable
	{
		final ForegroundActivity activity;

		BaseDataReportTask(ForegroundActivity activity)
		{
			this.activity = activity;
		}

		public final void run()
		{
			NotifyReporter.sendBaseData(activity);
		}
	}

}

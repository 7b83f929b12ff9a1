/*
 * Samples per-app network speed about once a second while NetworkSpeedActivity is monitoring and
 * not finishing. Each pass refreshes the app list and turns each monitored app's byte counters
 * into down and up speeds since its last sample. It adds those speeds to the activity's pending
 * totals, then sorts the sampled apps and posts them to the handler through
 * NetworkSpeedUpdateRunnable. The pending totals are zeroed once the loop ends.
 */
package com.zalvelor.networkbooster.activity;

import android.net.TrafficStats;

import com.zalvelor.networkbooster.beans.AppInfo2;
import com.zalvelor.networkbooster.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class NetworkSpeedRefreshThread extends Thread {
	final NetworkSpeedActivity activity;
	@Override
	public final void run() {
		try {
			while (activity != null&&activity.monitoring&&!activity.isFinishing()) {
				long nowTime = System.currentTimeMillis();
				activity.refreshAppList(false);
				final List<AppInfo2> tempList=new ArrayList<AppInfo2>();
				for(int i=0;i<activity.monitoredAppList.size();i++){
				
				AppInfo2 appInfo = activity.monitoredAppList.get(i);
				long time = System.currentTimeMillis();
				long timeInterval= time - appInfo.getLastRefreshTime();
				// A zero interval would divide by zero below, so that app is skipped for this
				// pass.
				if (timeInterval == 0) {
					continue;
				}
				
				//down
				long rxBytes=TrafficStats.getUidRxBytes(appInfo.getUid());
				long rx=rxBytes-appInfo.getLastDownData();
				// Gives bytes per second; for example, 50,000 new bytes over 500 ms gives 50,000 *
				// 1000 / 500 = 100,000.
				long downSpeed = rx*1000 / timeInterval;
				String downSpeedText = AppUtils.formatDataUseSize(downSpeed) + "/s";
				appInfo.setDownSpeed(downSpeedText);
				appInfo.setDownSpeedLong(downSpeed);
				
				//up
				long txBytes=TrafficStats.getUidTxBytes(appInfo.getUid());
				long tx=txBytes-appInfo.getLastUpData();
				long upSpeed = tx*1000 / timeInterval;
				String upSpeedText = AppUtils.formatDataUseSize(upSpeed) + "/s";
				appInfo.setUpSpeed(upSpeedText);
				appInfo.setUpSpeedLong(upSpeed);
				
				// The new counters and time become the baseline for the next pass.
				appInfo.setLastRefreshTime(System.currentTimeMillis());
				appInfo.setLastDownData(rxBytes);
				appInfo.setLastUpData(txBytes);
				tempList.add(appInfo);
				activity.pendingDownBytes +=appInfo.getDownSpeedLong();
				activity.pendingUpBytes +=appInfo.getUpSpeedLong();
				
			}
				// The list is ordered by AppInfo2's own comparison.
				Collections.sort(tempList);
				activity.refreshTotalSpeed();
				long now = System.currentTimeMillis()-nowTime;
				
				// Sleeping for the rest of the second keeps passes about 1000 ms apart; for
				// example, a pass that took 300 ms then sleeps 700 ms.
				if(now<1000L){
                //如果列表为空，则不休眠，否则会增加获取列表时间
					if(activity.appInfoList.size()==0){
						Thread.sleep(20);
					}else{
						Thread.sleep(1000L-now);
					}
				}

			
			// Each pass posts a new list, so the handler never reads a list this thread is still
			// filling.
			activity.handler.post(new NetworkSpeedUpdateRunnable(this, tempList));
			
			}
			
			
			activity.pendingUpBytes=0;
			activity.pendingDownBytes=0;
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private NetworkSpeedRefreshThread(NetworkSpeedActivity activity) {
		super();
		this.activity = activity;
	}

	NetworkSpeedRefreshThread(NetworkSpeedActivity activity, byte byte0) {
		this(activity);
	}

}

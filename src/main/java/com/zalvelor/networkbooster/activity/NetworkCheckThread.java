/*
 * Runs a staged network check for CheckAllActivity's handler on a background thread. With no
 * active network it sends 7, and on mobile data it sends 6. Otherwise it sends steps 0 to 3, each
 * with arg1 1 after a random pause, and then sends 5.
 */
package com.zalvelor.networkbooster.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

final class NetworkCheckThread extends Thread {
	@Override
	public final void run() {
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) checkActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if ( networkInfo== null) {
				checkActivity.messageHandler.sendEmptyMessage(7);
				
				
			}else if(networkInfo.getType()==ConnectivityManager.TYPE_MOBILE){

				checkActivity.messageHandler.sendEmptyMessage(6);
					}
			
			
			else {
				
				for (int i = 0; i < 4; i++) {
					// Math.random is in [0,1), so the delay runs from 1000 ms up to just under
					// 2500 ms.
					Thread.sleep((long) (Math.random() * 1500) + 1000);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.what = i;

					checkActivity.messageHandler.sendMessage(msg);
				}
				Thread.sleep(300);
				checkActivity.messageHandler.sendEmptyMessage(5);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	NetworkCheckThread(CheckAllActivity activity) {
		super();
		checkActivity = activity;
	}

	private final CheckAllActivity checkActivity;

}

/*
 * Runs one numbered step of the network security check on a background thread. It reports the
 * outcome to CheckAllActivity's handler as a Message whose what is the step and arg1 the result.
 * Step 0 creates the WifiConnectionHelper that steps 1 to 4 call, so it must run first. setnStep
 * picks the step and must be called before start.
 */
package com.zalvelor.networkbooster.activity;

import android.os.Message;
import android.os.SystemClock;

import com.zalvelor.networkbooster.manager.WifiConnectionHelper;

final class CheckStepThread extends Thread {
	 CheckStepThread(CheckAllActivity checkAllActivity) {
		super();
		checkActivity = checkAllActivity;
	}


	public final void setnStep(int nStep) {
		this.step = nStep;
	}


	@Override
	public final void run() {
		super.run();
		int nRet = -1;
		// Any step other than 0 needs the helper created in step 0; without it, the thread ends
		// without sending anything.
		if (checkActivity.networkManager != null ||
				step == 0) {
			switch (step) {
			case 2: {
				final boolean ret = checkActivity.networkManager
						.checkDns();
				nRet = ret ? 1 : 0;
				SystemClock.sleep(500);
			}
				break;
			case 3: {
				// Step 2 maps a true check to 1, while steps 3 and 4 map a true check to 0.
				nRet = checkActivity.networkManager.checkArp() ? 0 : 1;
				SystemClock.sleep(500);
			}
				break;
			case 4: {
				nRet = checkActivity.networkManager.checkHttpsHook() ? 0 : 1;
				SystemClock.sleep(100);
			}
				break;
			case 0: {
				checkActivity.networkManager = new WifiConnectionHelper(checkActivity);
				nRet = 1;
				SystemClock.sleep(500);
			}
			break;
			case 1: {
				 nRet=-1;
				int wifiSecureType = checkActivity.networkManager.getEncryptionType();
				// Encryption types -1 and 0 give 0, type 1 gives 1, and types 2 and 3 give 2. Any
				// other value leaves -1, so no message is sent.
				switch (wifiSecureType) {
					case -1:
					case 0:nRet=0;
						break;
					case 1:nRet=1;
						break;
					case 2:
					case 3:nRet=2;
						break;
				}
				SystemClock.sleep(500);
			}
			break;
			case 5: {
				SystemClock.sleep(300);
				// With checkTag 0, the handler shows the acceleration screen. Any other tag stops
				// the shield animation and opens the security result. Either way nRet stays -1.
				int tag = checkActivity.getIntent().getIntExtra("checkTag", -1);
				if (tag == 0) {
					checkActivity.messageHandler.post(new FinishCheckRunnable(this));
					return;

				}else{
					checkActivity.stopShieldAnimation();
					checkActivity.toSecurityResult(true, 4, null);
				}


			}
			// the last step sends no result message
			default:
				break;
			}
			if (nRet >= 0) {

				Message msg = Message.obtain();
				msg.what = step;
				msg.arg1 = nRet;
				checkActivity.messageHandler.sendMessage(msg);
			}
		}
	}


	final CheckAllActivity checkActivity;
	private int step = 0;
}

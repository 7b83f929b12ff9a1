/*
 * Posted to CheckAllActivity's handler by the final check step when checkTag is 0, so the
 * acceleration screen is shown on the handler's thread.
 */
package com.zalvelor.networkbooster.activity;

final class FinishCheckRunnable implements Runnable {
	@Override
	public final void run() {
		
		checkStepThread.checkActivity.showWifiAcceleration();
	}
	
	FinishCheckRunnable(CheckStepThread a) {
		this.checkStepThread = a;
		
	}
	private final CheckStepThread checkStepThread;
}

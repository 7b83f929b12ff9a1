package com.zalvelor.networkbooster.manager;

import android.content.Context;

public final class AdRequester {
  /**
   * Static, so the value is shared by every instance.
   */
  private static long lastAdTime = 0L;
  final Context context;
  private boolean adLoaded = false;
  private AdLoadListener listener;

  public AdRequester(Context context, AdLoadListener listener) {
    this.context = context;
    this.listener = listener;
  }

  /**
   * Always reports failure through the listener, since no ad network is built in; when something
   * was loaded or AdController.hasFBApp returns true it also marks the ad as loaded.
   */
  public final void requestAD() {
    boolean canRequest = System.currentTimeMillis() - lastAdTime > 3600000L;
    if (!canRequest && false) {
      if (this.listener != null) {
      }
    } else if (!this.adLoaded && !AdController.hasFBApp(this.context)) {
      if (this.listener != null) {
        this.listener.onAdLoadFailed();
      }
    } else {
      this.adLoaded = true;
      // No ad network is built in, so an ad never arrives here either: report the failure, or
      // the caller waits for good.
      if (this.listener != null) {
        this.listener.onAdLoadFailed();
      }
    }
  }

  public final void clearAdRegister() {
  }
}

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
   * Reports failure through the listener when nothing is loaded and AdController.hasFBApp returns
   * false; otherwise it marks the ad as loaded.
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
    }
  }

  public final void clearAdRegister() {
  }
}

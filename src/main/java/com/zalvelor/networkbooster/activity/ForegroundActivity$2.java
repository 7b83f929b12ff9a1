package com.zalvelor.networkbooster.activity;

import com.zalvelor.networkbooster.utils.NotifyReporter;

/**
 * Wraps the notification-click report for notificationFlag in a Runnable, so the caller chooses
 * where it runs.
 */
final class ForegroundActivity$2
  implements Runnable
{
  final ForegroundActivity activity;
  final String notificationFlag;

  ForegroundActivity$2(ForegroundActivity activity, String str)
  {
    this.activity = activity;
    this.notificationFlag = str;
  }

  public final void run()
  {
    NotifyReporter.statisticsNotificationClick(this.notificationFlag, activity);
  }
}

package com.zalvelor.networkbooster.activity;

import com.zalvelor.networkbooster.utils.NotifyReporter;

/**
 * Runnable that sends base data for the activity through NotifyReporter.
 */
final class ForegroundActivity$3
  implements Runnable
{
  final ForegroundActivity activity;

  ForegroundActivity$3(ForegroundActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    NotifyReporter.sendBaseData(activity);
  }
}

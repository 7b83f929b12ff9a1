package com.zalvelor.networkbooster.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Both callbacks are empty, so connecting or losing the service changes no state here.
 */
final class ForegroundActivity$1
  implements ServiceConnection
{
  final ForegroundActivity activity;

  ForegroundActivity$1(ForegroundActivity activity)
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

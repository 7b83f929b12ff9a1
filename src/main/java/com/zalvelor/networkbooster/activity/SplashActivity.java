/*
 * Shows the splash layout and, after 500 ms, opens MainActivity with no fragment index and the
 * measured height of big_layout. The delay is posted in onStart and cancelled in onStop, so
 * leaving early stops the launch and returning posts it again.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.utils.StatusBarUtils;

public class SplashActivity
  extends Activity
{
  private Handler handler;
  private Runnable startMainTask;
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    StatusBarUtils.translucentStatusBar(this);
  }

  public void startMain()
  {
    Intent mainIntent = Navigator.getMainIntent(this, -1, false);
    View thisView = findViewById(R.id.big_layout);
    if (thisView != null)
      mainIntent.putExtra("height", thisView.getHeight());
    startActivity(mainIntent);
    // Finishing here takes the splash out of the back stack once MainActivity starts.
    finish();
  }

  protected void onStart()
  {
    super.onStart();
    handler = new Handler();
    startMainTask = new Runnable() {
      public final void run()
      {
        startMain();
      }
    };
    handler.postDelayed(startMainTask, 500);
  }

  protected void onStop()
  {
    super.onStop();
    if (handler != null)
      handler.removeCallbacks(startMainTask);
  }
}

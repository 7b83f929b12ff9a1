/*
 * Lets the user set up, start and stop a portable Wi-Fi hotspot, and reflects hotspot, Wi-Fi,
 * client-count and connection-type broadcasts in the screen. onCreate binds the views, loads the
 * current hotspot configuration and state through WifiApController, configures the ad controller
 * and finally registers with EventBus for sticky events. Clicks validate the SSID and password,
 * open or close the hotspot and run the open or close animations; the event handlers then
 * re-enable the buttons that those paths disabled. The password switch is stored under
 * "is_set_ap_pass" in shared preferences and re-read on resume and on every click. The
 * ignoreEvents flag starts true and is cleared by the first click or the first hotspot-enabled UI
 * update, which gates Wi-Fi re-enabling and the open-button reset.
 */
package com.zalvelor.networkbooster.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.eventbus.message.EventWifiApClientsChanged;
import com.zalvelor.networkbooster.eventbus.message.EventWifiApStateChanged;
import com.zalvelor.networkbooster.eventbus.message.EventWifiStateChanged;
import com.zalvelor.networkbooster.manager.AdCallback;
import com.zalvelor.networkbooster.manager.AdController;
import com.zalvelor.networkbooster.manager.DisplayUtils;
import com.zalvelor.networkbooster.manager.WifiApController;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.NetworkUtils;
import com.zalvelor.networkbooster.utils.StatusBarUtils;
import com.zalvelor.networkbooster.view.WaterWaveView;

public class PortableHotspotActivity extends ForegroundActivity
  implements View.OnClickListener
{
  /**
   * Whether the hotspot is believed to be on: seeded from isWifiApEnabled, set from openWifiAp's
   * result and negated from closeWifiAp's result.
   */
  private boolean apEnabled = false;
  /**
   * Mirror of the "is_set_ap_pass" preference, which defaults to true when absent, so password
   * protection is on at first run.
   */
  private boolean apPasswordEnabled;
  private WifiApController apHelper;
  private AdController adHelper;
  private LinearLayout adLayout;
  LinearLayout circleLayout;
  private TextView dataInfoText;
  private TextView errorInfoText;
  Button closeButton;
  LinearLayout openStateLayout;
  private LinearLayout closeStateLayout;
  private LinearLayout infoLayout;
  private EditText passwordInput;
  /**
   * Kept only when getWifiApConfiguration returns null; it is eight characters, the minimum the
   * open path accepts.
   */
  private String password = "12345678";
  private LinearLayout passLayout;
  private LinearLayout passSwitchLayout;
  private ImageView passSwitchIcon;
  Button openButton;
  private RelativeLayout returnLayout;
  private EditText ssidInput;
  private String ssid = "WiFiAp";
  private TextView ssidText;
  private TextView passwordText;
  TextView connectedCountText;
  private WaterWaveView waveView;
  private WifiManager wifiManager;
  /**
   * True until user interaction, so events delivered at sticky registration neither sleep,
   * re-enable Wi-Fi nor reset the open button.
   */
  boolean ignoreEvents = true;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_protable_hotspot);
    StatusBarUtils.translucentStatusBar(this);
    this.connectedCountText = ((TextView)findViewById(R.id.tv_wifi_ap_connected_count));
    this.returnLayout = ((RelativeLayout)findViewById(R.id.imgReturn));
    this.ssidInput = ((EditText)findViewById(R.id.et_protable_ssid));
    this.passwordInput = ((EditText)findViewById(R.id.et_protable_pass));
    this.passSwitchLayout = ((LinearLayout)findViewById(R.id.ll_pass_switch));
    this.passSwitchIcon = ((ImageView)findViewById(R.id.iv_pass_switch));
    this.openButton = ((Button)findViewById(R.id.btn_open_protable));
    this.passLayout = ((LinearLayout)findViewById(R.id.ll_ap_pass));
    this.closeButton = ((Button)findViewById(R.id.btn_close_protable));
    this.openStateLayout = ((LinearLayout)findViewById(R.id.wifi_ap_open_state));
    this.closeStateLayout = ((LinearLayout)findViewById(R.id.wifi_ap_close_state));
    this.circleLayout = ((LinearLayout)findViewById(R.id.wifi_ap_circle));
    this.infoLayout = ((LinearLayout)findViewById(R.id.wif_ap_info));
    this.ssidText = ((TextView)findViewById(R.id.tv_ap_ssid));
    this.passwordText = ((TextView)findViewById(R.id.tv_ap_pass));
    this.waveView = ((WaterWaveView)findViewById(R.id.wifi_ap_wave));
    this.adLayout = ((LinearLayout)findViewById(R.id.ad_linearLayout));
    this.adLayout.setVisibility(View.VISIBLE);
    this.errorInfoText = ((TextView)findViewById(R.id.tv_hotspot_error_info));
    this.dataInfoText = ((TextView)findViewById(R.id.tv_hotspot_data_info));
    this.waveView.setWaveColor(getResources().getColor(R.color.button_green_color));
    this.waveView.setFillWaveSourceShapeRadius(DisplayUtils.dp2Px(24));
    this.wifiManager = ((WifiManager)getSystemService(Context.WIFI_SERVICE));
    this.apHelper = new WifiApController(this);
    // With a null configuration the default SSID and password above stay in the inputs.
    WifiConfiguration config = this.apHelper.getWifiApConfiguration();
    if (config != null) {
      this.ssid = config.SSID;
      this.password = config.preSharedKey;
    }
    this.ssidInput.setText(this.ssid);
    this.passwordInput.setText(this.password);
    this.apEnabled = this.apHelper.isWifiApEnabled();
    // A hotspot already running shows the running layout straight away, without the open
    // animation.
    if (this.apEnabled) {
      this.openStateLayout.setVisibility(View.INVISIBLE);
      this.circleLayout.setVisibility(View.VISIBLE);
      this.closeStateLayout.setVisibility(View.VISIBLE);
      this.ssidText.setText(this.ssid);
      this.passwordText.setText(this.password);
    }
    this.adHelper = new AdController();
    this.adHelper.context = this;
    this.adHelper.activity = this;
    this.adHelper.fbEnabled = true;
    this.adHelper.admobEnabled = true;
    this.adHelper.isCache = false;
    this.adHelper.admobUnitId = "YOUR_ADMOB_AD_UNIT_ID";
    this.adHelper.fbPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID";
    this.adHelper.admobHeight = 64;
    this.adHelper.refreshInterval = 120000;
    this.adHelper.minRefreshInterval = 60000;
    this.adHelper.adLayout = R.layout.facebook_bottom_banner_ad;
    this.adHelper.adView = this.findViewById(android.R.id.content);
    this.adHelper.setCallback(new AdCallback() {
      public final void onAdmobLoaded()
      {
        AppLog.e("PortableHotspotActivity", "onAdmobLoaded");
      }

      public final void onAdmobFailed(int errorCode)
      {
        AppLog.e("PortableHotspotActivity", "onAdmobFailed = " + errorCode);
      }

      public final void onFbLoaded()
      {
        AppLog.e("PortableHotspotActivity", "onFbLoaded");
      }

      public final void onFbFailed(int errorCode)
      {
        AppLog.e("PortableHotspotActivity", "onFbFailed = " + errorCode);
      }
    });
    this.adHelper.initAd();
    this.returnLayout.setOnClickListener(this);
    this.openButton.setOnClickListener(this);
    this.passSwitchLayout.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    // Registered last because sticky events can be delivered during registration, and the handlers
    // use closeButton, apEnabled and wifiManager, which must already be set.
    EventBus.getDefault().registerSticky(this);
  }

  protected void onResume()
  {
    super.onResume();
    if (this.isEnterToolsbar());
    if (this.adHelper != null) {
      this.adHelper.refreshAd();
    }
    // Re-read on every resume so the switch matches the stored value even if it changed while this
    // screen was away.
    SharedPreferences mGlobalPref = getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE);
    this.apPasswordEnabled = mGlobalPref.getBoolean("is_set_ap_pass", true);
    this.updatePassSwitch(this.apPasswordEnabled);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  public void onBackPressed()
  {
    // When entered from the toolbar, the main screen is opened before this one finishes.
    if (this.isEnterToolsbar()) {
      Navigator.toMain(this, 0);
    }
    this.finish();
    super.onBackPressed();
  }

  public void onClick(View view)
  {
    // The first click hands control of the buttons to the broadcast handlers from then on.
    if (this.ignoreEvents) {
      this.ignoreEvents = false;
    }
    SharedPreferences mGlobalPref = getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE);
      this.apPasswordEnabled = mGlobalPref.getBoolean("is_set_ap_pass", true);
    switch (view.getId())
	  {
      case R.id.imgReturn:
        this.onBackPressed();
        break;
      case R.id.ll_pass_switch:
        // The negated value is shown and stored, but the field itself is not flipped; it resyncs
        // because every click re-reads the preference first.
        this.updatePassSwitch(!this.apPasswordEnabled);
         mGlobalPref.edit()
      .putBoolean("is_set_ap_pass", !this.apPasswordEnabled).commit();
        break;
      case R.id.btn_open_protable:
        InputMethodManager imm = (InputMethodManager)this.getSystemService("input_method");
        // Hides the keyboard so the layout change and animation are not covered.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        this.ssid = this.ssidInput.getText().toString();
        // The SSID must be 4 to 30 characters: "Hot" (3) is rejected with a toast, "MyHotspot" (9)
        // passes.
        if ((this.ssid.length() < 4) || (this.ssid.length() > 30) || TextUtils.isEmpty(this.ssid)) {
          Toast.makeText(this.getApplicationContext(), R.string.protable_fill_name_prompt, Toast.LENGTH_SHORT).show();
          break;
        }
        // With protection on, the password needs at least 8 characters; with it off, an empty
        // password and the false flag go to openWifiAp.
        if (this.apPasswordEnabled)
		{
          this.password = this.passwordInput.getText().toString();
          if ((this.password.length() < 8) || TextUtils.isEmpty(this.password))
		  {
            Toast.makeText(this, R.string.protable_fill_pass_prompt, Toast.LENGTH_SHORT).show();
            break;
          }
        } else
		{
          this.password = "";
        }
        this.apEnabled = this.apHelper.openWifiAp(this.ssid, this.password, this.apPasswordEnabled);
        if (this.apEnabled) {
          this.openStateLayout.setVisibility(View.INVISIBLE);
          this.circleLayout.setVisibility(View.VISIBLE);
          this.closeStateLayout.setVisibility(View.VISIBLE);
          // measure(0, 0) measures unconstrained so the height is known before layout; offset is
          // that height plus 200dp.
          this.closeStateLayout.measure(0, 0);
          final int h = this.closeStateLayout.getMeasuredHeight();
          final int offset = h + DisplayUtils.dp2Px(200);
          final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.closeStateLayout.getLayoutParams();
          // The negative margin parks the layout above its place; the animation translates it down
          // by fraction*offset, so at the end the two cancel. Example: height 300px and 200dp =
          // 600px gives offset 900, margin -900, translation 0 to 900.
          params.topMargin = -offset;
          this.closeStateLayout.setLayoutParams(params);
          this.closeStateLayout.setVisibility(View.VISIBLE);
          this.ssidText.setText(this.ssid);
          this.passwordText.setText(this.password);
          this.closeButton.setBackgroundResource(R.color.button_green_color);
          this.closeButton.setText(this.getResources().getString(R.string.protable_open_in));
          // The close button stays disabled with the "opening" text until the hotspot-enabled
          // event restores it.
          this.closeButton.setEnabled(false);
          final LinearLayout view2 = this.closeStateLayout;
          // The evaluator serves only as a per-frame callback driving alpha and translation from
          // the fraction; the value it returns is null and unused.
          ValueAnimator v = ValueAnimator.ofObject((TypeEvaluator)new TypeEvaluator() {
            public final Object evaluate(final float fraction, final Object startValue, final Object endValue) {
              view2.setAlpha(fraction);
              view2.setTranslationY(fraction * offset);
              return null;
            }
          }, new Object[] { new Object() });
          v.setDuration(1500);
          v.start();
          break;
        } else
		{
          Toast.makeText(this, R.string.protable_hotspot_open_error, Toast.LENGTH_SHORT).show();
        }
        break;

      case R.id.btn_close_protable:
        if (this.apEnabled) {
          // closeWifiAp returning true means closed, so apEnabled becomes false; on failure
          // apEnabled stays true and the layout is unchanged.
          this.apEnabled = !this.apHelper.closeWifiAp();
          if (!this.apEnabled) {
            this.showClosedState();
          }
        } break;
    }
  }

  /**
   * Changes only the icon and the password row's visibility; storing the value is the caller's
   * job.
   */
  private void updatePassSwitch(boolean state)
  {
    if (state) {
      this.passSwitchIcon.setBackgroundResource(R.drawable.ic_switch_on);
      this.passLayout.setVisibility(View.VISIBLE);
    } else {
      this.passSwitchIcon.setBackgroundResource(R.drawable.ic_switch_off);
      this.passLayout.setVisibility(View.GONE);
    }
  }

  final void showClosedState()
  {
    this.closeStateLayout.setVisibility(View.GONE);
    this.openStateLayout.setVisibility(View.VISIBLE);
    // The open button stays gray and disabled until a Wi-Fi-enabled event arrives after user
    // interaction.
    this.openButton.setEnabled(false);
    this.openButton.setText(R.string.protable_hotspot_wifi_open);
    this.openButton.setBackgroundResource(R.drawable.shape_gray_bg);
    LinearLayout.LayoutParams paramsOpen = (LinearLayout.LayoutParams)this.openStateLayout.getLayoutParams();

    // These heights come from the last layout pass and are 0 if the views were never laid out.
    final int height = this.infoLayout.getHeight();
    int y2 = this.circleLayout.getHeight();
    // The top margin lifts the open layout by the circle height minus half the info height: info
    // 800px and circle 500px give 400 - 500 = -100.
    int t2 = height/2 - y2;
    paramsOpen.bottomMargin = -height * 2;
    paramsOpen.topMargin = t2;
    this.openStateLayout.setLayoutParams(paramsOpen);
    ValueAnimator v2 = ValueAnimator.ofObject(new TypeEvaluator() {
        public final Object evaluate(float fraction, final Object startValue, final Object endValue) {
          // The circle shrinks from full size to nothing while the open layout fades in and rises
          // by (height/2 - dimen)*fraction; with height 800 and a 100px dimen it ends 300px up.
          circleLayout.setScaleX(1 - fraction);
          circleLayout.setScaleY(1 - fraction);
          openStateLayout.setAlpha(fraction);
          int topMargin = (int)getResources().getDimension(R.dimen.protable_hotspot_magin_top);
          openStateLayout.setTranslationY(-(height/2 - topMargin) * fraction);
          return null;
        }
      }, new Object[]{new Object()});
    v2.setDuration(1500);
    v2.addListener(new AnimatorListenerAdapter() {
        // Scale is restored and the circle hidden so it reappears at full size when the hotspot is
        // opened again.
        public final void onAnimationEnd(Animator animator) {
          super.onAnimationEnd(animator);
          circleLayout.setScaleX(1);
          circleLayout.setScaleY(1);
          circleLayout.setVisibility(View.INVISIBLE);
        }
      });
    v2.start();
  }

  /**
   * onEvent runs on the posting thread, so every view change here goes through runOnUiThread.
   */
  public void onEvent(EventWifiApStateChanged event)
  {
    // 13: hotspot enabled, 11: hotspot disabled
    if (event.state == 13) {
      if (!this.ignoreEvents) {
        // After user interaction the close-button update is delayed by one second, blocking the
        // delivering thread for that time.
        SystemClock.sleep(1000L);
      }
      this.runOnUiThread(new Runnable() {
        public void run() {
          ignoreEvents = false;
          closeButton.setBackgroundColor(getResources().getColor(R.color.button_yellow_color));
          closeButton.setEnabled(true);
          closeButton.setText(getResources().getString(R.string.protable_close));
        }
      });
    } else if (event.state == 11) {
      if (!this.ignoreEvents) {
        // After user interaction, switching the hotspot off turns Wi-Fi back on, which later
        // triggers the open-button reset below.
        this.wifiManager.setWifiEnabled(true);
      }
      // apEnabled is already false after a close from the button, so this path animates only when
      // the hotspot went down by other means.
      if (this.apEnabled) {
        this.runOnUiThread(new Runnable() {
          public void run() {
            showClosedState();
          }
        });
      }
    }
  }

  public void onEvent(EventWifiApClientsChanged event) {
    // Copied into a final local so the runnable can read it on the UI thread.
    final int count = event.clientCount;
    this.runOnUiThread(new Runnable() {
      public void run() {
        connectedCountText.setText(String.valueOf(count));
      }
    });
  }

  public void onEvent(EventWifiStateChanged event) {
    // Counterpart of showClosedState: Wi-Fi coming on restores the open button, but not for sticky
    // events before any interaction.
    if (event.state == WifiManager.WIFI_STATE_ENABLED && !this.ignoreEvents) {
      this.runOnUiThread(new Runnable() {
        public void run() {
          openButton.setText(R.string.protable_open);
          openButton.setBackgroundResource(R.drawable.shape_green_bg);
          openButton.setEnabled(true);
        }
      });
    }
  }

  /**
   * The MainThread variant is delivered on the UI thread, so views are updated directly here.
   */
  public void onEventMainThread(EventConnectionTypeChanged event) {
    switch (event.networkType) {
      case EventConnectionTypeChanged.WIFI:
        // On Wi-Fi only a faulty SIM changes the screen; otherwise the info texts keep their
        // state.
        if (!NetworkUtils.isSimNormal(this)) {
          this.showSimError();
        }
        break;
      case 8193:
      case 8194:
      case 8196:
        this.errorInfoText.setVisibility(View.GONE);
        this.dataInfoText.setVisibility(View.GONE);
        break;
      case EventConnectionTypeChanged.OTHER:
      case EventConnectionTypeChanged.NONE:
        // With no usable connection and a normal SIM, the user is told mobile data is off; with a
        // faulty SIM the error takes over.
        if (NetworkUtils.isSimNormal(this)) {
          this.dataInfoText.setText(this.getResources().getString(R.string.protable_hotspot_mobile_data_not_open));
          this.dataInfoText.setVisibility(View.VISIBLE);
        } else {
          this.showSimError();
        }
        break;
    }
  }

  /**
   * Disables the open button as well; only the Wi-Fi-enabled handler turns it back on.
   */
  private void showSimError()
  {
    this.errorInfoText.setText(this.getResources().getString(R.string.protable_hotspot_sim_exception));
    this.errorInfoText.setVisibility(View.VISIBLE);
    this.openButton.setBackgroundResource(R.drawable.shape_gray_bg);
    this.openButton.setEnabled(false);
  }
}

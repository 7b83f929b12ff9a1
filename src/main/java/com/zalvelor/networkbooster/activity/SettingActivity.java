/*
 * Settings screen for the app language and three on/off switches kept in a DPreference store.
 * onCreate reads langchanged, then runs initView, initData and listen in that order, because
 * listen dereferences the views initView found. onResume redraws each switch from its stored
 * boolean, defaulting to true. Each switch click flips that boolean, shows the opposite drawable
 * and posts a RemoteEvent on EventBus. Picking a different language saves it, finishes this screen
 * and relaunches it with langchanged set, so its back press then goes to MainActivity.
 */
package com.zalvelor.networkbooster.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.greenrobot.event.EventBus;
import com.zalvelor.ads.core.AdManager;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.domain.LanguageInfo;
import com.zalvelor.networkbooster.eventbus.message.EventNoop;
import com.zalvelor.networkbooster.eventbus.message.EventRefreshToolsBar;
import com.zalvelor.networkbooster.eventbus.message.EventToosBarIsShow;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.utils.LanguageManager;
import com.zalvelor.networkbooster.utils.StatusBarUtils;

import me.dozen.dpreference.DPreference;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity
  extends ForegroundActivity
{
  private LinearLayout backLayout;
  ListView languageList;
  private LinearLayout languageLayout;
  LanguageManager languageManager;
  /**
   * Filled by initData; the item click handler indexes it by the clicked row position.
   */
  List<LanguageInfo> languages = new ArrayList();
  /**
   * Comes from the launching Intent's langchanged extra; when it is true, onBackPressed first
   * opens MainActivity with fragment index -1.
   */
  private boolean languageChanged = false;
  private LinearLayout wifiSafePushLayout;
  ImageView wifiSafeSwitch;
  private LinearLayout wifiSignalPushLayout;
  ImageView wifiSignalSwitch;
  private LinearLayout wifiStateLayout;
  ImageView wifiStateSwitch;

  /**
   * Must run before listen and onResume, which use these fields without null checks.
   */
  public void initView()
  {
    backLayout = ((LinearLayout)findViewById(R.id.ll_back));
    languageLayout = ((LinearLayout)findViewById(R.id.ll_Language));
    wifiStateLayout = ((LinearLayout)findViewById(R.id.ll_wifi_state_switch));
    wifiSafePushLayout = ((LinearLayout)findViewById(R.id.ll_wifi_safe_push_switch));
    wifiSignalPushLayout = ((LinearLayout)findViewById(R.id.ll_wifi_signal_push_switch));
    wifiStateSwitch = ((ImageView)findViewById(R.id.iv_wifi_state_switch));
    wifiSafeSwitch = ((ImageView)findViewById(R.id.iv_wifi_safe_push_switch));
    wifiSignalSwitch = ((ImageView)findViewById(R.id.iv_wifi_signal_push_switch));
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    StatusBarUtils.translucentStatusBar(this);
    languageChanged = getIntent().getBooleanExtra("langchanged", false);
    initView();
    initData();
    listen();
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  public void onBackPressed()
  {
    if (languageChanged)
      Navigator.toMain(this, -1);
    finish();
    super.onBackPressed();
  }

  protected void onResume()
  {
    super.onResume();
   // Preferences are re-read on every resume, so the switches show the stored values; a key never
   // written reads as true and draws the on icon.
   DPreference prefs= new DPreference(this, "com.powerwifi_dpref");
    boolean is_show_tools = prefs.getPrefBoolean("is_show_tools", true);
    boolean is_show_wifi_check = prefs.getPrefBoolean("is_show_wifi_check", true);
    boolean is_show_wifi_signal = prefs.getPrefBoolean("is_show_wifi_signal", true);
    if (is_show_tools)
      wifiStateSwitch.setBackgroundResource(R.drawable.ic_switch_on);
    else
      wifiStateSwitch.setBackgroundResource(R.drawable.ic_switch_off);
    if (is_show_wifi_check)
      wifiSafeSwitch.setBackgroundResource(R.drawable.ic_switch_on);
    else
      wifiSafeSwitch.setBackgroundResource(R.drawable.ic_switch_off);
    if (is_show_wifi_signal)
      wifiSignalSwitch.setBackgroundResource(R.drawable.ic_switch_on);
    else
      wifiSignalSwitch.setBackgroundResource(R.drawable.ic_switch_off);
  }

  public void initData()
  {
    // init must precede get. initData appends to languages and is called once from onCreate, so
    // calling it again would add duplicate entries.
    LanguageManager.init(this);
    languageManager = LanguageManager.get();
    LanguageInfo chinese = new LanguageInfo("\u4e2d\u6587", "zh");
    LanguageInfo english = new LanguageInfo("English", "en");
    languages.add(chinese);
    // Adds two entries with language codes zh and en, in that order.
    languages.add(english);
  }

  public void listen()
  {
    backLayout.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View v)
      {
        onBackPressed();
      }
    });
    languageLayout.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View v)
      {
        final android.app.Dialog dialog = new Dialog(SettingActivity.this, R.style.dialog);
        View view = View.inflate(SettingActivity.this, R.layout.dialog_setting_language, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        languageList = (ListView)view.findViewById(R.id.list_language);
        languageList.setAdapter(new LanguageListAdapter(SettingActivity.this));
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
          {
            // Compares the current locale language, lowercased, against the row's short name. For
            // example, locale zh against row zh only dismisses the dialog.
            String nowlanguage = getResources().getConfiguration().locale.getLanguage().toLowerCase();
            if (nowlanguage.endsWith(languages.get(position).getShortName())) {
              dialog.dismiss();
            } else {
              // The new language is saved through LanguageManager and also under the language key
              // in DPreference. The dialog is dismissed before finish so its window is not left on
              // a finishing activity.
              languageManager.saveLanguage(languages.get(position).getShortName());
              languageManager.refreshLanguage();
	      DPreference prefs= new DPreference(SettingActivity.this, "com.powerwifi_dpref");
          	prefs.setPrefString("language", languages.get(position).getShortName());
              dialog.dismiss();
             finish();
              Navigator.toSetting(SettingActivity.this, true);
              // Sends the new code wrapped in a RemoteEvent, then posts a plain EventNoop locally.
              EventBus.getDefault().post(new RemoteEvent(new EventRefreshToolsBar(languages.get(position).getShortName())));
             EventBus.getDefault().post(new EventNoop());
              AdManager adManager = AdManager.getInstance(getApplicationContext());
              // Reloads ad data for both page keys, with true as the second argument, after the
              // language change.
              adManager.initAdData("HOME_PAGE", true);
              adManager.initAdData("RESULT_PAGE", true);
            }
          }
        });
        // Shows the dialog only if the activity is not finishing, since showing a dialog on a
        // finishing activity can throw.
        if (!isFinishing())
          dialog.show();
      }
    });
    wifiStateLayout.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View v)
      {
        DPreference prefs= new DPreference(SettingActivity.this, "com.powerwifi_dpref");
        // The toggle reads the value, draws the opposite icon and stores the negation. For
        // example, stored true draws off, writes false and posts EventToosBarIsShow(0, false).
        boolean is_show_tools = prefs.getPrefBoolean("is_show_tools", true);
        if (is_show_tools)
          wifiStateSwitch.setBackgroundResource(R.drawable.ic_switch_off);
        else
          wifiStateSwitch.setBackgroundResource(R.drawable.ic_switch_on);
        prefs.setPrefBoolean("is_show_tools", !is_show_tools);
        EventBus.getDefault().post(new RemoteEvent(new EventToosBarIsShow(0, !is_show_tools ? true : false)));
      }
    });
    wifiSafePushLayout.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View v)
      {
         DPreference prefs= new DPreference(SettingActivity.this, "com.powerwifi_dpref");
        boolean is_show_wifi_check = prefs.getPrefBoolean("is_show_wifi_check", true);
        if (is_show_wifi_check)
          wifiSafeSwitch.setBackgroundResource(R.drawable.ic_switch_off);
        else
          wifiSafeSwitch.setBackgroundResource(R.drawable.ic_switch_on);
        prefs.setPrefBoolean("is_show_wifi_check", !is_show_wifi_check);
          // Posts index 1 without a state argument, unlike the tools switch, which also sends the
          // new value.
          EventBus.getDefault().post(new RemoteEvent(new EventToosBarIsShow(1)));
      }
    });
    wifiSignalPushLayout.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View v)
      {
         DPreference prefs= new DPreference(SettingActivity.this, "com.powerwifi_dpref");
        boolean is_show_wifi_signal = prefs.getPrefBoolean("is_show_wifi_signal", true);
        if (is_show_wifi_signal)
          wifiSignalSwitch.setBackgroundResource(R.drawable.ic_switch_off);
        else
          wifiSignalSwitch.setBackgroundResource(R.drawable.ic_switch_on);
        prefs.setPrefBoolean("is_show_wifi_signal", is_show_wifi_signal ? false : true);
          // Same toggle as above for the signal key, posting index 2 without a state.
          EventBus.getDefault().post(new RemoteEvent(new EventToosBarIsShow(2)));
      }
    });
  }
}

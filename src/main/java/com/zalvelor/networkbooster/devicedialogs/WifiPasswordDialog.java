/*
 * Asks for the password of one Wi-Fi network, showing the network's SSID and a signal icon. On
 * confirm, it builds a network configuration through WifiConnectionHelper, adds it, and starts a
 * scan. The constructor builds the whole UI. The connect button starts disabled and gray, and a
 * text watcher enables it once the text reaches 8 characters. A checkbox switches the password
 * between masked and plain. onClick runs onConnect before dismissing.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.WifiInfo2;
import com.zalvelor.networkbooster.home.WifiConnectFragment;
import com.zalvelor.networkbooster.manager.WifiConnectionHelper;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.view.WifiIconView;

public final class WifiPasswordDialog extends Dialog implements View.OnClickListener
{
   CheckBox showPasswordCheckBox;
   Button giveUpButton;
   Button connectButton;
   EditText passwordEditText;
   TextView titleTextView;
   WifiIconView wifiIconView;
   WifiInfo2 wifiNetwork;
   WifiConnectionHelper wifiManager;
   WifiConnectFragment actionCallback;
   Context context;

   public WifiPasswordDialog(Context context, WifiInfo2 wifiInfo, WifiConnectionHelper wifiConnectionHelper, WifiConnectFragment wifiConnectFragment)
   {
      super(context, R.style.CustomProgressDialog);
      actionCallback = wifiConnectFragment;
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.dialog_password);
      wifiManager = wifiConnectionHelper;
      wifiNetwork = wifiInfo;
      this.context = context;
      showPasswordCheckBox = (CheckBox)findViewById(R.id.show_password);
      giveUpButton = (Button)findViewById(R.id.giveup);
      connectButton = (Button)findViewById(R.id.connect);
      passwordEditText = (EditText)findViewById(R.id.password_edittext);
      titleTextView = (TextView)findViewById(R.id.title_textview);
      titleTextView.setText(wifiInfo.getSsid());
      connectButton.setText(R.string.confirmation);
      wifiIconView = (WifiIconView)findViewById(R.id.wifi_icon_view);
      wifiIconView.setWidth(40);
      // The signal level is computed from the network's raw level and BSSID through AppUtils, not
      // taken directly.
      wifiIconView.setLevel(AppUtils.levelPercentAndSingleImprove(this.context, wifiInfo.getLevel(), wifiInfo.getBssid()));
      wifiIconView.setStyle(wifiInfo.getType());
      giveUpButton.setOnClickListener(this);
      connectButton.setOnClickListener(this);
      // Starts in the same disabled gray state that the watcher sets for fewer than 8 characters.
      connectButton.setBackgroundResource(R.drawable.shape_gray_bg);
      connectButton.setEnabled(false);
      showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public final void onCheckedChanged(CompoundButton compoundButton, boolean status)
         {
            // The text is copied only for its length, which is used to put the cursor back at the
            // end after the transformation changes.
            String s = (new StringBuilder()).append(passwordEditText.getText()).toString();
            if(status)
            {
               // Checked shows the password as plain text; unchecked masks it again.
               passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else
            {
               passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordEditText.setSelection(s.length());
         }
      });

      passwordEditText.addTextChangedListener(new TextWatcher() {
      @Override
       public void afterTextChanged(Editable editable) {
       // connect stays disabled until the password has at least 8 characters
       if(passwordEditText.getText().length()  < 8) {
           connectButton.setEnabled(false);
           connectButton.setBackgroundResource(R.drawable.shape_gray_bg);
       } else {
           // For example, "abcdefgh" (8 characters) turns the button green and clickable, while 7
           // characters keep it gray.
           connectButton.setEnabled(true);
           connectButton.setBackgroundResource(R.drawable.shape_green_bg);
       }
         }
       @Override
       public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      });
   }

   @Override
   public final void onClick(View view)
   {
      switch(view.getId()){
         case R.id.giveup:
             dismiss();
             break;
         case R.id.connect:
             // onConnect runs before dismiss, so the password is read from the field while the
             // dialog is still open.
             onConnect();
             dismiss();
             break;
         default:
             break;
      }
   }

   public void onConnect()
   {
      String s = (new StringBuilder()).append(passwordEditText.getText()).toString();
      // The configuration is built from the network's SSID, the typed password and the network's
      // encryption mode.
      WifiConfiguration wifiConfiguration = wifiManager.createWifiInfo(wifiNetwork.getSsid(), s, wifiNetwork.getEncryptionMode());
      wifiManager.addNetWorkNotConnect(wifiConfiguration);
      // A scan is started right after the configuration is added.
      wifiManager.startScan();
   }
}

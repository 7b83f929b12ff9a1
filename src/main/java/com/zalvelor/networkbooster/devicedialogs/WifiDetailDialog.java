/*
 * An abstract dialog that shows one Wi-Fi network's details and hands the user's choice to the
 * subclass through onclick. The views are bound and filled in onCreate, not the constructor, so
 * they exist only once the dialog is first shown. The encryption mode and saved-password flag
 * decide which of the password field, discard row and revise row appear, and whether connect
 * starts disabled. A text watcher then enables connect once the password reaches 8 characters.
 * Each button maps to an onclick code: 1 for discard, 2 for revise password, and 3 for connect
 * with the typed password.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.WifiInfo2;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.view.WifiIconView;

/**
 * Subclasses do the actual work in onclick; this class only presents details and reports which
 * button was chosen.
 */
public abstract class WifiDetailDialog extends Dialog implements android.view.View.OnClickListener {

    private WifiInfo2 wifiInfo;

    private Context   context;

    private TextView  titleView;

    /**
     * wifi的状态（保存password / 已经连接）
     */
    private TextView  wifiStateView;

    /**
     * 加密方式
     */
    private TextView  capabilitiesView;

    /**
     * wifi的信号
     */
    private TextView  levelView;

    /**
     * 频率
     */
    private TextView  frequencyView;

    /**
     * 网络速度
     */
    private TextView  speedView;

    /**
     * 放弃该wifi
     */
    private View      discardView;

    /**
     * 修改密码
     */
    private View      reviseView;

    /**
     * 主要是不连接
     */
    private Button    giveupButton;

    Button            connectButton;

    /**
     * After onCreate this is the same object as wifiInfo, and it is the value every onclick call
     * receives.
     */
    private WifiInfo2 currentWifi;

    private CheckBox  showPasswordBox;

    private LinearLayout passwordLayout;

    EditText          passwordEdit;

    private WifiIconView wifiIconView;

    /**
     * This only stores the arguments; nothing is inflated until onCreate.
     */
    public WifiDetailDialog(Context context, WifiInfo2 tWifiInfo) {
        super(context, R.style.CustomProgressDialog);

        this.wifiInfo = tWifiInfo;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_wifi_detail);

        currentWifi = this.wifiInfo;

        showPasswordBox = (CheckBox) findViewById(R.id.show_password);
        passwordEdit = (EditText) findViewById(R.id.password_edittext);
        passwordLayout = (LinearLayout) this.findViewById(R.id.password_linearLayout);

        titleView = (TextView) this.findViewById(R.id.title_textview);
        wifiStateView = (TextView) this.findViewById(R.id.wifi_state);
        capabilitiesView = (TextView) this.findViewById(R.id.capabilities);
        levelView = (TextView) this.findViewById(R.id.level);
        frequencyView = (TextView) this.findViewById(R.id.frequency);
        speedView = (TextView) this.findViewById(R.id.network_speed);

        discardView = this.findViewById(R.id.discard);
        reviseView = this.findViewById(R.id.revise_password);

        giveupButton = (Button) this.findViewById(R.id.giveup);
        connectButton = (Button) this.findViewById(R.id.connect);

        wifiIconView = (WifiIconView) this.findViewById(R.id.wifi_icon_view);

        String capabilities = "";
        // A null network dismisses the dialog. All views were bound above, so the listener wiring
        // after this branch still has non-null targets.
        if (wifiInfo == null) {
            dismiss();
        } else {

            // The icon width is 40 as given. AppUtils derives the level from the raw signal level
            // and the BSSID.
            wifiIconView.setWidth(40);
            wifiIconView.setLevel(AppUtils.levelPercentAndSingleImprove(context,
                    wifiInfo.getLevel(), currentWifi.getBssid()));
            wifiIconView.setStyle(wifiInfo.getType());

            // 1表示不加密
            if (wifiInfo.getEncryptionMode() == 1) {
                passwordLayout.setVisibility(View.GONE);
                discardView.setVisibility(View.GONE);
                reviseView.setVisibility(View.GONE);

            } else {
                // For a saved network the capabilities text gets a saved prefix and a comma, which
                // the encryption switch below appends to. Connect stays enabled because no
                // password entry is needed.
                if (wifiInfo.isSavePassword()) {
                    capabilities = context.getResources().getString(R.string.wifi_state_save)
                            + ",";
                    discardView.setVisibility(View.VISIBLE);
                    reviseView.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                } else {
                    // For an unsaved secured network, connect starts disabled and grey until the
                    // text watcher sees a long enough password.
                    connectButton.setEnabled(false);
                    connectButton.setBackgroundResource(R.drawable.shape_gray_bg);
                    discardView.setVisibility(View.GONE);
                    reviseView.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                }
            }
            // This is the default label; the open-network case below replaces it.
            connectButton.setText(R.string.connect);

            titleView.setText(wifiInfo.getSsid());
            // Case 1 overwrites capabilities, so an open network never shows the saved prefix.
            // Cases 2 and 3 append WEP or WPA, so a saved WPA network reads as the saved text, a
            // comma, then the WPA text. Other modes keep only the prefix, or an empty string.
            switch (wifiInfo.getEncryptionMode()) {
                case 1:
                    capabilities = connectButton.getResources().getString(
                            R.string.dangerous_connection);
                    capabilitiesView.setTextColor(getContext().getResources().getColor(
                            R.color.wifi_text_red_color));
                    // setBackgroundColor replaces the button's drawable background with a flat
                    // colour.
                    connectButton.setBackgroundColor(getContext().getResources().getColor(
                            R.color.button_yellow_color));
                    connectButton.setText(R.string.still_connect);
                    break;
                case 2:
                    capabilities = capabilities + connectButton.getResources().getString(
                            R.string.capabilities_wep);
                    break;
                case 3:
                    capabilities = capabilities + connectButton.getResources().getString(
                            R.string.capabilities_wpa);
                    break;
                default:
                    break;
            }
            capabilitiesView.setText(capabilities);
            // wifi_level is a format string that takes the formatted level and then the frequency,
            // in that order.
            String level = String.format(connectButton.getResources().getString(R.string.wifi_level),
                    AppUtils.formatLelel(wifiInfo.getLevel()), wifiInfo.getFrequency());
            levelView.setText(level);
            // More than 100 connections marks the network as a frequently used hotspot, and
            // exactly 0 shows it as never connected. Counts from 1 to 100, and negative counts,
            // hide the row.
            if (wifiInfo.getConnectTimes() > 100) {
                frequencyView.setText(R.string.used_hotspot);
                frequencyView.setVisibility(View.VISIBLE);
            } else if (wifiInfo.getConnectTimes() == 0) {
                frequencyView.setText(R.string.never_connect);
                frequencyView.setVisibility(View.VISIBLE);
            } else {
                frequencyView.setVisibility(View.GONE);
            }
            // “网络速度”
            speedView.setVisibility(View.GONE);

            showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    // The text length is read before the transformation swap and used afterwards
                    // to put the caret back at the end.
                    String pwd = passwordEdit.getText() + "";
                    if (arg1) {
                        // 显示为普通文本
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                    } else {
                        // 显示为密码
                        passwordEdit
                                .setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    passwordEdit.setSelection(pwd.length());
                }
            });

            passwordEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This runs on every edit, including deletions. For example, 7 characters
                    // disable connect and 8 enable it again with the green background.
                    if (passwordEdit.getText().length() < 8) {
                        connectButton.setEnabled(false);
                        connectButton.setBackgroundResource(R.drawable.shape_gray_bg);
                    } else {
                        connectButton.setEnabled(true);
                        connectButton.setBackgroundResource(R.drawable.shape_green_bg);
                    }
                }
            });

            // On API 23 and later, both rows are hidden whatever the saved-password branch above
            // decided.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                discardView.setVisibility(View.GONE);
                reviseView.setVisibility(View.GONE);
            }
        }
        // The listeners are attached even when wifiInfo is null, so the buttons are never left
        // without a handler.
        discardView.setOnClickListener(this);
        reviseView.setOnClickListener(this);
        giveupButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // onclick receives a null password for codes 1 and 2, and a String for code 3 that is
        // empty when nothing was typed.
        switch (v.getId()) {
            case R.id.giveup:
                this.dismiss();
                break;

            case R.id.connect:
                // Connect dismisses first and then calls onclick. Appending "" turns the Editable
                // into a String, so an empty field gives "" rather than null.
                this.dismiss();

                onclick(currentWifi, passwordEdit.getText() + "", 3);

                break;

            case R.id.discard:
                // Discard and revise call onclick before dismissing, the reverse of the connect
                // order.
                onclick(currentWifi, null, 1);
                this.dismiss();
                break;

            case R.id.revise_password:
                onclick(currentWifi, null, 2);
                this.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * code: 1 放弃该wifi，2 修改密码，3 连接
     */
    public abstract void onclick(WifiInfo2 wifiInfo, String password, int code);
}

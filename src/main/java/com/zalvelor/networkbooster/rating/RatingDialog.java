/*
 * Rating prompt with two buttons, backed by RatePreferences. The OK button opens the app's store
 * page and turns the prompt off for good. The later button, and a cancel by back press or outside
 * touch, both reset the install date and the clean, boost and last-boost counters so the count
 * starts over. Views and the cancel listener are wired in onCreate, so they exist only once the
 * dialog has been created.
 */
package com.zalvelor.networkbooster.rating;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.RatePreferences;

public final class RatingDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private Context context;
    private TextView okBtn;
    private TextView cancleBtn;

    public RatingDialog(final Context context, final int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);
        okBtn = (TextView)findViewById(R.id.ok_button);
        cancleBtn = (TextView)findViewById(R.id.cancel_button);
        okBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        setOnCancelListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button: // 不要再显示了:不显示
                // The explicit class targets the Play Store app. If that app is missing,
                // startActivity throws and the catch retries with a plain VIEW intent that any
                // handler can open.
                try {
                    // 优先用Google Play客户端打开
                    final String packageName = getContext().getPackageName();
                    final Intent googlePlayIntent = new Intent("android.intent.action.VIEW", PlayStoreLinks.buildStoreUri(packageName));
                    googlePlayIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    getContext().startActivity(googlePlayIntent);
                    System.gc();
                } catch (Exception ex) {
                    final String packageName = getContext().getPackageName();
                    final Intent googlePlayIntent = new Intent("android.intent.action.VIEW", PlayStoreLinks.buildStoreUri(packageName));
                    getContext().startActivity(googlePlayIntent);
                }
                // Runs after either launch path, so the prompt is disabled even when the fallback
                // was used.
                RatePreferences.setAgreeShowDialog(getContext(), false);
                dismiss();
                break;
            case R.id.cancel_button: // 以后再说:重置计数
                RatePreferences.setInstallDate(context);
                RatePreferences.setCleanTimes(context, 0);
                RatePreferences.setTodayBoostTimes(context, 0);
                RatePreferences.setLastBoostTime(context, 0L);
                // dismiss does not fire the cancel listener, so this reset is not repeated in
                // onCancel.
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppLog.error("RatingDialog", "onCancel");
        RatePreferences.setInstallDate(context);
        RatePreferences.setCleanTimes(context, 0);
        RatePreferences.setTodayBoostTimes(context, 0);
        RatePreferences.setLastBoostTime(context, 0L);
    }

}

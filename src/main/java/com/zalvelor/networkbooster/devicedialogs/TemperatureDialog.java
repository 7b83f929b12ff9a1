/*
 * Lets the user pick Celsius or Fahrenheit with two radio buttons and reports the choice on
 * confirm. The RadioGroup listener keeps the celsius field in step with the checked button.
 * setData preselects a button, which also updates the field through that same listener. Confirm
 * passes the field to the TempConfirmListener and then dismisses, while cancel dismisses without a
 * callback.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvelor.networkbooster.R;

public final class TemperatureDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * This starts false, so confirm reports Fahrenheit unless setData or a user tap has checked
     * the Celsius button.
     */
    boolean celsius = false;

    Context           context;

    private TempConfirmListener tempConfirmListener;

    RadioButton       celsiusButton;
    RadioButton       fahrenheitButton;

    public TemperatureDialog(Context context, TempConfirmListener listener) {
        super(context, R.style.CustomProgressDialog);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        float paddingDp = 16;
        float maxPaddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                paddingDp, dm);
        int screenWith = (int) (widthPixels - maxPaddingPx);

        // The width is 339dp, capped at the screen width minus 16dp. For example, a 400px screen
        // at density 1 gives min(339, 384) = 339px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 339, dm);
        if (width > screenWith) {
            width = screenWith;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(LayoutInflater.from(context).inflate(
                R.layout.dailog_weather_temperature, null), params);

        this.context = context;
        this.tempConfirmListener = listener;

        celsiusButton = (RadioButton) this.findViewById(R.id.rbtn_temp_c);
        fahrenheitButton = (RadioButton) this.findViewById(R.id.rbtn_temp_f);
        RadioGroup tempRgroup = (RadioGroup) this.findViewById(R.id.rgroup_temp);
        // The group listener is attached before setData can be called, so preselection goes
        // through onCheckedChanged.
        tempRgroup.setOnCheckedChangeListener(this);

        View cancelButton = this.findViewById(R.id.btn_cancel);
        View confirmButton = this.findViewById(R.id.btn_confirm);

        // listener的绑定
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    /**
     * Call this after construction. Checking a button inside the group fires onCheckedChanged,
     * which sets celsius, so the field needs no direct assignment here.
     */
    public void setData(boolean isCelsius) {
        if (isCelsius) {
            celsiusButton.setChecked(true);
        } else {
            fahrenheitButton.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches neither button leaves celsius unchanged.
        switch (checkedId) {
            case R.id.rbtn_temp_c:
                celsius = true;
                break;
            case R.id.rbtn_temp_f:
                celsius = false;
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;
            case R.id.btn_confirm:
                // The listener receives the unit first and the dialog is dismissed afterwards.
                // With no listener, confirm just closes the dialog.
                if (tempConfirmListener != null) {
                    tempConfirmListener.onTempConfirm(celsius);
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }
}

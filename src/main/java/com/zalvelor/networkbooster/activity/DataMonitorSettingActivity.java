/*
 * Lets the user enter a monthly data plan total and the amount already used, in megabytes, and
 * stores both as byte counts in the shared DPreference store. onCreate reads the stored byte
 * values and divides by 1024 twice to show megabytes. Typing a total while the used amount is zero
 * fills in an estimate based on the day of the month. Saving parses both fields and shows a
 * WarningDialog. Preferences are written and the screen is closed only from the dialog's save
 * callback, and a zero total is stored as -1 in both keys.
 */
package com.zalvelor.networkbooster.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.devicedialogs.SaveListener;
import com.zalvelor.networkbooster.devicedialogs.WarningDialog;

import java.util.Calendar;
import java.util.HashMap;

import me.dozen.dpreference.DPreference;

public class DataMonitorSettingActivity extends ForegroundActivity implements View.OnClickListener {

    /**
     * Megabyte values, in step with the two fields; filled from preferences in onCreate and
     * overwritten by the parse in onClick.
     */
    long totalDataFlow = 0;
    long useDataFlow = 0;
    EditText totalDataEditText;
    EditText useDataEditText;
    private Button saveButton;
    private View returnView;

    DPreference prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_monitor_setting);
        prefs = new DPreference(this, "com.powerwifi_dpref");

        totalDataEditText = (EditText) findViewById(R.id.et_total_data_plane);
        useDataEditText = (EditText) findViewById(R.id.et_use_data_plane);
        saveButton = (Button) findViewById(R.id.save_button);
        returnView = findViewById(R.id.imgReturn);

        // Stored values are bytes. A stored -1 (no plan) becomes 0 here, because -1 / 1024 is 0 in
        // integer division.
        totalDataFlow = prefs.getPrefLong("total_data_flow", 0) / 1024 / 1024;
        useDataFlow = prefs.getPrefLong("use_data_flow", 0) / 1024 / 1024;

        totalDataEditText.setText(String.valueOf(totalDataFlow));
        useDataEditText.setText(String.valueOf(useDataFlow));
        // A zero total is shown as an empty field rather than "0".
        if (totalDataEditText.getText().toString().trim().equals("0")) {
            totalDataEditText.setText("");
        }
        totalDataEditText.requestFocus();

        saveButton.setOnClickListener(this);
        returnView.setOnClickListener(this);

        // Gaining focus clears a lone "0" so the user can type at once. Losing focus with empty
        // text puts "0" back, so the Long.parseLong in onClick still succeeds instead of flagging
        // an error.
        totalDataEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean b) {
                if (b) {
                    if (totalDataEditText.getText().toString().equals("0")) {
                        totalDataEditText.setText("");
                    }
                } else {
                    if (totalDataEditText.getText().toString().trim().isEmpty()) {
                        totalDataEditText.setText("0");
                    }
                }
            }
        });

        totalDataEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!charSequence.toString().isEmpty()) {
                    try {
                        // Strips one leading zero, for example "05" becomes "5", and moves the
                        // cursor to the end. The setText call fires this listener again with the
                        // shortened text.
                        if (charSequence.length() > 1) {
                            String s = String.valueOf(charSequence.charAt(0));
                            if (s.equals("0")) {
                                String substring = charSequence.toString().substring(1);
                                totalDataEditText.setText(substring);
                                totalDataEditText.setSelection(substring.length());
                            }
                        }
                        // Tests the field loaded from preferences, not the used-data text box, so
                        // the estimate runs only while no used amount has been stored or saved.
                        if (useDataFlow == 0) {
                            long lastTotalDataFlow = prefs.getPrefLong("last_total_data_flow", 0L);
                            Calendar calendar = Calendar.getInstance();
                            float nowDay = calendar.get(Calendar.DAY_OF_MONTH);
                            int monthNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                            // Float division gives the share of the month already passed, for
                            // example day 15 of a 30-day month gives 0.5.
                            float mothProportion = nowDay / monthNum;
                            // Text that is not a number or exceeds the int range throws here; the
                            // catch below swallows it, so no estimate is shown.
                            int total = Integer.parseInt(charSequence.toString().trim());
                            // Estimate in bytes: 80% of the plan scaled by the month share. For
                            // example, 1000 MB on day 15 of 30 gives 1000 × 0.8 × 0.5 = 400 MB, or
                            // 419430400 bytes. The multiply runs in double, so a large int total
                            // does not overflow.
                            long usedFlow = (long) (total * 0.8 * mothProportion * 1024.0 * 1024.0);
                            // The estimate is never lower than the stored last_total_data_flow
                            // byte count.
                            if (usedFlow < lastTotalDataFlow) {
                                usedFlow = lastTotalDataFlow;
                            }
                            useDataEditText.setText(String.valueOf(usedFlow / 1024 / 1024));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public final void afterTextChanged(Editable editable) {

            }
        });

        useDataEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean b) {
                if (b) {
                    if (useDataEditText.getText().toString().trim().equals("0")) {
                        useDataEditText.setText("");
                    }
                } else {
                    if (useDataEditText.getText().toString().trim().isEmpty()) {
                        useDataEditText.setText("0");
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Finishes explicitly before the default back handling, so the return arrow and the back
        // key both close this screen.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgReturn:
                onBackPressed();
                break;
            case R.id.save_button:
                // An empty or non-numeric field makes either parse throw, which sends the code
                // down the error-dialog branch.
                boolean isError = false;
                try {
                    totalDataFlow = Long.parseLong(totalDataEditText.getText().toString());
                    useDataFlow = Long.parseLong(useDataEditText.getText().toString());
                } catch (Exception e) {
                    isError = true;
                    e.printStackTrace();
                }

                final WarningDialog dialog = new WarningDialog(this);
                Display disptay = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                // Widens the dialog window to the full display width before it is shown.
                attributes.width = disptay.getWidth();
                dialog.getWindow().setAttributes(attributes);
                if (!isError) {
                    // A zero total gets a different warning text, and both fields are reset to "0"
                    // so that what is shown matches what will be saved.
                    if (totalDataFlow == 0) {
                        dialog.setWarningContent(R.string.dialog_data_monitor_zero);
                        totalDataEditText.setText("0");
                        if (useDataFlow == 0) {
                            useDataEditText.setText("0");
                        }
                    } else {
                        dialog.setWarningContent(R.string.dialog_data_monitor_change);
                    }
                    // Nothing is persisted until the user confirms in the dialog; dismissing it
                    // any other way leaves the preferences unchanged.
                    dialog.setOnClickListener(new SaveListener() {
                        @Override
                        public final void save() {
                            if (DataMonitorSettingActivity.this.prefs != null) {
                                // A zero total is stored as -1 in both keys. DataUsageActivity
                                // treats a total of -1 as "no plan set" and shows its plan-setting
                                // link.
                                if (totalDataFlow == 0L) {
                                    DataMonitorSettingActivity.this.prefs.setPrefLong("total_data_flow", -1L);
                                    DataMonitorSettingActivity.this.prefs.setPrefLong("use_data_flow", -1L);
                                } else {
                                    // Converts megabytes back to bytes in long arithmetic, for
                                    // example 2048 MB becomes 2147483648 bytes.
                                    DataMonitorSettingActivity.this.prefs.setPrefLong("total_data_flow", DataMonitorSettingActivity.this.totalDataFlow * 1024L * 1024L);
                                    DataMonitorSettingActivity.this.prefs.setPrefLong("use_data_flow", DataMonitorSettingActivity.this.useDataFlow * 1024L * 1024L);

                                    HashMap<String,String> map=new HashMap<>();
                                    String planSet;
                                    // Buckets the plan size in megabytes, treating 1000 MB as 1G.
                                    // For example, 1500 falls in the "1G-2G" bucket and 10001
                                    // falls in the last bucket.
                                    if (totalDataFlow<=50){
                                        planSet="小于50M";
                                    }else if (totalDataFlow<=100){
                                        planSet="50M-100M";
                                    }else if (totalDataFlow<=200){
                                        planSet="100M-200M";
                                    }else if (totalDataFlow<=500){
                                        planSet="200M-500M";
                                    }else if (totalDataFlow<=1000){
                                        planSet="500M-1G";
                                    }else if (totalDataFlow<=2000){
                                        planSet="1G-2G";
                                    }else if (totalDataFlow<=3000){
                                        planSet="2G-3G";
                                    }else if (totalDataFlow<=5000){
                                        planSet="3G-5G";
                                    }else if (totalDataFlow<=10000){
                                        planSet="5G-10G";
                                    }else {
                                        planSet="大于10G";
                                    }
                                    map.put("设定套餐",planSet);
                                }
                            }

                            // After saving, the dialog is closed and the activity finishes through
                            // onBackPressed. DataUsageActivity then rereads total_data_flow in
                            // onActivityResult for request code 1.
                            dialog.dismiss();
                            DataMonitorSettingActivity.this.onBackPressed();
                        }
                    });
                } else {
                    // In the error path the dialog button only dismisses it: nothing is saved and
                    // the screen stays open for correction.
                    dialog.setButtonContent();
                    dialog.setWarningContent(R.string.dialog_data_monitor_errordata);
                    dialog.setOnClickListener(new SaveListener() {
                        @Override
                        public final void save() {
                            dialog.dismiss();
                        }
                    });
                }
                // Skips showing the dialog if the activity is already finishing.
                if (!this.isFinishing()) {
                    dialog.show();
                }
                break;
        }
    }
}

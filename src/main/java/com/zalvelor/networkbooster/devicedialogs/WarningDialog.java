/*
 * A warning dialog with no title bar and two buttons. Cancel dismisses it, while OK calls the
 * SaveListener and leaves the dialog open, so the listener decides when to close it.
 * setWarningContent sets the message from a string resource, and setButtonContent changes the
 * dialog to show a single OK button.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.manager.DisplayUtils;

public final class WarningDialog extends Dialog implements View.OnClickListener {

    private Button     cancelButton;
    private Button     okButton;

    private TextView   warningTextView;

    private SaveListener listener;

    public WarningDialog(Context context) {

        super(context, R.style.CustomProgressDialog);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.dialog_data_monitor_warning);

        warningTextView = (TextView) this.findViewById(R.id.warning_content);

        cancelButton = (Button) this.findViewById(R.id.cancel_button);
        okButton = (Button) this.findViewById(R.id.ok_button);

        bindListeners();
        bindListeners();

    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

    }

    /**
     * 设置提醒内容（自定义）
     */
    public void setWarningContent(int id) {
        // The id must be a string resource id, because TextView.setText(int) resolves it through
        // the app's resources.
        warningTextView.setText(id);
    }

    /**
     * 只显示确认按钮，隐藏取消按钮
     */
    public void setButtonContent() {
        // GONE removes cancel from layout entirely, not just from view. OK then gets a 16dp left
        // margin, converted by DisplayUtils. The cast requires OK's parent to be a LinearLayout.
        cancelButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) okButton.getLayoutParams();
        parm.leftMargin = DisplayUtils.dp2Px(16);
        okButton.setLayoutParams(parm);
        okButton.setText(R.string.ok_string);
    }



    @Override
    public void onClick(View v) {
        // OK does not dismiss, so the dialog stays visible after save runs unless the listener
        // closes it.
        switch (v.getId()) {
            case R.id.cancel_button:
                this.dismiss();
                break;

            case R.id.ok_button:
                if (listener != null) {
                    listener.save();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Despite its name, this only stores the SaveListener for the OK button and sets no View click
     * listener. It replaces any earlier one.
     */
    public void setOnClickListener(SaveListener listenerin) {
        listener = listenerin;
    }

}

/*
 * A dialog with no title bar that shows an update title and description and forwards its OK and
 * cancel taps to an UpdateListener. Neither button dismisses the dialog itself, so the listener
 * has to close it when needed. With no listener set, taps do nothing.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;

public final class UpdateDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;

    private Button   cancelButton;
    private Button   okButton;

    private UpdateListener updateListener;

    /**
     * 构造函数
     *
     * @param context context
     */
    public UpdateDialog(Context context) {
        super(context, R.style.CustomProgressDialog);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is set by resource id with no width parameters, so its size comes from the
        // layout and the dialog style.
        this.setContentView(R.layout.dialog_update);

        titleView = (TextView) this.findViewById(R.id.update_titile);
        contentView = (TextView) this.findViewById(R.id.update_content);
        cancelButton = (Button) this.findViewById(R.id.update_cancel);
        okButton = (Button) this.findViewById(R.id.update_ok);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Neither case calls dismiss; closing the dialog is left to the listener.
        switch (v.getId()) {
            case R.id.update_cancel:
                if (updateListener != null) {
                    updateListener.CancleupdateApp();
                }
                break;
            case R.id.update_ok:
                if (updateListener != null) {
                    updateListener.updateApp();
                }
                break;

            default:
                break;
        }
    }

    /**
     * This overloads Dialog's setTitle for String arguments. It writes into the layout's title
     * view instead of the window title, which FEATURE_NO_TITLE has turned off.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDescription(String description) {
        contentView.setText(description);
    }

    /**
     * This replaces any earlier listener, and null disables both callbacks.
     */
    public void setOnUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

}

/*
 * Shows progress for an update download in a dialog that ignores touches outside it, with a cancel
 * button that forwards to a DownloadCancelListener. Callers push progress through setProgress, and
 * the listener is set through setOnUpdateDownloadListener.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.view.BatteryProgressBar;

/**
 * 升级下载进度
 */
public final class UpdateDownloadDialog extends Dialog implements
		View.OnClickListener {
	private BatteryProgressBar progressBar;
	private Button cancelButton;
	private DownloadCancelListener listener;

	public UpdateDownloadDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_update_download);
		progressBar = (BatteryProgressBar) findViewById(R.id.update_download_progress);
		// With a maximum of 100, setProgress expects values from 0 to 100; for example, 50 fills
		// half the bar.
		progressBar.setMaxProgress(100f);
		cancelButton = (Button) findViewById(R.id.update_cancle_dowanload);
		cancelButton.setOnClickListener(this);
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_cancle_dowanload:
			// Cancel does not dismiss the dialog; it only tells the listener, and does nothing if
			// none is set.
			if (listener != null) {
				listener.cancleDoenload();
			}
			break;

		default:
			break;
		}

	}

	public void setOnUpdateDownloadListener(DownloadCancelListener listener) {
		this.listener = listener;
	}
}

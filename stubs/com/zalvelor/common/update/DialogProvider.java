/*
 * Stand-in for the update SDK (one package for com.zalvelor.common.update and
 * com.zalvelor.sdk.update): gives UpdateManager the download dialog to show while downloading.
 */
package com.zalvelor.common.update;

import android.app.Dialog;

public interface DialogProvider {
    Dialog getDialog();
}

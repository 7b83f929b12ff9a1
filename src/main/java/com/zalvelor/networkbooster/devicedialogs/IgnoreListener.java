/*
 * Callback fired after the cleaning dialog's ignore row is clicked.
 */
package com.zalvelor.networkbooster.devicedialogs;

public interface IgnoreListener {
    public void onClickIgnoreButton();
}

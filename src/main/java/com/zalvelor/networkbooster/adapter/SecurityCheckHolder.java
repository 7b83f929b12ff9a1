/*
 * Holds a security check row's status view, name text and spinner.
 */
package com.zalvelor.networkbooster.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

final class SecurityCheckHolder {
    TextView isFinish, name;
    ProgressBar pb;
}

/*
 * Holds the view references of one traffic-rank row. TrafficRankAdapter fills it at inflation and
 * keeps it in the row's tag.
 */
package com.zalvelor.networkbooster.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelor.networkbooster.view.BatteryProgressBar;

final class TrafficItemHolder{
    TrafficItemHolder() {
    }

    ImageView icon;
    TextView nameText;
    BatteryProgressBar batteryBar;
    TextView flowSizeText;
    TextView dataTrafficText;
    TextView wifiTrafficText;
    ViewGroup appItemLayout;
}

/*
 * Caches the child views of one daily report row: the date, the total and its unit, the detail
 * link, the no-data text, the adView container that may host the shared ad, and three rank slots
 * with their own icon, name, flow and number views.
 */
package com.zalvelor.networkbooster.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TrafficReportViewHolder {

    TextView date;
    TextView totalFlow;
    LinearLayout checkDetail;
    
    TextView noAppData;
    TextView todayPrompt;
    TextView unit;
    LinearLayout lines;
    
    LinearLayout adView;
    
    View itemOne;
    ImageView icon1;
    TextView name1;
    TextView flowSize1;
    TextView number1;
    
    View itemTwo;
    ImageView icon2;
    TextView name2;
    TextView flowSize2;
    TextView number2;
    
    View itemThree;
    ImageView icon3;
    TextView name3;
    TextView flowSize3;
    TextView number3;
}

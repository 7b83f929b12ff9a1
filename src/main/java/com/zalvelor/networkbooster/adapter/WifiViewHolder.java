package com.zalvelor.networkbooster.adapter;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvelor.networkbooster.view.RedTipFontIconView;
import com.zalvelor.networkbooster.view.WifiIconView;

// wifi列表项的holder
public final class WifiViewHolder{
    //wifi名称
    TextView nameText;
    // 详情图标
    RedTipFontIconView detailIcon;
    // 状态文本
    TextView stateText;
    // 标签文本
    TextView labelText;
    // 信号强度图标
    WifiIconView signalIcon;
    // 进程条
    ProgressBar progressBar;
    // 元素的布局
    LinearLayout itemLayout;
    // 标签的布局
    LinearLayout labelLayout;
}

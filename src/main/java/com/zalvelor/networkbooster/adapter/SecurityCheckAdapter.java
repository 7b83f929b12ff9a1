/*
 * Shows the progress of a security check as a list of TestItem rows, each with a name and a status
 * area that holds a spinner, a result drawable or nothing. The screen width is read once in the
 * constructor. The first time a row view is inflated, the widest item name is measured and used to
 * set a left margin that centres the row's info block. Per-item state decides the name colour and
 * which status view is visible.
 */
package com.zalvelor.networkbooster.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.TestItem;
import com.zalvelor.networkbooster.manager.DisplayUtils;
import com.zalvelor.networkbooster.utils.AppLog;

import java.util.List;

/**
 * Security Report Display Adapter
 *
 */
public final class SecurityCheckAdapter extends BaseAdapter {
    /** Context */
    private Context context;
    /** Check for list */
    private List<TestItem> items;

    /**
     * Widest item name in pixels as measured by a default Paint, set only when a row is inflated.
     */
    private float maxNameWidth;
    private int screenWidth;
    private int screenHeight;

    /**
     * Constructor
     *
     * @param context  Context
     * @param items Check item list
     */
    public SecurityCheckAdapter(Context context, List<TestItem> items) {
        this.context = context;
        this.items = items;
        // Must run before getView, which uses screenWidth to place the info block.
        getScreenSie(context);
    }

    @Override
    public int getCount() {
        // items must be non-null. An empty list gives zero rows, so the framework does not request
        // a row and items.get(0) below is not reached.
        return items.size();
    }

    @Override
    public TestItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecurityCheckHolder viewHolder = new SecurityCheckHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_security_check, null);
            viewHolder.isFinish = (TextView) convertView.findViewById(R.id.isFinish);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
            convertView.setTag(viewHolder);

            // Find the widest item name to center the list block on screen
            List<TestItem> items = this.items;
            // A fresh Paint measures at its default text size, not the TextView's, so the widths
            // reflect that default size.
            Paint p = new Paint();
            float maxLength = p.measureText(items.get(0).getName());
            for (int i = 1; i < items.size(); i++) {
                float temp_length = p.measureText(items.get(i).getName());
                AppLog.error("TAG", temp_length + "");
                if (maxLength < temp_length) {
                    maxLength = temp_length;
                }
            }
            AppLog.error("TAG", "最长的：" + maxLength);
            maxNameWidth = maxLength;

            // Half the screen, minus half the converted name width, minus 24dp. At a density of 2
            // (if dp2Px doubles) on a 1080 px screen with maxNameWidth 150.7: 540 - 300/2 - 48 =
            // 342 px. Recycled views keep the margin set when they were inflated.
            float leftMargin = screenWidth / 2 - DisplayUtils.dp2Px((int) maxNameWidth) / 2 - DisplayUtils.dp2Px(24);
            RelativeLayout listInfo = (RelativeLayout) convertView.findViewById(R.id.rl_check_list_info);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) leftMargin;
            listInfo.setLayoutParams(layoutParams);
        } else {
            viewHolder = (SecurityCheckHolder) convertView.getTag();
        }

        // Items under test get white names, and all others get graywhite.
        if (!items.get(position).isTesting()) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.graywhite));
        } else {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.white));
        }
        viewHolder.name.setText(items.get(position).getName());
        // isFinish codes: 1 shows the wifi_gou drawable, 0 the wifi_cha drawable and 9 the
        // spinner. Any other value hides both, except row 0, which shows the spinner. For example,
        // codes 1, 9 and -1 in rows 0 to 2 give a drawable, a spinner and nothing.
        switch (items.get(position).isFinish()) {
            case 1:
                viewHolder.pb.setVisibility(View.GONE);
                viewHolder.isFinish.setVisibility(View.VISIBLE);
                viewHolder.isFinish.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wifi_gou));
                break;
            case 0:
                viewHolder.pb.setVisibility(View.GONE);
                viewHolder.isFinish.setVisibility(View.VISIBLE);
                viewHolder.isFinish.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wifi_cha));
                break;
            case 9:
                viewHolder.isFinish.setVisibility(View.GONE);
                viewHolder.pb.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolder.pb.setVisibility(View.GONE);
                viewHolder.isFinish.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.pb.setVisibility(View.VISIBLE);
                }

        }
        return convertView;
    }


    /**
     * Reads the default display's pixel width and height into the fields, and is called from the
     * constructor.
     */
    public void getScreenSie(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
    }
}

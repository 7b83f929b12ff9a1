/*
 * Binds rows of a device cursor to item views and hands the per-row work to DeviceViewHolder,
 * which reads this adapter's colors, context, dialog and listener fields. Colors are resolved once
 * in the constructor. Each new row view gets a holder as its tag, and bindView refills that holder
 * from the cursor's current row. The adapter also maps a numeric device category to its label,
 * icon glyph and color resource ids, and renders glyph icons into bitmaps. Every count query
 * notifies the DeviceResultView, and a single device info dialog is shared by all rows and can be
 * closed from outside.
 */
package com.zalvelor.networkbooster.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.devicedialogs.DeviceInfoDialog;
import com.zalvelor.networkbooster.utils.DeviceResultView;
import com.zalvelor.networkbooster.view.FontIconView;

public final class DeviceListAdapter extends CursorAdapter {
	final DeviceResultView wifiState;
    Context context;
    private LayoutInflater inflater;
    final int scanningColor;
    final int offlineColor;
    final int textColor;
    final int titleColor;
    final int onlineColor;

    /**
     * Created lazily by the first row tap in DeviceViewHolder and reused afterwards;
     * closeInfoDialog dismisses it only when it exists and is showing.
     */
    DeviceInfoDialog infoDialog;

    /**
     * Receives the new known state when a row's add button toggles a device; it may stay null.
     */
    DeviceStatusListener listener;

    public final void setOnDeviceItemListener(DeviceStatusListener listener) {
        this.listener = listener;
    }

    public DeviceListAdapter(Context context, Cursor cursor, DeviceResultView wifiState) {
    	// The true flag asks CursorAdapter to requery automatically when the cursor's content
    	// changes.
    	super(context, cursor, true);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.wifiState = wifiState;

        final Resources res = context.getResources();

        scanningColor = res.getColor(R.color.device_scaning);
        offlineColor = res.getColor(R.color.device_offline);
        titleColor = res.getColor(R.color.result_pc_download_title_color);
        textColor = res.getColor(R.color.result_pc_download_text_color);
        onlineColor = res.getColor(R.color.device_online);
    }

    @Override
    public final int getCount() {
        // Runs on every size query, so the result view is told of a data update before the
        // cursor's row count is returned.
        wifiState.onDataUpdate();

        return super.getCount();
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_devices, null);
        // bindView casts this tag back to a holder, so each view this adapter binds must come from
        // here.
        view.setTag(new DeviceViewHolder(this, view));
        return view;
    }
    
    @Override
	public final void bindView(View view, Context context, Cursor cursor) {
    	((DeviceViewHolder)view.getTag()).fill(cursor);
    }

    public final void closeInfoDialog() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
    }

    /**
     * Draws the glyph named by the IconRId string from the "squatters" icon font at the
     * device_icon_size dimension, tints it with the given color resource and sets it as the image.
     */
    public static void setDeviceImag(Context mContext, ImageView icon, int IconRId, int resource) {
        Bitmap bitmap = FontIconView.toBitmap(mContext, "squatters", mContext.getString(IconRId),
                (int) mContext.getResources().getDimension(R.dimen.device_icon_size), mContext.getResources().getColor(resource));
        icon.setImageBitmap(bitmap);
    }

    // Returns {category name string, icon string, icon color} for a device category, or null if unknown
    public static final Object[] getCategoryAttribute(int category) {
        Object[] attribute = null;

        switch (category) {
            case 0:
                attribute = new Object[]{R.string.device_other, R.string.icon_squatters_other, R.color.devides_icon_other_color};
                break;
            case 1:
                attribute = new Object[]{R.string.device_me, R.string.icon_squatters_my_device, R.color.devides_icon_my_color};
                break;
            case 2:
                attribute = new Object[]{R.string.device_macbook, R.string.icon_squatters_apple, R.color.devides_icon_apple_color};
                break;
            case 3:
                attribute = new Object[]{R.string.device_iphone, R.string.icon_squatters_apple, R.color.devides_icon_apple_color};
                break;
            case 4:
                // Windows devices carry no glyph or color ids here because DeviceViewHolder shows
                // dedicated drawables for category 4 instead.
                attribute = new Object[]{R.string.device_windows, 0, 0};
                break;
            case 5:
                attribute = new Object[]{R.string.device_android, R.string.icon_squatters_android_machine, R.color.devides_icon_android_color};
                break;
            case 6:
                attribute = new Object[]{R.string.device_route, R.string.icon_squatters_route, R.color.devides_icon_route_color};
                break;
            case 7:
                attribute = new Object[]{R.string.device_gateway, R.string.icon_squatters_gateway, R.color.devides_icon_gateway_color};
                break;
        }

        return attribute;
    }
}

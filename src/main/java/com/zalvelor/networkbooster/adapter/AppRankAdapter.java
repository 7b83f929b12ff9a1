/*
 * Feeds a list of per-app traffic rankings into a list view, optionally capped to the first
 * maxCount entries. getView inflates or reuses a row, keeps its child views in an
 * AppRankViewHolder stored as the view's tag, then picks the icon and name color by the entry's
 * category. Installed apps get their application icon from PackageManager, while categories 1 and
 * 2 get a glyph bitmap from FontIconView. For installed apps, binding also writes back into the
 * TrafficRankInfo: it asks for the package size when appSize is still 0 and sets the selected flag
 * from AppUtils.isAppRunning.
 */
package com.zalvelor.networkbooster.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.FileSizeUtils;
import com.zalvelor.networkbooster.view.FontIconView;

import java.util.List;

/**
 * 流量排行列表
 */
public final class AppRankAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept as given, not copied, and is read directly by getCount, getItem
	 * and getView.
	 */
	private List<TrafficRankInfo> rankInfos;
    private Context context;
    
    private boolean numbered;
    /**
     * 0 means no cap on the row count; any other value caps it and also turns on the rank number
     * in getView.
     */
    private int maxCount;
    
    /**
     * 构造
     * @param context
     * @param maxCount
     * @param rankInfos
     */
    public AppRankAdapter(Context context, int maxCount, boolean numbered, List<TrafficRankInfo> rankInfos){
    	this.context = context;
    	this.maxCount = maxCount;
    	this.numbered = numbered;
        this.rankInfos = rankInfos;
    }
    @Override
    public final int getCount() {
    	// Example: maxCount 5 gives 5 rows for 8 entries and 3 rows for 3 entries, while maxCount
    	// 0 always gives the full size.
    	if(maxCount == 0){
    		return rankInfos.size();
    	}else{
    		if(rankInfos.size() > maxCount){
            	return maxCount;
            }else{
            	return rankInfos.size();
            }
    	}
    }
    
    @Override
    public final int getItemViewType(int position) {
		// Only position 0 gets view type 0, so its row is recycled apart from every other row,
		// although both types inflate the same layout.
		if (position == 0) {
			return 0;
		}else {
            return 1;
        }
    }
    
    @Override
    public final int getViewTypeCount() {
		// Must cover both values that getItemViewType returns, 0 and 1.
		return 2;
	}

    public final Object getItem(int position) {
        return rankInfos.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
		AppRankViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_traffic_report_app, parent, false);
			viewHolder =  new AppRankViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.flowSize = (TextView) convertView.findViewById(R.id.tv_flow_size);
			viewHolder.number = (TextView) convertView.findViewById(R.id.tv_number);

	        //缓存viewHolder直接与view的tag绑定
	        convertView.setTag(viewHolder);
		} else {
		    // 复用已缓存的viewHolder
			viewHolder = (AppRankViewHolder) convertView.getTag();
		}
		
        final TrafficRankInfo info = rankInfos.get(position);
        // Any exception from the lookup, such as getApplicationInfo not finding the package, falls
        // to the first catch, which blanks the icon and uses the same name color as category 2.
        try {
			PackageManager pm = context.getPackageManager();
            if (pm != null) {
            	// 0: 已安装应用，1: 系统，2: 已卸载应用
            	if(info.category == 0){
            		ApplicationInfo appInfo = pm.getApplicationInfo(info.getPname(), PackageManager.GET_ACTIVITIES);
                	Drawable drawable = appInfo.loadIcon(pm);
                	viewHolder.icon.setImageDrawable(drawable);
                	// Only runs while appSize is still 0, so an entry that already has a size is
                	// not passed to setPacakgeSize again on each bind.
                	if(info.appSize == 0){
                		TrafficRankInfo.setPacakgeSize(info.getPname(), info, pm);
                	}
                	
                	// Binding updates the model: the selected flag is refreshed from whether the
                	// package is running each time this row is drawn.
                	info.selected = AppUtils.isAppRunning(context, info.getPname());
                	
                	viewHolder.name.setTextColor(context.getResources().getColor(R.color.result_pc_download_title_color));
            	}else if(info.category == 1){
            		Bitmap bm = FontIconView.toBitmap(context, "squatters", context.getResources().getString(R.string.icon_squatters_android_machine), 36, context.getResources().getColor(R.color.data_usage_flow_sys));
					viewHolder.icon.setImageBitmap(bm);
					
					viewHolder.name.setTextColor(context.getResources().getColor(R.color.data_usage_flow_sys));
            	}else if(info.category == 2){
            		Bitmap bm = FontIconView.toBitmap(context, "icomoon", context.getResources().getString(R.string.icon_uninstall_app), 36, context.getResources().getColor(R.color.data_usage_app_info_content));
					viewHolder.icon.setImageBitmap(bm);
					
					viewHolder.name.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_content));
            	}
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        	viewHolder.icon.setImageDrawable(null);
        	viewHolder.name.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_content));
        } catch (OutOfMemoryError e){
        	e.printStackTrace();
        }
        
        // With maxCount 0 the number view's visibility is left as the layout or an earlier bind
        // set it; otherwise position 0 shows "1", position 1 shows "2", and so on.
        if(maxCount != 0){
        	viewHolder.number.setVisibility(View.VISIBLE);
        	viewHolder.number.setText(String.valueOf(position + 1));
        }

        viewHolder.name.setText(info.label);
        viewHolder.flowSize.setText(FileSizeUtils.formatFileSize(context, info.sysTraffic));
        
    	return convertView;
    }
}

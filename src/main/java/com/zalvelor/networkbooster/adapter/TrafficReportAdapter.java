/*
 * Lists one row per day of mobile data use, each showing the date, the day's total, and up to
 * three top apps from that day's TrafficRankInfo list. When ad views are given, every fourth row
 * counted back from the last one also hosts the first ad view inside its adView container.
 * getItemViewType works out which rows these are and stores lastIndex, which getItem then reads.
 * One ad View moves from row to row, so adContainer records which row holds it and is emptied
 * before the view is added elsewhere. The day's total is colored against a daily budget derived
 * from totalFlow, and the detail link opens a report for that day's app list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.beans.DailyTrafficInfo;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.utils.DateUtils;
import com.zalvelor.networkbooster.utils.FileSizeUtils;
import com.zalvelor.networkbooster.view.FontIconView;

import java.util.List;

public final class TrafficReportAdapter extends BaseAdapter {
	private List<DailyTrafficInfo> dataList;
    Context context;
    final LayoutInflater inflater;
    /**
     * Row container that last received the shared ad view; it is null until the first ad row is
     * bound.
     */
    private LinearLayout adContainer;
    
    /**
     * Total allowance that getView divides into a daily budget; -1 selects a fixed daily budget of
     * 100 * 1024 * 1024 bytes instead.
     */
    private long totalFlow = 0;
    
    /**
     * 广告视图
     */
    private List<View> adViews;
    
    /**
     * 当前位置处于广告位置
     */
    private boolean iAdPos = false;
    
    /**
     * Index of the last data row, written by getItemViewType and read by getItem, so getItem
     * relies on getItemViewType having run for the current list size.
     */
    private int lastIndex;
    
    /**
     * 构造
     * @param context 上下文
     * @param dataList 流量数据列表
     * @param adViews 广告列表
     */
    public TrafficReportAdapter(Context context, List<DailyTrafficInfo> dataList,
    							List<View> adViews, long totalFlow){
    	this.context = context;
        this.dataList = dataList;
        this.adViews = adViews;
        this.totalFlow = totalFlow;
        // Taken once from the context's layout inflater service and used for every new row.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }
    
    /**
     * 设置可配置的总流量数据
     * @param totalFlow
     */
    public final void setToatalDataFlow(long totalFlow){
    	// Only stores the value; rows already on screen keep their colors until getView binds them
    	// again.
    	this.totalFlow = totalFlow;
    }

    /**
     * 获取实际Item个数
     */
    public final int getCount() {
    	// Ads are not extra entries, because an ad is shown inside a data row, so the count equals
    	// the number of days.
    	return dataList.size();
    }
    
    /**
     * 获取Item
     */
    public final Object getItem(int position) {
    	/**
    	 * 从最后一项往前数，每4个位置中模数为0的位置返回广告视图
    	 */
    	int aPos = lastIndex - position;
    	// Example: with 10 days lastIndex is 9, so positions 9, 5 and 1 (aPos 0, 4, 8) return
    	// adViews.get(0) instead of their DailyTrafficInfo.
    	if(adViews.size() > 0){
    		if((aPos)%4 == 0){
        		return adViews.get(0);
        	}
    	}
    	
    	return dataList.get(position);
    }

    /**
     * 两种视图类型：数据和广告
     */
    public final int getViewTypeCount() {
    	return 2;
    }
    
    /**
     * 根据缓存个数，轮询缓存的Item
     * 获取当前position位置应采用的缓存层位置view_type
     * ---只能分0和1除开null(空)
     * ---0为model，1为ad
     */
    public final int getItemViewType(int position) {
    	// Recomputed on every call so lastIndex follows the current size; an empty list gives -1
    	// and a null list gives 0.
    	lastIndex = dataList==null?0:dataList.size()-1;
    	
    	/**
         * 从最后一项往前数，每4个位置中模数为0的位置为广告位
         */
        int aPos = lastIndex - position;
        if(adViews.size() > 0){
        	if(aPos%4 == 0){
        		return 1;
        	}else{
        		return 0;
        	}
        }else{
        	return 0;
        }
    }
    
    /**
     * 获取ListView适配器列表的ID
     */
    public final long getItemId(int position) {
    	return position; 
     }

    /**
     * 绑定每日流量数据，并在广告位置上挂载广告视图
     */
    public final View getView(final int position, View convertView, ViewGroup parent) {
    	// This call also refreshes lastIndex, which the getItem call in the ad step below depends
    	// on.
    	if(getItemViewType(position) == 1){
        	iAdPos = true;
        	// 由于循环复用View考虑到这种情况下，转换一下实现思路：
        	// 每获取一个广告上的View，就判断当然它的父View，即adContainer是否存在，如果存在，释放掉
        	// 添加
        }else{
        	iAdPos = false;
        }
    	
		TrafficReportViewHolder viewHolder;
		// Both view types inflate the same layout; an ad row differs only in having the ad view
		// added to its adView container.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_traffic_report, parent, false);
			
			viewHolder = new TrafficReportViewHolder();
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.totalFlow = (TextView) convertView.findViewById(R.id.tv_total_flow);
			viewHolder.checkDetail = (LinearLayout) convertView.findViewById(R.id.ll_check_detail);
			viewHolder.noAppData = (TextView) convertView.findViewById(R.id.tv_no_app_data);
			viewHolder.todayPrompt  = (TextView) convertView.findViewById(R.id.tv_toady_prompt);
			viewHolder.unit = (TextView) convertView.findViewById(R.id.tv_unit);
			viewHolder.lines = (LinearLayout) convertView.findViewById(R.id.ll_lines);
			viewHolder.adView = (LinearLayout) convertView.findViewById(R.id.ad_view);
			
			viewHolder.itemOne = convertView.findViewById(R.id.item_one);
			viewHolder.icon1 = (ImageView) viewHolder.itemOne.findViewById(R.id.iv_icon);
			viewHolder.name1 = (TextView) viewHolder.itemOne.findViewById(R.id.tv_name);
			viewHolder.flowSize1 = (TextView) viewHolder.itemOne.findViewById(R.id.tv_flow_size);
			viewHolder.number1 = (TextView) viewHolder.itemOne.findViewById(R.id.tv_number);
		
			viewHolder.itemTwo = convertView.findViewById(R.id.item_two);
			viewHolder.icon2 = (ImageView) viewHolder.itemTwo.findViewById(R.id.iv_icon);
			viewHolder.name2 = (TextView) viewHolder.itemTwo.findViewById(R.id.tv_name);
			viewHolder.flowSize2 = (TextView) viewHolder.itemTwo.findViewById(R.id.tv_flow_size);
			viewHolder.number2 = (TextView) viewHolder.itemTwo.findViewById(R.id.tv_number);
			
			viewHolder.itemThree = convertView.findViewById(R.id.item_three);
			viewHolder.icon3 = (ImageView) viewHolder.itemThree.findViewById(R.id.iv_icon);
			viewHolder.name3 = (TextView) viewHolder.itemThree.findViewById(R.id.tv_name);
			viewHolder.flowSize3 = (TextView) viewHolder.itemThree.findViewById(R.id.tv_flow_size);
			viewHolder.number3 = (TextView) viewHolder.itemThree.findViewById(R.id.tv_number);
			
	        convertView.setTag(viewHolder);
		} else {
		    // 复用已缓存的viewHolder
			viewHolder = (TrafficReportViewHolder) convertView.getTag();
		}
		
		final DailyTrafficInfo dailyInfo = dataList.get(position);
		final List<TrafficRankInfo> list = dailyInfo.getList();
		// The size of the day's app list decides which rank slots appear: none shows the no-data
		// text, 1 or 2 show that many slots, and 3 or more show only the first three entries.
		if(list.size() == 0){
			viewHolder.noAppData.setVisibility(View.VISIBLE);
			viewHolder.checkDetail.setVisibility(View.GONE);
			viewHolder.lines.setVisibility(View.GONE);
			viewHolder.itemOne.setVisibility(View.GONE);
			viewHolder.itemTwo.setVisibility(View.GONE);
			viewHolder.itemThree.setVisibility(View.GONE);
		}else if(list.size() == 1){
			viewHolder.noAppData.setVisibility(View.GONE);
			viewHolder.checkDetail.setVisibility(View.VISIBLE);
			viewHolder.itemTwo.setVisibility(View.GONE);
			viewHolder.itemThree.setVisibility(View.GONE);
			viewHolder.lines.setVisibility(View.VISIBLE);
			viewHolder.itemOne.setVisibility(View.VISIBLE);
			bindRankItem(viewHolder.icon1, viewHolder.name1, viewHolder.flowSize1, list.get(0));
			
			setRankNumbers(viewHolder.number1);
		}else if(list.size() == 2){
			viewHolder.noAppData.setVisibility(View.GONE);
			viewHolder.checkDetail.setVisibility(View.VISIBLE);
			viewHolder.itemThree.setVisibility(View.GONE);
			viewHolder.lines.setVisibility(View.VISIBLE);
			viewHolder.itemOne.setVisibility(View.VISIBLE);
			bindRankItem(viewHolder.icon1, viewHolder.name1, viewHolder.flowSize1, list.get(0));
			viewHolder.itemTwo.setVisibility(View.VISIBLE);
			bindRankItem(viewHolder.icon2, viewHolder.name2, viewHolder.flowSize2, list.get(1));
			
			setRankNumbers(viewHolder.number1, viewHolder.number2);
		}else{
			viewHolder.noAppData.setVisibility(View.GONE);
			viewHolder.checkDetail.setVisibility(View.VISIBLE);
			viewHolder.lines.setVisibility(View.VISIBLE);
			viewHolder.itemOne.setVisibility(View.VISIBLE);
			bindRankItem(viewHolder.icon1, viewHolder.name1, viewHolder.flowSize1, list.get(0));
			viewHolder.itemTwo.setVisibility(View.VISIBLE);
			bindRankItem(viewHolder.icon2, viewHolder.name2, viewHolder.flowSize2, list.get(1));
			viewHolder.itemThree.setVisibility(View.VISIBLE);
			bindRankItem(viewHolder.icon3, viewHolder.name3, viewHolder.flowSize3, list.get(2));
			
			setRankNumbers(viewHolder.number1, viewHolder.number2, viewHolder.number3);
		}
		
		
		// A View can have only one parent, and every ad row gets the same adViews.get(0), so the
		// container that held it last is emptied before this row's container takes it.
		if(iAdPos){
			View view = (View) getItem(position);
			if(adContainer != null){
				if(adContainer.getChildCount() > 0){
					adContainer.removeAllViews();
				}
			}
			adContainer = viewHolder.adView;
			
			viewHolder.adView.addView(view);
		}else{
			// Covers a recycled view whose adView container still holds children from an earlier
			// ad bind; the container cleared is the tracked adContainer.
			if(viewHolder.adView.getChildCount() > 0){
				adContainer.removeAllViews();
			}
		}

		// 当日流量超过日均可用流量时高亮显示
		TextView dataUsage = viewHolder.totalFlow;
		final long currentCost = dailyInfo.getTotalMoblie();
		long avarageSimCard = 0;
		// Example: if totalFlow is 3221225472 and getDayOfMonth returns 30, the budget is
		// 107374182 bytes; with totalFlow -1 it is 104857600 bytes.
		if(totalFlow != -1){
			avarageSimCard = totalFlow / DateUtils.getDayOfMonth();
		}else{
			avarageSimCard = 100 * 1024 * 1024;
		}
		
		// A day exactly at the budget still counts as normal; only a strictly larger total gets
		// the overtop color.
		if(currentCost > avarageSimCard){
			dataUsage.setTextColor(context.getResources().getColor(R.color.data_usage_flow_overtop));
		}else{
			dataUsage.setTextColor(context.getResources().getColor(R.color.data_usage_flow_normal));
		}

		viewHolder.date.setText(dailyInfo.getDate());
		
		// The figure and its unit go into two views, both computed from the same getTotalMoblie
		// value.
		viewHolder.totalFlow.setText(FileSizeUtils.formatFileSize(context, dailyInfo.getTotalMoblie(), false));
		viewHolder.unit.setText(FileSizeUtils.getFileSizeUnit(context, dailyInfo.getTotalMoblie()));
		
		// A new listener is set on each bind, so a recycled row opens the detail for the list and
		// date of the day it now shows.
		viewHolder.checkDetail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Navigator.toDataUsageReportDetail(context, list, dailyInfo.getDate());
			}
		});
		
    	return convertView;
    }
    
    /**
     * 设置流量排行的编号
     */
    private static void setRankNumbers(TextView ... numbers){
    	// Views are numbered in argument order, so the first one passed shows "1"; hidden slots
    	// are not passed and keep their old text.
    	for(int i=0; i< numbers.length; i++){
    		numbers[i].setVisibility(View.VISIBLE);
    		numbers[i].setText(String.valueOf(i + 1));
    	}
    }

    /**
     * 绑定数据到Item展示
     * @param icon
     * @param name
     * @param flowSize
     * @param info
     */
    private void bindRankItem(ImageView icon, TextView name, TextView flowSize, TrafficRankInfo info){
    	// The name and flow text are set before the package lookup. If an installed package is not
    	// found, it is shown as an uninstalled app. For any type other than 0, 1 or 2, the icon
    	// and name color keep whatever the reused view had.
    	try {
    		name.setText(info.label);
			flowSize.setText(FileSizeUtils.formatFileSize(context, info.sysTraffic));
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				// 0: 已安装应用，1: 系统，2: 已卸载应用
				if(info.category == 0){
					ApplicationInfo appInfo = pm.getApplicationInfo(info.getPname(), PackageManager.GET_ACTIVITIES);
	            	Drawable drawable = appInfo.loadIcon(pm);
	            	icon.setImageDrawable(drawable);
	            	name.setTextColor(context.getResources().getColor(R.color.result_pc_download_title_color));
				}else if(info.category == 1){
					Bitmap bm = FontIconView.toBitmap(context, "squatters", context.getResources().getString(R.string.icon_squatters_android_machine), 36, 
							context.getResources().getColor(R.color.data_usage_flow_sys));
					icon.setImageBitmap(bm);
					
					name.setTextColor(context.getResources().getColor(R.color.data_usage_flow_sys));
				}else if(info.category == 2){
					Bitmap bm = FontIconView.toBitmap(context, "icomoon", context.getResources().getString(R.string.icon_uninstall_app), 36, 
							context.getResources().getColor(R.color.data_usage_app_info_content));
					icon.setImageBitmap(bm);
					
					name.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_content));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Bitmap bm = FontIconView.toBitmap(context, "icomoon", context.getResources().getString(R.string.icon_uninstall_app), 36, 
					context.getResources().getColor(R.color.data_usage_app_info_content));
			icon.setImageBitmap(bm);
			name.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_content));
		}
    }
}

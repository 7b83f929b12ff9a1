/*
 * Holds one instance that works out per-package mobile data use for days counted back from today,
 * where 0 is today. getDayValues reads the install time from preferences and loads every mobile
 * traffic record. For day 0 it takes today's value from rank records; for older days it moves each
 * record's stored day history by how long ago the record was last updated. getTotalValue adds up
 * the positive values of all the maps getDayValues returns.
 */
package com.zalvelor.networkbooster.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvelor.networkbooster.dao.DaoSession;
import com.zalvelor.networkbooster.dao.DaoSessionFactory;
import com.zalvelor.networkbooster.dao.RankPreInfoDao;
import com.zalvelor.networkbooster.domain.DataUsageRecord;
import com.zalvelor.networkbooster.domain.TrafficInfo;
import com.zalvelor.networkbooster.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 流量数据统计,流量精确到天
 */
public final class TrafficManager {
	private Context context;
	/**
	 * Created from the first context passed to getInstance; contexts passed later are ignored.
	 */
	private static TrafficManager instance;
	private TrafficManager(Context context){
		this.context = context;
	}

	public synchronized static TrafficManager getInstance(Context context){
		if(instance == null){
			instance = new TrafficManager(context);
		}
		return instance;
	}
	
	/**
	 * 从第一次安装到当前时间,移动网络的总数据量
	 * @param dayNums 天数
	 * @return 单位字节
	 */
	public final long getTotalValue(List<Integer> dayNums){
		// Returns 0 when there is no context or no days. For example, maps {a=100, b=0} and {a=50}
		// give 150, and zero, negative and null values are skipped.
		long totalTraffic = 0;
		if(null == context || dayNums == null || dayNums.size() <= 0)
			return totalTraffic;
		List<Map<String, Long>> totalMap = getDayValues(dayNums);

		for (Map<String, Long> map : totalMap) {
			if(map != null){
				for (String key : map.keySet()) {
					if(key != null && map.get(key) != null && map.get(key) > 0){
						totalTraffic += map.get(key);
					}
				}
			}

		}
		return totalTraffic;
	}

	/**
	 * One map per requested day, package -> mobile bytes; day 0 comes first and days before the
	 * install are left out.
	 */
	public final ArrayList<Map<String, Long>> getDayValues(List<Integer> dayNums){
		ArrayList<Map<String, Long>> totalMap = new ArrayList<Map<String,Long>>();
		if(null == context || dayNums == null || dayNums.size() <= 0)
			return totalMap;
		SharedPreferences sp = context.getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE);
		Long inStallTime = sp.getLong("inStall_time", 0);
		
		int installTimeDayNum = AppUtils.getDayByTime(inStallTime);
		DaoSession ds = DaoSessionFactory.createDaoSession(context, false);
		List<TrafficInfo> trafficLst = ds.getTrafficInfoDao().getAllMobileTraffic();
		int todayNum = AppUtils.getTodayEpochDay();
		// Whole days between the install day and today; older days are skipped below.
		int totalValueEveryday = todayNum - installTimeDayNum;
		for(int dayNum : dayNums){
			Map<String, Long> itemMap = new HashMap<String, Long>();
			// For today, a package gets the value of its type-1 rank record when that record
			// exists and the traffic record's time is today. With no rank record it gets 0, and
			// with a stale one it is left out.
			if(0 == dayNum){
				RankPreInfoDao rankPreInfo = ds.getRankPreInfoDao();
				for(TrafficInfo ti : trafficLst){
					DataUsageRecord rp = rankPreInfo.getRankPreInfoByUnique(ti.getPname(), 1);
					if(null != rp){
						//记录时间为今天时才计入
						if(0 != ti.getPreTime() && AppUtils.isToday(ti.getPreTime())){
							itemMap.put(ti.getPname(), rp.getData_value());
						}
					}else{
						itemMap.put(ti.getPname(), 0l);
					}
				}
				// Added at index 0, so today's map comes first wherever 0 appears in dayNums.
				totalMap.add(0, itemMap);
			}else{
				//只考虑安装后的流量数据
				if(dayNum > totalValueEveryday)
					continue;
				
				for(TrafficInfo ti : trafficLst){
					int daytimeNum = AppUtils.getDayByTime(ti.getPreTime());
					// A record updated today holds its history from today, so dayNum indexes it
					// directly.
					if(daytimeNum == todayNum){
						long xValue = TrafficInfo.dataForDay(ti.getDays(), dayNum);
						itemMap.put(ti.getPname(), xValue);
					}else{
						// Otherwise the index is shifted by the record's age. For example, with
						// today 100, the record at day 97 and install at 90: realDay = 3 and
						// thisDayNum = 7, so dayNum 5 reads index 2. dayNum 2 gives index -1 and
						// is skipped.
						int thisDayNum = daytimeNum - installTimeDayNum > 0? daytimeNum - installTimeDayNum:0;
						int realDay = todayNum - daytimeNum;
						int dayIndex = dayNum - realDay;
						if( dayIndex >= 0 && dayIndex <= thisDayNum){
							long xValue = TrafficInfo.dataForDay(ti.getDays(), dayIndex);
							// On the record's own last-update day, an empty history value is
							// replaced by the amount dataForDeleteApp returns.
							if(xValue == 0 && realDay == dayNum) {
								xValue += TrafficInfo.dataForDeleteApp(ti);//计算应用程序删除流量
							}
							itemMap.put(ti.getPname(), xValue);
						}
					}
				}
				totalMap.add(itemMap);
			}
		}
		return totalMap;
	}
}

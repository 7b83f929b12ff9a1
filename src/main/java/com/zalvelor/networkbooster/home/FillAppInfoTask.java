/*
 * Runs on a worker thread started by DataUsageFragment.onEvent. It marks the fragment as loading,
 * fills app details into the ranking lists while holding the todayRankList lock, then sends what=0
 * so TrafficHandler sorts and displays them.
 */
package com.zalvelor.networkbooster.home;

import com.zalvelor.networkbooster.domain.TrafficRankInfo;

final class FillAppInfoTask
  implements Runnable
{
  final DataUsageFragment fragment;
  
  FillAppInfoTask (DataUsageFragment fragment){
	this.fragment=fragment;  
  }
  
  public final void run()
  {
    if (fragment.getActivity() != null)
    {
    fragment.isLoading = true;
          synchronized (fragment.todayRankList) {
            if (fragment.getActivity() != null) {
            	TrafficRankInfo.createOsAAndRemoveList(fragment.getActivity(), fragment.monthRankList);
			}
            TrafficRankInfo.fillAppInfo(fragment.todayRankList, fragment.monthRankList, fragment.getActivity());
          }
          fragment.uiHandler.sendEmptyMessage(0);
    }
  }
}

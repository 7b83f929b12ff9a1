/*
 * Refresh button in the traffic prompt header, which exists in both modes. Like the monitor
 * button, it starts the spinner and requests a ranking with a 1000 ms interval.
 */
package com.zalvelor.networkbooster.home;

import android.view.View;

final class PromptRefreshClickListener
  implements View.OnClickListener
{
  final DataUsageFragment fragment;
  
  PromptRefreshClickListener (DataUsageFragment fragment){
	this.fragment = fragment;  
  }
  
  public final void onClick(View paramView)
  {
    if (fragment.getActivity() != null)
    {
      fragment.startRefreshAnimation(fragment.getActivity());
      DataUsageFragment.refreshTrafficRank(fragment);
    }
  }
}

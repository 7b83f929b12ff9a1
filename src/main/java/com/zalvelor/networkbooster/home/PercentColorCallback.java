/*
 * Copies each color the usage progress bar reports onto the percentage text, so both change color
 * together.
 */
package com.zalvelor.networkbooster.home;

import com.zalvelor.networkbooster.view.ColorCallback;

final class PercentColorCallback
  implements ColorCallback
{
  final DataUsageFragment fragment;
  
  PercentColorCallback (DataUsageFragment fragment){
		this.fragment = fragment;
  }
  
  public final void getColor(int color)
  {
	fragment.progressPercentText.setTextColor(color);
  }
}

/*
 * Moves the tab indicator and fades the two tab labels as the pager scrolls between pages.
 */
package com.zalvelor.networkbooster.home;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

final class TabPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final DataUsageFragment fragment;
  
  TabPageChangeListener (DataUsageFragment fragment){
	this.fragment = fragment;  
  }
  
  public  final void onPageScrollStateChanged(int state) {}
  
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    fragment.triangleView.setState(position + positionOffset);
    // With x = position + offset running from 0 to 1, the first label's alpha is 127*(2-x) and the
    // second's 127*(1+x). So x=0 gives 254 and 127, x=0.5 gives both 190, and x=1 gives 127 and
    // 254.
    fragment.gprsTextView.setTextColor(Color.argb((int)(127.0F * (2 - position - positionOffset)), 255, 255, 255));
    fragment.totalTextView.setTextColor(Color.argb((int)(127.0F * (position + 1 + positionOffset)), 255, 255, 255));
  }
  
  public final void onPageSelected(int position) {}
}

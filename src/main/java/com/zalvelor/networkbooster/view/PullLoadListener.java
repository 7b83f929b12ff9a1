/*
 * Callback contract: a pull trigger, a loaded-state query, and scroll offsets with views.
 */
package com.zalvelor.networkbooster.view;

import android.view.View;

//首页广告随着scrollview下拉动画
public interface PullLoadListener {
	
	void onPullToLoad();
	
	boolean adIsLoaded();
	
	void onScrollChanged(int l, int t, View[] ols);
}

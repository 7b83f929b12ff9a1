/*
 * Pairs a DataUsageFragment with a tab index, both fixed at construction.
 */
package com.zalvelor.networkbooster.home;

final class UsageTab {
	final DataUsageFragment fragment;

	public UsageTab(DataUsageFragment fragment,int tabIndex) {
		this.fragment = fragment;
		this.tabIndex = tabIndex;
	}

	private int tabIndex;
	
}

/*
 * Serves a pager's pages from a list of fragments held by reference, with the page index equal to
 * the list index. The list order is the page order, and getCount follows the list's current size.
 */
package com.zalvelor.networkbooster.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import java.util.List;

/**
 * 多个Fragment控制器
 *
 */
public final class FragmentListPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

    /**
     * FragmentList
     */
    private List<Fragment> fragments;


    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return -2;

    }

}

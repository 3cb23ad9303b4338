/*
 * Serves a fixed list to a ViewPager: the page count is the list's size, and page n is the list's
 * n-th fragment.
 */
package com.dorvotro.tyjr.weight;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The home screen's pages: one fragment per tab, in the order given. The fragments are told when
 * they become visible through setUserVisibleHint.
 */
public class WBPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public WBPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a page whose fragment its manager doesn't hold
        // yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

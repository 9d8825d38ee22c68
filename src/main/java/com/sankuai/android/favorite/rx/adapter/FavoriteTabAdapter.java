/*
 * Supplies the favorites pager with one FavoriteListFragment per tab type, in the order given by
 * TAB_TYPES. Each created fragment is recorded in fragmentCache under its position, so
 * FavoriteActivity can reach the fragment on screen through getCachedFragment.
 */
package com.sankuai.android.favorite.rx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.q;
import android.support.v4.util.r;

import com.sankuai.android.favorite.rx.fragment.FavoriteListFragment;

public class FavoriteTabAdapter  extends q{
    /**
     * Sets the tab order and count: positions 0, 1 and 2 map to types 1, 2 and 3. getCount returns
     * the array length, which keeps pager positions within the array.
     */
    public static final int[] TAB_TYPES = {1, 2, 3};
    public static r<String>  TAB_TITLES = new r<>();
    static{
        TAB_TITLES.b(1, "商家");
        TAB_TITLES.b(2, "团购");
        TAB_TITLES.b(3, "内容");
    }

    private r<Fragment> fragmentCache = new r<>();


    public FavoriteTabAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment a(int position) {
        // A position outside 0 to 2 would throw ArrayIndexOutOfBoundsException here.
        FavoriteListFragment fragment = FavoriteListFragment.newInstance(TAB_TYPES[position]);

        //将 fragment 缓存，供 activityy 标题栏各种操作
        fragmentCache.b(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are stored by tab type, so the position is first mapped through TAB_TYPES.
        return TAB_TITLES.a(TAB_TYPES[position], "");
    }

    /**
     * FavoriteActivity treats a null result as a page that has not been created yet.
     */
    public Fragment getCachedFragment(int position) {
        return fragmentCache.a(position, null);
    }
}

/*
 * Holds CENTER * 2 pages, and each one is a CalendarDayFragment built from its position and the
 * user given at construction.
 */
package com.galbedex.sm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.sm.ui.CalendarDayFragment;

/**
 * 签到页的月历翻页: 第 CENTER 页是本月, 每向前或向后一页差一个月
 */
public class CalendarPagerAdapter extends FragmentStatePagerAdapter {

    public static final int CENTER = 500;

    private UserSystem user;

    public CalendarPagerAdapter(FragmentManager fm, UserSystem user) {
        super(fm);
        this.user = user;
    }

    @Override
    public Fragment getItem(int position) {
        return CalendarDayFragment.newInstance(position, user);
    }

    @Override
    public int getCount() {
        // That is 1000 pages, positions 0 to 999, so CENTER at 500 has 500 pages before it and 499
        // after it.
        return CENTER * 2;
    }
}

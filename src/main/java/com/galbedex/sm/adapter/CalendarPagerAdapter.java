package com.galbedex.sm.adapter;

import android.os.Bundle;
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

    /**
     * Each page gets its month offset from this month under "month_offset" and the user under
     * "user".
     */
    @Override
    public Fragment getItem(int position) {
        CalendarDayFragment fragment = new CalendarDayFragment();
        Bundle args = new Bundle();
        args.putInt("month_offset", position - CENTER);
        args.putSerializable("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return CENTER * 2;
    }
}

/*
 * Pages through calendar months, creating a new month fragment for each position and passing it
 * the shared user. FragmentStatePagerAdapter keeps only nearby fragments alive and saves the state
 * of the others.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.sm.ui.views.home.CalendarMonthFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
	private UserSystem user;
    public HomePagerAdapter(FragmentManager supportFragmentManager, UserSystem user) {
		super(supportFragmentManager);
		this.user=user;
	}

	@Override
    public Fragment getItem(int position) {
		return CalendarMonthFragment.newInstance(position,user);
    }


    @Override
    public int getCount() {
        // The count is fixed at 1000 pages. Each page is told apart only by the position handed to
        // its fragment.
        return 1000;
    }

}

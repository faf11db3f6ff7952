package com.galbedex.sm.ui;

import android.os.Bundle;

import com.galbedex.baseproject.dao.entity.HuangliJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.sm.ui.views.home.CalendarMonthFragment;

import java.util.ArrayList;

/**
 * One month page of DailySignInActivity's calendar pager: a CalendarMonthFragment read under the
 * names the activity uses. Page 500 is the current month.
 */
public class CalendarDayFragment extends CalendarMonthFragment {

    public static CalendarDayFragment newInstance(int page, UserSystem userSystem) {
        CalendarDayFragment fragment = new CalendarDayFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putSerializable("UserSystem", userSystem);
        fragment.setArguments(args);
        return fragment;
    }

    /** Top of the selected row: the calendar collapses onto it. */
    public int getCollapseStart() {
        return getInsertHeight();
    }

    public int getCollapseEnd() {
        return getInsertHeight() + getPinnedHeight();
    }

    public int getContentHeight() {
        return getGridHeight();
    }

    public ArrayList<HuangliJson> getHuangliList() {
        return getAlmanacList();
    }

    public int getSelectedIndex() {
        return getSelectedPosition();
    }

    public HuangliJson getSelectedHuangli() {
        return getSelectedJson();
    }
}

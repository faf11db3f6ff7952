/*
 * Shows one day's almanac from a list of HuangliJson carried in the launching intent, and lets the
 * user step back and forth through that list. initViewsAndEvents wires the buttons, reads the list
 * and the start index, then calls showDay. Each button click moves index by one and calls showDay
 * again, which recomputes both buttons' enabled state and fills the text views. The list and index
 * are the only state, and onClick and showDay share them.
 */
package com.galbedex.sm.ui;

import android.view.View;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.HuangliJson;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;

import java.util.ArrayList;

/**
 * The almanac of one day out of the list passed under "huangli", starting at "select"; the two
 * buttons step through the other days of the list.
 */
public class DailyAlmanacActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Never null after initViewsAndEvents: a missing extra becomes an empty list, so the size
     * checks in showDay always have a list to read.
     */
    private ArrayList<HuangliJson> huangliList;
    private int index;

    @Override
    public int getLayoutId() {
        return R.layout.activity_daily_almanac;
    }

    @Override
    protected void initViewsAndEvents() {
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        findViewById(R.id.btn_prev_day).setOnClickListener(this);
        findViewById(R.id.btn_next_day).setOnClickListener(this);
        huangliList = getIntent().getParcelableArrayListExtra("huangli");
        if (huangliList == null) {
            huangliList = new ArrayList<>();
        }
        // May point outside the list; showDay catches that and shows the "none" text.
        index = getIntent().getIntExtra("select", 0);
        showDay();
    }

    private void showDay() {
        // Disabling the buttons at the ends keeps index inside a non-empty list. With an empty
        // list both buttons are off, since 0 > 0 and 0 < -1 are both false.
        findViewById(R.id.btn_prev_day).setEnabled(index > 0);
        findViewById(R.id.btn_next_day).setEnabled(index < huangliList.size() - 1);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText(R.string.almanac_title);
        // On an out-of-range index or a null entry, only the Gregorian date view gets the fallback
        // text; the other views keep what they already held.
        if (index < 0 || index >= huangliList.size() || huangliList.get(index) == null) {
            ((TextView) findViewById(R.id.tv_almanac_gongli)).setText(R.string.almanac_none);
            return;
        }
        HuangliJson day = huangliList.get(index);
        ((TextView) findViewById(R.id.tv_almanac_gongli)).setText(day.getGongliriqi());
        ((TextView) findViewById(R.id.tv_nongliriqi)).setText(day.getNongliriqi());
        ((TextView) findViewById(R.id.tv_nonglinianyueri)).setText(day.getNonglinianyueri());
        // 宜/忌 come as "宜#a#b": the words after the label are shown.
        ((TextView) findViewById(R.id.tv_yi)).setText(words(day.getYi()));
        ((TextView) findViewById(R.id.tv_ji)).setText(words(day.getJi()));
    }

    /**
     * Drops everything up to and including the first '#', then turns any remaining '#' into
     * spaces. For example, "X#a#b" gives "a b", a value with no '#' is shown whole, and null gives
     * "".
     */
    private static String words(String value) {
        if (value == null) {
            return "";
        }
        int start = value.indexOf('#');
        return (start < 0 ? value : value.substring(start + 1)).replace('#', ' ');
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_prev_day:
                index--;
                showDay();
                break;
            case R.id.btn_next_day:
                index++;
                showDay();
                break;
        }
    }
}

/*
 * Shows two tabs, the logged-in user's follows and fans, as fragments in a ViewPager joined to a
 * TabLayout. It opens on the tab given by extra "intentvalue".
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;

/**
 * 关注与粉丝: 两个标签页, extra "intentvalue" 为 0 打开关注, 为 1 打开粉丝
 */
public class FollowAndFansActivity extends BaseActivity {

    /**
     * Indexed by the same position as the fragment array, so the order here must match it.
     */
    private static final String[] TITLES = {"关注", "粉丝"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_and_fans;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("关注与粉丝");
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.follow_fans_tab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.follow_fans_pager);
        // Follows can be dropped from their list; fans can be followed back from theirs.
        final Fragment[] pages = {FriendListFragment.newInstance(getLoginUser(), 0),
                ConcernListFragment.newInstance(getLoginUser(), 0)};
        // Both fragments are made up front, and getItem hands back those same instances.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Called after setAdapter so the tabs take their titles from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Defaults to the first tab. ViewPager clamps the index, so 1 opens the fans tab and 5
        // also lands on it.
        viewPager.setCurrentItem(getIntent().getIntExtra("intentvalue", 0));
    }
}

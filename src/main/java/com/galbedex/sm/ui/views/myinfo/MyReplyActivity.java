/*
 * Shows a user's replies in two tabs, question replies and news replies, for the user passed as
 * the serialized "UserSystem" extra, starting on the "currIndex" tab. The title reads as the
 * viewer's own replies when that user's id equals the logged-in user's; otherwise it uses a
 * pronoun chosen from the user's sex. setupTabs builds both list fragments for that user id and
 * links the pager to the tab bar.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.FavoritePagerAdapter;

import java.util.ArrayList;

public class MyReplyActivity extends BaseActivity implements View.OnClickListener {
    TabLayout tabLayout;
    private int currIndex; // 当前fragment索引
    ArrayList<Fragment> fragments;
    FavoritePagerAdapter pagerAdapter;
    private UserSystem userSystem;
    private ViewPager viewPager;
    @Override
    public int getLayoutId() {
        return R.layout.new_reply_result_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        Intent intent = getIntent();
        userSystem = (UserSystem) intent.getSerializableExtra("UserSystem");
        currIndex = intent.getIntExtra("currIndex",0);
        UserSystem loginUser = UserSessionManager.getInstance().getUserSystem();
        findViewById(R.id.ib_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_topbar_title);
        // Both users must be present and have equal ids to get the "my replies" title.
        if(loginUser != null && userSystem != null && userSystem.getUserId() == loginUser.getUserId()){
            title.setText(R.string.my_reply_title);
        }else{
            // Sex 1 selects 他; any other value, including a missing user, selects 她.
            int sex = userSystem != null ? userSystem.getSex() : 0;
            title.setText(String.format(getResources().getString(R.string.other_reply_title), sex == 1 ? "他" : "她"));
        }
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        setupTabs();
    }

    private void setupTabs() {
        // Without a passed user no fragments or tabs are created, leaving only the top bar.
        if (userSystem != null) {
            viewPager = (ViewPager)findViewById(R.id.vp_ask);
            tabLayout = (TabLayout)findViewById(R.id.reply_tab_layout);
            fragments = new ArrayList<>();
            UserReplyListFragment userReplyListFragment = UserReplyListFragment.newInstance(userSystem.getUserId(),true);
            OtherUserReplyListFragment otherUserReplyListFragment = OtherUserReplyListFragment.newInstance(userSystem.getUserId(),true);
            // Fragment order must match the titles list below: index 0 is question replies, index
            // 1 is news replies.
            fragments.add(userReplyListFragment);
            fragments.add(otherUserReplyListFragment);
            ArrayList<String> titles = new ArrayList<>();
            titles.add("提问回复");
            titles.add("资讯回复");
            pagerAdapter = new FavoritePagerAdapter(getSupportFragmentManager(), fragments,titles);
            viewPager.setAdapter(pagerAdapter);
            // Selects the start page before the tabs are linked; the default extra of 0 opens
            // question replies.
            viewPager.setCurrentItem(currIndex);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}

/*
 * Shows a user's asked questions in two tabs, unaccepted first and accepted second, for the
 * UserSystem passed in the intent extra. The title reads as the viewer's own questions when the
 * ids match, and otherwise it uses a he or she pronoun. A broadcast receiver registered at the end
 * of setup listens for an accept action and reloads both tabs. It relies on the fragments sitting
 * at positions 0 and 1 in the order they were added. The receiver is unregistered in onDestroy.
 */
package com.galbedex.sm.ui.views.ques;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.FavoritePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserQuesActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    ArrayList<Fragment> fragments;
    FavoritePagerAdapter pagerAdapter;

    int currentTab;

    @Override
    public int getLayoutId() {
        return R.layout.search_result_layout;
    }

    @Override
    protected void initViewsAndEvents() {
        UserSystem userSystem = (UserSystem) getIntent().getSerializableExtra("UserSystem");
        // Without a user to show there is nothing to list, so the activity closes after a toast.
        if (userSystem == null) {
            Toast.makeText(mContext, "用户数据获取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        UserSystem loginUser = UserSessionManager.getInstance().getUserSystem();
        // Returns without finishing and without registering the receiver, which leaves
        // acceptReceiver null for onDestroy.
        if (loginUser == null) {
            BaseConfig.goToLoginActivity(this);
            return;
        }
        findViewById(R.id.ib_back).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_topbar_title);
        if (userSystem.getUserId() == loginUser.getUserId()) {
            tvTitle.setText(R.string.my_ask_title);
        } else {
            int gender = userSystem.getSex();
            // Only a sex value of 1 selects the he string; every other value, including 0, gives
            // she.
            String pronoun = gender == 1 ? getResources().getString(R.string.str_gender_he) : getResources().getString(R.string.str_gender_she);
            tvTitle.setText(String.format(getResources().getString(R.string.other_ask_title), pronoun));
        }
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        TabLayout tabLayout = findViewById(R.id.result_ask_tab_layout);
        viewPager = findViewById(R.id.vp_ask);
        fragments = new ArrayList<>();
        UnAcceptedQuesFragment unacceptedFragment = UnAcceptedQuesFragment.newInstance(userSystem.getUserId(), true);
        AcceptedQuesFragment  acceptedQuesFragment =   AcceptedQuesFragment.newInstance(userSystem.getUserId(), true);
        // The add order fixes the positions the receiver casts by: index 0 must stay
        // UnAcceptedQuesFragment and index 1 AcceptedQuesFragment, or the casts throw.
        fragments.add(unacceptedFragment);
        fragments.add(acceptedQuesFragment);
        List<String> tabNameArr = new ArrayList<>();
        // Tab labels are formatted with the counts from the passed UserSystem, and the receiver
        // does not update them when the lists reload.
        tabNameArr.add(String.format(getResources().getString(R.string.my_ask_unaccept_tab),userSystem.getAskCountStatus1()));
        tabNameArr.add(String.format(getResources().getString(R.string.my_ask_accepted_tab),userSystem.getAskCountStatus2()));
        pagerAdapter = new FavoritePagerAdapter(getSupportFragmentManager(), fragments, tabNameArr);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // currentTab selects the starting tab; 0 is the unaccepted list.
        viewPager.setCurrentItem(currentTab);
        acceptReceiver = new AcceptReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.askques.accept");
        registerReceiver(acceptReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }
    private AcceptReceiver acceptReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is set only when setup ran to the end; unregistering one that was never
        // registered throws, hence the null check.
        if (acceptReceiver != null) {
            unregisterReceiver(acceptReceiver);
        }
    }

    private class AcceptReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    String action = intent.getAction();
                    if ("com.askques.accept".equals(action)) {
                        // Only the presence of the hasAccept extra is checked, not its value.
                        boolean hasAccept = intent.hasExtra("hasAccept");
                        if (hasAccept) {
                            // Ignores a broadcast that arrives before the pager and both fragments
                            // are in place.
                            if (viewPager == null || fragments == null || fragments.size() < 2) {
                                return;
                            }
                            UnAcceptedQuesFragment unAcceptedQuesFragment = (UnAcceptedQuesFragment) fragments.get(0);
                            // The unaccepted list reloads from page 0 through refreshQuestions,
                            // which resets its pageIndex first.
                            unAcceptedQuesFragment.refreshQuestions();
                            AcceptedQuesFragment acceptedQuesFragment = (AcceptedQuesFragment) fragments.get(1);
                            // Page 0 makes the accepted fragment clear its adapter before adding
                            // the reloaded items; its paging starts again from there.
                            acceptedQuesFragment.setNowPage(0);
                            acceptedQuesFragment.loadData(0);

                        }

                    }
                }
            } catch (Exception e) {
                // Any exception here, such as a failed cast, is printed instead of escaping the
                // receiver.
                e.printStackTrace();
            }
        }
    }

}

package com.galbedex.sm.ui;

import android.view.View;
import android.widget.TextView;

import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.ques.AskSuccessFragment;

/**
 * Third step of the reward question: the question was posted. Shows the same success page as the
 * last step of QuesAskActivity.
 */
public class OfferRewardThirdActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_offer_reward_third;
    }

    @Override
    protected void initViewsAndEvents() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText(R.string.ask_success_title);
        AskSuccessFragment fragment = new AskSuccessFragment();
        // Not in a pager: the lazy fragment is made visible by hand so it builds its text.
        fragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_ask_success, fragment).commit();
    }
}

package com.galbedex.sm.ui.views.myinfo;

import android.view.View;

import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;

/**
 * 我的消息: 承载系统消息列表
 */
public class MyMessageActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("我的消息");
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list loads lazily on its first visible hint, which no pager gives it here.
        MessageListFragment fragment = MessageListFragment.newInstance();
        fragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.message_container, fragment)
                .commit();
    }
}

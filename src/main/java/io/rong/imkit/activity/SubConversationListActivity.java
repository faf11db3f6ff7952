/*
 * Shows a conversation list screen with a top bar. The back button closes it, the search button is
 * hidden, and the title is fixed. The unread-message broadcast is sent when the screen is
 * destroyed.
 */
package io.rong.imkit.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.views.base.BaseActivity;

import io.rong.imkit.R;

/**
 * 会话列表页
 */

public class SubConversationListActivity extends BaseActivity {
    private TextView titleTv;
    private ImageButton backBtn, searchBtn;


    @Override
    public int getLayoutId() {
        return R.layout.activity_subconversationlist;
    }

    @Override
    protected void initViewsAndEvents() {
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchBtn = (ImageButton) findViewById(R.id.ib_search);
        searchBtn.setVisibility(View.GONE);
        titleTv = (TextView) findViewById(R.id.tv_topbar_title);
        titleTv.setText("我的聊天");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent after super.onDestroy, each time this screen is destroyed.
        BaseConfig.sendUnreadMessageBroadcast(this);
    }
}

/*
 * Shows one chat conversation opened from a "rong" scheme URI. onCreate reads targetId, title,
 * mid, isAssess and the conversation type from the intent data. initViewsAndEvents then sets up
 * the top bar and either reconnects first or goes straight to the conversation fragment.
 * enterFragment adds the fragment once and hands it a URI rebuilt from the same values.
 * notifyGetInfoBack hides the loading tip, or turns it into a retry button that calls
 * enterFragment again.
 */
package io.rong.imkit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.views.base.BaseActivity;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMConfig;
import io.rong.imkit.RongIMManager;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class RongIMConversationActivity extends BaseActivity {

    /**
     * Created on the first enterFragment call and reused afterwards, so retries never add a second
     * fragment.
     */
    MyConversationFragment fragment;
    private ImageButton backBtn, searchBtn;
    private TextView titleTv;
    private Conversation.ConversationType mConversationType;
    private String targetId; // 聊天的id
    private String title;// 标题
    private TextView loadingTipTv;
    /**
     * openInputManagerLayer holds the raw "isAssess" query value. It is passed on unchanged, both
     * into the rebuilt URI and to setChatOver.
     */
    private String mid,openInputManagerLayer;

    @Override
    public int getLayoutId() {
        return R.layout.rc_rongim_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are filled before super.onCreate, so they are already set for anything the
        // base onCreate runs.
        Uri data = getIntent().getData();
        targetId = data.getQueryParameter("targetId");
        title = data.getQueryParameter("title");
        mid = data.getQueryParameter("mid");
        openInputManagerLayer = data.getQueryParameter("isAssess");
        // The last path segment is upper-cased with Locale.US, so ".../conversation/private" gives
        // PRIVATE. A segment that matches no constant makes valueOf throw
        // IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(data.getLastPathSegment()
                .toUpperCase(Locale.US));

        super.onCreate(savedInstanceState);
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
        loadingTipTv = (TextView) findViewById(R.id.conversation_loading_tip);
        titleTv.setText(title);
        isReconnect(getIntent());
        // The name is fetched only when the title is empty or the literal "null", a user is logged
        // in, and targetId is all digits. For example, "1024" is parsed to 1024, and the returned
        // user name then replaces the title.
        if ((TextUtils.isEmpty(title) || "null".equals(title)) && getLoginUser() != null && TextUtils.isDigitsOnly(targetId)) {
            ManagerRegistry.getModeImpl().getOtherUserById(Integer.parseInt(targetId), getLoginUser().getUserId(), new ResultUICallback<UserSystem>() {
                @Override
                public void onNext(UserSystem userSystem) {
                    setTitle(userSystem.getUserName());
                }
            });
        }
    }

    private void isReconnect(Intent intent) {

        // The token is read from the PREFS_RONGIM preferences before the scheme check. The
        // returned map is keyed by the key names passed in.
        String token = AppUtil.getFromSharePreferences(RongIMConfig.PREFS_RONGIM, RongIMConfig.PREFS_KEY_TOKEN, RongIMConfig.PREFS_KEY_UID).get(RongIMConfig.PREFS_KEY_TOKEN);
        // If there is no data, or the scheme is not "rong", the method returns without showing the
        // fragment.
        if (intent == null || intent.getData() == null || !intent.getData().getScheme().equals("rong")) {
            return;
        }

        // push=true always forces a reconnect. Otherwise it reconnects only when the RongIM
        // instance or its client is missing.
        if (intent.getData().getQueryParameter("push") != null
                && intent.getData().getQueryParameter("push").equals("true")) {
            reconnect(token);
        } else {
            if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
                reconnect(token);
            } else {
                enterFragment(mConversationType, targetId);

            }
        }
    }

    private void reconnect(String token) {
        // Connects only when the current process name equals the package name. In any other
        // process nothing happens, and the fragment is never entered.
        if (getApplicationInfo().packageName.equals(SmApplication.getCurProcessName(getApplicationContext()))) {
            RongIMManager.getInstance().connect(token, new RongIMManager.SimpleConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    // The fragment is entered only after the connect succeeds.
                    enterFragment(mConversationType, targetId);
                }
            });
    }
    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        if (fragment == null) {
            fragment = new MyConversationFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.conversation_layout, fragment, "conversation");
            transaction.commit();
        }
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId)
                .appendQueryParameter("title", title)
                .appendQueryParameter("mid", mid)
                .appendQueryParameter("isAssess", openInputManagerLayer)
                .build();

        // The URI and the chat flag are set on every call, including on the reused fragment during
        // a retry.
        fragment.setUri(uri);
        fragment.setChatOver(openInputManagerLayer);
    }

    public String getToolBarTitle() {
        return title;
    }

    /**
     * 设置topbar的title内容
     *
     * @param title title
     */
    public void setTitle(String title) {
        // A null title is ignored, so the earlier text stays.
        if (title != null) {
            titleTv.setText(title);
        }
    }

    public void notifyGetInfoBack(boolean isGetInfoSuccess) {
        if (isGetInfoSuccess) {
            loadingTipTv.setVisibility(View.GONE);
        } else {
            // On failure the tip becomes clickable. Each click shows the loading text and calls
            // enterFragment again with the stored type and targetId.
            loadingTipTv.setText("网络错误，点击重新加载");
            loadingTipTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingTipTv.setText("数据加载中...");
                    enterFragment(mConversationType, targetId);
                }
            });
        }
    }

}

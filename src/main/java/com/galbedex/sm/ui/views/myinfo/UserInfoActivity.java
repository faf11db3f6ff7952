/*
 * Shows one user's profile. It reads the user id from the launching Intent, asks the presenter to
 * load that user, and in showUserInfo picks one of two content fragments by the user's appraise
 * type and passes it the loaded UserSystem. The toolbar background is opaque while loading or
 * after a failure, turns transparent once data arrives, and fades back in through ScrollListener
 * after setScrollListener is given a NestedScrollView. A receiver registered in initViewsAndEvents
 * and removed in onDestroy reloads the profile on a refresh broadcast. The userInfo field is
 * shared by the button listeners and stays null until the first showUserInfo call.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.util.annotation.Presenter;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.RewardDialog;
import com.galbedex.qince.Qince;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.OtherUserPresenter;
import com.galbedex.sm.ui.view.OtherUserView;

import io.rong.imkit.RongIMManager;

/**
 * 用户信息主界面
 */

@Presenter(OtherUserPresenter.class)
public class UserInfoActivity
        extends BaseActivity<OtherUserPresenter>
        implements OtherUserView {

    /**
     * Intent extra key for the profile's user id. A missing extra reads as 0, and
     * initViewsAndEvents then shows a load failure and stops.
     */
    public static final String          EXTRA_OTHER_USER_ID = "otherUserId";
    private             int             userId;
    /**
     * Created by the first showUserInfo call only. Later calls reuse it and only pass it fresh
     * data.
     */
    private             Fragment        contentFragment;
    /**
     * Latest profile from the presenter. It is null until showUserInfo runs, which is why the
     * reward listener checks it first.
     */
    private             UserSystem      userInfo;
    /**
     * toobar layout
     */
    @BindView(R.id.master_toolbar_layout)
    RelativeLayout masterToolbarLayout;
    /**
     * 工具栏背景图
     */
    @BindView(R.id.master_toolbar_bg)
    RelativeLayout masterToolbar;
    /**
     * back button
     */
    @BindView(R.id.master_back_iv)
    ImageButton    masterBackIv;
    /**
     * Hidden at start when the "isme" extra is true. showUserInfo then sets it again from the
     * appraise type.
     */
    @BindView(R.id.master_buttom_layout)
    LinearLayout   buttomLayout;
    @BindView(R.id.master_title_tv)
    TextView       masterTitleTv;
    @BindView(R.id.userinfo_status_iv)
    ImageView      statusIv;
    /**
     * Created at the start of initViewsAndEvents. It stays null if the activity is destroyed
     * before that, which onDestroy checks.
     */
    private FragmentReceiver receiver;


    @Override
    public int getLayoutId() {
        return R.layout.activity_normal_user_info;
    }

    @Override
    public boolean getStatusBarTranslucent() {
        return true;
    }

    @Override
    @ColorInt
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Wires the back button and receiver, reads the id, and stops early on id 0. Otherwise it
     * sizes the status bar spacer and wires the reward, chat and retry actions before starting
     * both presenter requests.
     */
    @Override
    protected void initViewsAndEvents() {
        // Registered before the userId check, so it exists whenever onDestroy follows this method.
        // An ACTION_MY_INFO_REFRESH broadcast reloads the profile.
        receiver = new FragmentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BaseConfig.ACTION_MY_INFO_REFRESH);
        registerReceiver(receiver, filter);

        // back button
        masterBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        userId = getIntent().getIntExtra(EXTRA_OTHER_USER_ID, 0);
        if (getIntent().getBooleanExtra("isme", false)) {
            findViewById(R.id.master_buttom_layout).setVisibility(View.GONE);
        }
        // Keeps the toolbar fully opaque during loading and on the id 0 failure path; showUserInfo
        // clears it once data arrives.
        masterToolbar.setAlpha(1);
        if (userId == 0) {
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading_failed("获取资料失败了~");
            }
            return;
        }
        //toolbar padding
        if (Build.VERSION.SDK_INT < 19) {
            statusIv.setVisibility(View.GONE);
            View view = findViewById(R.id.master_toolbar);
            if (view != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = 0;
                view.setLayoutParams(params);
            }
        } else {
            statusIv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatuBarHeight()));
            statusIv.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.master_reward_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    return;
                }
                // Blocks rewarding yourself by comparing ids. With no logged-in user the
                // comparison is skipped and the dialog opens with a null login user.
                if (getLoginUser() != null && userInfo.getUserId() == getLoginUser().getUserId()) {
                    Toast.makeText(mContext, "不能够打赏自己哟", Toast.LENGTH_SHORT).show();
                } else {
                    RewardDialog dialog = new RewardDialog(UserInfoActivity.this, R.style.dialog);
                    dialog.setBtnListener(getLoginUser(), userInfo.getUserId(), userInfo.getUserName(), null);
                    dialog.show();
                }

            }
        });

        findViewById(R.id.master_chat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ischat value of 1 opens a RongIM private conversation keyed by the user id as
                // a string; any other value opens Qince's master chat screen with the whole
                // UserSystem.
                if (userInfo.getIschat() == 1) {
                    RongIMManager
                            .getInstance()
                            .startPrivateConversation(UserInfoActivity.this, String.valueOf(userInfo.getUserId()), userInfo.getUserName());
                } else {
                    Qince.openMasterChatActivity(UserInfoActivity.this, userInfo);
                }
            }
        });

        // 设置重试事件
        getLoadingViewManager().setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUserInfo();
            }
        });
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setDefaultMessage("用户信息获取失败，或用户不存在");
        }
        // Both requests are started here. The second one, through loadUserInfo, is skipped when no
        // user is logged in.
        getPresenter().loadOtherUserInfo(userId, getLoginUser());
        loadUserInfo();
    }

    /**
     * Also called by the retry button and the refresh broadcast. It does nothing without a
     * logged-in user.
     */
    public void loadUserInfo() {
        if (getLoginUser() != null) {
            getPresenter().loadOtherUserInfoById(userId, getLoginUser());
        }
    }

    /**
     * Every call makes the toolbar transparent and hides the title until scrolling brings them
     * back. For example, appraise type 1 builds a MasterInfoFragment and shows the bottom bar, and
     * any other value builds a NormalUserInfoFragment and hides it. Either fragment gets the user
     * id under the "id" argument.
     */
    @Override
    public void showUserInfo(UserSystem user) {
        userInfo = user;
        masterToolbar.setAlpha(0);
        masterTitleTv.setVisibility(View.GONE);
        masterTitleTv.setText(user.getUserName());
        if (contentFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", userId);
            if (userInfo.getAppraiseType() == 1) {
                contentFragment = new MasterInfoFragment();
                buttomLayout.setVisibility(View.VISIBLE);
            } else {
                contentFragment = new NormalUserInfoFragment();
                buttomLayout.setVisibility(View.GONE);
            }
            contentFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.user_info_content, contentFragment);
            fragmentTransaction.commit();
        }
        // Runs on every call, including the first, right after commit(). Because commit() only
        // schedules the transaction, the setter can run before the fragment is attached.
        if (contentFragment instanceof MasterInfoFragment) {
            ((MasterInfoFragment) contentFragment).setMasterUser(userInfo);
        } else if (contentFragment instanceof NormalUserInfoFragment) {
            ((NormalUserInfoFragment) contentFragment).setUser(userInfo);
        }
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().dismiss();
        }
    }

    /**
     * Restores the opaque toolbar and visible title so the failure screen keeps a readable header.
     */
    @Override
    public void onLoadDataFailed(String error) {
        super.onLoadDataFailed(error);
        masterToolbar.setAlpha(1);
        masterTitleTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy().
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * With a NormalUserInfoFragment, back is passed on only when isAtTop() returns false; when it
     * returns true the press is consumed and nothing happens. Any other fragment, or none, takes
     * the normal back action.
     */
    @Override
    public void onBackPressed() {
        if (contentFragment instanceof NormalUserInfoFragment) {
            NormalUserInfoFragment fragment = (NormalUserInfoFragment) contentFragment;
            if (!fragment.isAtTop()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    public RelativeLayout getToolbarLayout() {
        return masterToolbarLayout;
    }

    /**
     * Each call installs a new ScrollListener whose lastScrollY starts at 0.
     */
    public void setScrollListener(NestedScrollView scrollView) {
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new ScrollListener(masterToolbarLayout));
        }
    }

    /**
     * Reloads the profile through loadUserInfo when it receives BaseConfig.ACTION_MY_INFO_REFRESH.
     */
    private class FragmentReceiver
            extends
            BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (BaseConfig.ACTION_MY_INFO_REFRESH.equals(intent.getAction())) {
                loadUserInfo();
            }
        }
    }

    /**
     * Fades the toolbar background by 0.05 per scroll event. Take a toolbar 150 px tall and a
     * threshold of 300 px (100 dp at density 3). Scrolling down to 160 (≥150) moves alpha from 0
     * to 0.05, and passing 310 (>300) snaps it to 1 and shows the title. Scrolling back up to 200
     * (<300) lowers it to 0.95, and reaching 50 (≤150/3) snaps it to 0 and hides the title.
     */
    private class ScrollListener
            implements
            NestedScrollView.OnScrollChangeListener {

        /**
         * Previous scrollY seen by this listener. Direction comes from it rather than from
         * oldScrollY.
         */
        int lastScrollY;
        private RelativeLayout toolbarBg;
        private int            threshold;

        ScrollListener(RelativeLayout view) {
            this.toolbarBg = (RelativeLayout) view.findViewById(R.id.master_toolbar_bg);
            // Assigns the activity's statusIv field to the view found under the given toolbar
            // layout.
            statusIv = (ImageView) view.findViewById(R.id.userinfo_status_iv);
            // Snap distance is 100 dp converted to pixels for this device.
            threshold = ScreenUtils.dp2px(view.getContext(), 100);
        }

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            // Read once before any change; the step conditions below use this value, not the
            // updated one.
            float alpha = toolbarBg.getAlpha();
            final int dy = scrollY - lastScrollY;
            lastScrollY = scrollY;
            if (dy > 0) {
                if (alpha < 1 && toolbarBg != null && v.getScrollY() >= toolbarBg.getMeasuredHeight()) {
                    toolbarBg.setAlpha(alpha + 0.05f);
                }
                if (v.getScrollY() > threshold || scrollY > threshold) {
                    toolbarBg.setAlpha(1);
                }

                if (toolbarBg.getAlpha() >= 1) {
                    masterTitleTv.setVisibility(View.VISIBLE);
                }
            } else if (dy < 0) {
                if (alpha > 0 && v.getScrollY() < threshold) {
                    toolbarBg.setAlpha(alpha - 0.05f);
                }
                if (toolbarBg != null && v.getScrollY() <= toolbarBg.getMeasuredHeight() / 3) {
                    toolbarBg.setAlpha(0);
                }
                if (toolbarBg.getAlpha() <= 0) {
                    masterTitleTv.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Replaces the pixel snap distance for later scroll events.
         */
        public void setThreshold(int threshold) {
            this.threshold = threshold;
        }
    }
}

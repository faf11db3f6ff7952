/*
 * Shows one user's profile, loaded by the presenter for the id in the launching Intent, and picks
 * a master or normal content fragment from the user's appraise type. Toolbar fading works on the
 * background Drawable's 0 to 255 alpha. setToolbarAlpha clamps each write and keeps a copy in
 * toolbarAlpha for API levels that cannot read it back. A receiver for the "com.myinfo.fragment"
 * action, registered in initViewsAndEvents and removed in onDestroy, triggers a reload. userInfo
 * is shared by the button listeners and stays null until showUserInfo runs.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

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
public class UserInfoActivity_backup extends BaseActivity<OtherUserPresenter> implements OtherUserView {

    /**
     * Intent extra key for the profile's user id; a missing value reads as 0 and ends setup with a
     * failure message.
     */
    public static final String EXTRA_OTHER_USER_ID = "otherUserId";
    private int userId;
    /**
     * toobar layout
     */
    @BindView(R.id.master_toolbar_layout)
    LinearLayout masterToolbarLayout;
    /**
     * back button
     */
    @BindView(R.id.master_back_iv)
    ImageButton masterBackIv;
    /**
     * Created once by the first showUserInfo call and reused afterwards.
     */
    private Fragment contentFragment;
    @BindView(R.id.master_buttom_layout)
    LinearLayout buttomLayout;
    @BindView(R.id.master_title_tv)
    TextView masterTitleTv;
    /**
     * Latest loaded profile; both button listeners return early while it is null.
     */
    private UserSystem userInfo;
    private FragmentReceiver receiver;
    @BindView(R.id.userinfo_status_iv)
    ImageView statusIv ;
    /**
     * Last alpha written through setToolbarAlpha, in 0 to 255. It starts at 255 to match the
     * opaque background set during setup.
     */
    private int toolbarAlpha = 255;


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

    @Override
    protected void initViewsAndEvents() {
        receiver = new FragmentReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action string reloads the profile, and FragmentReceiver checks the same
        // literal.
        filter.addAction("com.myinfo.fragment");
        registerReceiver(receiver, filter);

        // back button
        masterBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Setup stops after the failure message when the id is 0, so buttons and status bar
        // spacing are not set up then.
        userId = getIntent().getIntExtra(EXTRA_OTHER_USER_ID, 0);
        if (getIntent().getBooleanExtra("isme", false)) {
            findViewById(R.id.master_buttom_layout).setVisibility(View.GONE);
        }
        // Written straight to the Drawable; toolbarAlpha already holds 255 from its initializer.
        masterToolbarLayout.getBackground().setAlpha(255);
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
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = 0;
                view.setLayoutParams(params);
            }
        } else {
            statusIv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenUtils.getStatuBarHeight()));
            statusIv.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.master_reward_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    return;
                }
                // Refuses rewarding yourself by comparing ids. Without a logged-in user the dialog
                // opens with a null login user.
                if (getLoginUser() != null && userInfo.getUserId() == getLoginUser().getUserId()) {
                    Toast.makeText(mContext, "不能够打赏自己哟", Toast.LENGTH_SHORT).show();
                } else {

                    RewardDialog dialog = new RewardDialog(UserInfoActivity_backup.this, R.style.dialog);
                    dialog.setBtnListener(getLoginUser(), userInfo.getUserId(), userInfo.getUserName(), null);
                    dialog.show();
                }

            }
        });
        findViewById(R.id.master_chat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo == null) {
                    return;
                }
                // An ischat value of 1 opens a RongIM private conversation keyed by the user id as
                // a string; other values open Qince's master chat screen.
                if (userInfo.getIschat() == 1) {
                    RongIMManager
                            .getInstance()
                            .startPrivateConversation(UserInfoActivity_backup.this, String.valueOf(userInfo.getUserId()), userInfo.getUserName());
                } else {
                    Qince.openMasterChatActivity(UserInfoActivity_backup.this, userInfo);
                }
            }
        });


        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setDefaultMessage("用户信息获取失败，或用户不存在");
        }
        // The second request goes through loadUserInfo, which skips it when nobody is logged in.
        getPresenter().loadOtherUserInfo(userId, getLoginUser());
        loadUserInfo();
    }

    /**
     * Also called by FragmentReceiver; it does nothing without a logged-in user.
     */
    public void loadUserInfo() {
        if (getLoginUser() != null) {
            getPresenter().loadOtherUserInfoById(userId, getLoginUser());
        }
    }

    /**
     * Every call clears the toolbar background and hides the title. Only the first call creates
     * the fragment: type 1 gives MasterInfoFragment with the bottom bar shown, and anything else
     * gives NormalUserInfoFragment with it hidden.
     */
    @Override
    public void showUserInfo(UserSystem user) {
        userInfo = user;
        setToolbarAlpha(masterToolbarLayout.getBackground(), 0);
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
        // Data is pushed on every call. On the first call this happens before the committed
        // transaction has run.
        if (contentFragment instanceof MasterInfoFragment) {
            ((MasterInfoFragment) contentFragment).setMasterUser(userInfo);
        } else if (contentFragment instanceof NormalUserInfoFragment) {
            ((NormalUserInfoFragment) contentFragment).setUser(userInfo);
        }
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().dismiss();
        }
    }

    @Override
    public void onLoadDataFailed(String error) {
        super.onLoadDataFailed(error);
        // Makes the background fully opaque again and shows the title over the failure screen.
        setToolbarAlpha(masterToolbarLayout.getBackground(), 255);
        masterTitleTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Unlike the receiver, super.onDestroy() runs before unregistering here.
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onBackPressed() {
        // With a NormalUserInfoFragment, back is passed on only when isAtTop() is false; otherwise
        // the press is consumed.
        if (contentFragment instanceof NormalUserInfoFragment) {
            NormalUserInfoFragment fragment = (NormalUserInfoFragment) contentFragment;
            if (!fragment.isAtTop()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public View getToolbarLayout() {
        return masterToolbarLayout;
    }

    /**
     * Clamps to 0 to 255 before writing. For example, alpha 250 (about 0.980) plus a 0.05 step
     * gives (int)(1.030 × 255) = 262, stored as 255.
     */
    private void setToolbarAlpha(Drawable bg, int alpha) {
        toolbarAlpha = Math.max(0, Math.min(255, alpha));
        bg.setAlpha(toolbarAlpha);
    }

    public void setScrollListener(NestedScrollView scrollView) {
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new ScrollListener(masterToolbarLayout));
        }
    }

    /**
     * Reloads the profile through loadUserInfo on the "com.myinfo.fragment" action.
     */
    private class FragmentReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.myinfo.fragment".equals(intent.getAction())) {
                loadUserInfo();
            }
        }
    }

    /**
     * Works on the background drawable's 0 to 255 alpha, read as 0 to 1 for comparisons. Steps of
     * 0.05 are written back as (int)(value * 255), kept within 0 to 255. From 0.5, a step up stores 140 (0.55 × 255 =
     * 140.25), and a step down stores 114 (0.45 × 255 = 114.75).
     */
    private class ScrollListener implements NestedScrollView.OnScrollChangeListener {

        /**
         * Previous scrollY; scroll direction is the difference from this value, starting from 0.
         */
        int lastScrollY;
        private LinearLayout toolbarBg;
        private int threshold;

        /**
         * Takes the toolbar layout itself; every alpha change goes to its background Drawable.
         */
        ScrollListener(LinearLayout bg) {
            this.toolbarBg = bg;
            // Snap distance is 100 dp in device pixels.
            this.threshold = ScreenUtils.dp2px(bg.getContext(), 100);
        }

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            float alpha;
            // Drawable.getAlpha() exists only from API 19. Older levels use the last value
            // written through setToolbarAlpha.
            if (Build.VERSION.SDK_INT >= 19) {
                alpha = toolbarBg.getBackground().getAlpha() / 255f;
            } else {
                alpha = toolbarAlpha / 255f;
            }
            // Positive dy means content moved down the page, fading in; negative means back up,
            // fading out.
            final int dy = scrollY - lastScrollY;
            lastScrollY = scrollY;
            if (dy > 0) {
                if (alpha < 1 && v.getScrollY() >= toolbarBg.getMeasuredHeight()) {
                    setToolbarAlpha(toolbarBg.getBackground(), (int) ((alpha + 0.05f) * 255));
                }
                if (v.getScrollY() > threshold || scrollY > threshold) {
                    setToolbarAlpha(toolbarBg.getBackground(), 255);
                }

                // Reads the alpha again after the writes above, so a snap to 255 shows the title
                // in this same event.
                if ((Build.VERSION.SDK_INT >= 19 ? toolbarBg.getBackground().getAlpha() / 255f : toolbarAlpha / 255f) >= 1) {
                    masterTitleTv.setVisibility(View.VISIBLE);
                }
            } else if (dy < 0) {
                if (alpha > 0 && v.getScrollY() < threshold) {
                    setToolbarAlpha(toolbarBg.getBackground(), (int) ((alpha - 0.05f) * 255));
                }
                // Snaps to 0 within half the toolbar height; a 150 px toolbar snaps at scrollY 75
                // or less.
                if (v.getScrollY() <= toolbarBg.getMeasuredHeight() / 2) {
                    setToolbarAlpha(toolbarBg.getBackground(), 0);
                }
                if ((Build.VERSION.SDK_INT >= 19 ? toolbarBg.getBackground().getAlpha() / 255f : toolbarAlpha / 255f) <= 0) {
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

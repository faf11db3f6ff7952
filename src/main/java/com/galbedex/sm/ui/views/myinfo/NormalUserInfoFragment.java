/*
 * Shows another user's profile: a header with avatar, name, level, counts and a follow button,
 * above a four-tab pager of that user's replies and questions. User data arrives through setUser.
 * If the views do not exist yet it is stored and bound in initViewsAndEvents; otherwise it is
 * bound at once. On the first bind, bindUser creates the pager adapter and, after layout, sizes
 * the pager and wires it into the nested scroll view; on later binds it refreshes the existing tab
 * fragments. Pull-to-refresh asks the hosting UserInfoActivity to reload, and the follow button
 * toggles follow state through the post model, updating the stored user on a "1" reply.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.util.GetPhotoUtil;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.widget.rv.PtrSmLoadingHeader;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.UserInfoNestedScrollView;
import com.galbedex.sm.ui.view.Refreshable;
import com.galbedex.sm.ui.views.ques.AcceptedQuesFragment;
import com.galbedex.sm.ui.views.ques.UnAcceptedQuesFragment;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 普通用户的信息界面
 */
public class NormalUserInfoFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Last user passed to setUser, null until then; onClick reads it and changes its gxWme and
     * fssl after a successful follow or unfollow.
     */
    private UserSystem userSystem;
    /**
     * Read from the "id" fragment argument when the views are created.
     */
    private int userId;
    @BindView(R.id.master_ratingbar_layout)
    LinearLayout masterRatingbarLayout;
    @BindView(R.id.item_master_level_tv)
    TextView levelTv;
    @BindView(R.id.item_master_sign)
    TextView itemMasterSign;
    @BindView(R.id.item_master_accept_count_tv)
    TextView itemMasterAcceptCountTv;
    @BindView(R.id.item_master_reword_count_tv)
    TextView itemMasterRewordCountTv;
    @BindView(R.id.item_master_deal_count_tv)
    TextView itemMasterDealCountTv;
    @BindView(R.id.item_master_head_iv)
    ImageView itemMasterHeadIv;
    @BindView(R.id.header_layout)
    FrameLayout headerLayout;
    @BindView(R.id.item_master_username_tv)
    TextView itemMasterUsernameTv;
    @BindView(R.id.master_ratingbar)
    RatingBar masterRatingbar;
    @BindView(R.id.matser_haoping_count)
    TextView matserHaopingCount;
    @BindView(R.id.item_master_layout)
    LinearLayout itemMasterLayout;
    @BindView(R.id.master_info_normal_tab_layout)
    TabLayout masterInfoNormalTabLayout;
    @BindView(R.id.master_info_normal_view_pager)
    ViewPager masterInfoNormalViewPager;
    @BindView(R.id.normal_content_layout)
    LinearLayout normalContentLayout;
    @BindView(R.id.normal_info_sv)
    UserInfoNestedScrollView scrollView;
    @BindView(R.id.user_refresh)
    PtrFrameLayout refreshLayout;
    /**
     * Reset to false on each view creation and set true inside the runnable that bindUser posts
     * after layout.
     */
    private boolean pagerSetUp;
    /**
     * This field and fansCountTv are found in bindUser, so they stay null until the first bind;
     * the follow callbacks write to them.
     */
    private Button followButton;
    private TextView fansCountTv;

    @Override
    protected void initViewsAndEvents(View view) {
        // getArguments() is null when no arguments bundle was set, so the fragment must be created
        // with one holding "id".
        userId = getArguments().getInt("id");
        if(getActivity() instanceof UserInfoActivity){
            ((UserInfoActivity)getActivity()).setScrollListener(scrollView);
        }
        // Reset for the new view hierarchy, so the post-layout pager sizing in bindUser runs again
        // for these views.
        pagerSetUp = false;
        // Covers setUser having been called before the views existed.
        if(userSystem != null){
            bindUser(userSystem);
        }
        initRefresh();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_info_normal;
    }

    /**
     * Binds at once when the root view exists; otherwise the user is kept and bound later by
     * initViewsAndEvents.
     */
    public void setUser(UserSystem userSystem) {
        this.userSystem = userSystem;
        if(getRootView() != null){
            bindUser(this.userSystem);
        }

    }

    /**
     * Sets up the pull header: pull resistance 1.7, a pull of 1.2 times the header height to
     * trigger, close durations of 200 and 1000 ms, and a refresh on release rather than on
     * reaching the threshold (setPullToRefresh false). The header stays visible while refreshing.
     */
    private void initRefresh(){
        final PtrSmLoadingHeader header = new PtrSmLoadingHeader(getContext());
        header.setBackgroundColorRes(R.color.btn_red);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                if(getActivity() instanceof UserInfoActivity){
                    ((UserInfoActivity) getActivity()).loadUserInfo();
                }
                // Completes the refresh straight after asking the activity to reload, so the
                // header closes without waiting for that load to finish.
                refreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // A pull starts only when the content cannot scroll up any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }
        });
    }

    /**
     * Fills the header from the given user, then either creates the tab pager or refreshes the
     * tabs it already holds.
     */
    private void bindUser(final UserSystem user){
        followButton = (Button)getRootView().findViewById(R.id.item_master_follow_btn);
        followButton.setOnClickListener(this);
        fansCountTv = (TextView)getRootView().findViewById(R.id.item_master_follow_tv);
        final TextView rewordCountTv = (TextView)getRootView().findViewById(R.id.item_master_reword_count_tv);
        final TextView acceptCountTv = (TextView)getRootView().findViewById(R.id.item_master_accept_count_tv);
        final TextView dealCountTv = (TextView)getRootView().findViewById(R.id.item_master_deal_count_tv);
        final TextView signTv = (TextView)getRootView().findViewById(R.id.item_master_sign);
        final TabLayout tabLayout = (TabLayout)getRootView().findViewById(R.id.master_info_normal_tab_layout);
        final ViewPager pager = (ViewPager)getRootView().findViewById(R.id.master_info_normal_view_pager);
        getRootView().findViewById(R.id.header_layout).setBackgroundResource(R.drawable.bg_info_normal);
        // Loads the avatar as a circle, passing a white colour resource and 3 to loadCircleHead.
        ImageLoader.getInstance()
                .loadCircleHead(this,HttpStringUtil.getImageRealUrl(user.getUserHeadUrl()),itemMasterHeadIv,android.R.color.white,3);
        itemMasterHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image viewer with a single image, the full avatar URL, starting at
                // index 0.
                GetPhotoUtil.openImagesShower(NormalUserInfoFragment.this,new View[]{itemMasterHeadIv},
                        new String[]{HttpStringUtil.getImageRealUrl(user.getUserHeadUrl())},0);
            }
        });
        itemMasterUsernameTv.setText(user.getUserName());
        // For example, level 5 shows "Lv5".
        levelTv.setText("Lv"+user.getUserLevel());
        fansCountTv.setText("粉丝数："+user.getFssl());
        // The view ids and values differ by name here: the reword-count view shows getAcceptCount
        // and the accept-count view shows getAskCount.
        rewordCountTv.setText("被采纳数："+user.getAcceptCount());
        acceptCountTv.setText("提问数："+user.getAskCount());
        dealCountTv.setText("回复数："+user.getReplyCount());
        // A gxWme of 1 or 3 counts as already following, and any other value as not. onClick
        // applies the same rule, and it stores 1 after a follow and 0 after an unfollow.
        int gxWme = user.getGxWme();
        if (gxWme == 1 || gxWme == 3) {
            //关注了此用户
            followButton.setText("已关注");
        }else{
            followButton.setText("关注+");
        }
        followButton.setOnClickListener(this);
        signTv.setText(user.getFrameOfMind());
        // Hides the divider and the rating section.
        getRootView().findViewById(R.id.line1).setVisibility(View.GONE);
        getRootView().findViewById(R.id.master_ratingbar_layout).setVisibility(View.GONE);
        // When an adapter exists, each page is fetched with instantiateItem between startUpdate
        // and finishUpdate, and every page that is Refreshable is refreshed. The adapter keeps the
        // user it was created with, so the pages are refreshed in place and not rebuilt for the
        // new user.
        if(pager.getAdapter() != null){
            PagerAdapter adapter = pager.getAdapter();
            if(adapter instanceof UserInfoPagerAdapter){
                int count = adapter.getCount();
                adapter.startUpdate(pager);
                for(int i=0;i<count;i++){
                    Fragment fragment = (Fragment) adapter.instantiateItem(pager, i);
                    if(fragment instanceof Refreshable){
                        ((Refreshable) fragment).refresh();
                    }
                }
                adapter.finishUpdate(pager);
            }
        }else {
            // First bind: an offscreen limit of 3 keeps all four pages alive, and
            // setupWithViewPager builds the tabs from getPageTitle.
            pager.setAdapter(new UserInfoPagerAdapter(getChildFragmentManager(), user));
            pager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(pager);
            if(!pagerSetUp){
                // Posted so that it runs after layout, when the measured heights of the toolbar
                // and tabs are available.
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        pagerSetUp = true;
                        if(getActivity() instanceof UserInfoActivity){
                            View toolbarView = ((UserInfoActivity) getActivity()).getToolbarLayout();
                            // Example: with a 1920 px screen, a 168 px toolbar and a 144 px tab
                            // bar, the sum is 312 and the pager height is 1920 - 312 = 1608.
                            int toolAndTabHeight = toolbarView.getMeasuredHeight() + tabLayout.getMeasuredHeight();
                            int screenHeight = AppUtil.getScreenHeight() ;
                            int pagerHeight = screenHeight - toolAndTabHeight ;
                            ViewGroup.LayoutParams lp =  pager.getLayoutParams();
                            lp.height = pagerHeight;
                            pager.setLayoutParams(lp);
                            // The scroll view gets the pager and this fragment, and a stop
                            // position equal to the same toolbar-plus-tabs sum (312 in the
                            // example).
                            scrollView.setViewPager(pager);
                            scrollView.setFragment(NormalUserInfoFragment.this);
                            scrollView.setFinallyStopY(tabLayout.getMeasuredHeight() + toolbarView.getMeasuredHeight());
                        }
                    }
                });
            }
        }

    }

    /**
     * Only the follow button id is handled; other ids fall through the switch.
     */
    @Override
    public void onClick(View v) {
        // With no logged-in user, this opens the login screen and sends no request.
        UserSystem loginUser = getLoginUser();
        if(loginUser == null){
            BaseConfig.goToLoginActivity(getContext());
            return;
        }
        switch (v.getId()){
            case R.id.item_master_follow_btn:
                // The current state comes from the stored user, not from the button text.
                int gxWme = userSystem.getGxWme();
                if (gxWme == 1 || gxWme == 3) {
                    //取消关注
                    followButton.setClickable(false);
                    ManagerRegistry.getPostModelImpl().delFriend(loginUser.getUserId(),
                            userSystem.getUserId(),new ResultUICallback(NormalUserInfoFragment.this){
                                @Override
                                public void onNext(Object o) {
                                    handleUnfollowResult((String)o);
                                }

                                public void handleUnfollowResult(String result) {
                                    // Only the exact reply "1" counts as success; then the fan
                                    // count drops locally, for example from 10 to 9. Any other
                                    // reply goes to onError.
                                    if(StringUtils.hasDatas(result) && "1".equals(result)){
                                        userSystem.setGxWme(0);
                                        userSystem.setFssl(userSystem.getFssl()-1);
                                        followButton.setText("关注+");
                                        fansCountTv.setText("粉丝数："+userSystem.getFssl());
                                    }else{
                                        onError(new ReturnJsonCodeException("操作失败"));
                                    }
                                }
                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    followButton.setClickable(true);
                                }
                            });

                }else{
                    // Here v is the follow button, because this branch is reached only for that
                    // id.
                    v.setClickable(false);
                    ManagerRegistry.getPostModelImpl().makeFriend(loginUser.getUserId(),
                            userSystem.getUserId(),new ResultUICallback(){
                                @Override
                                public void onNext(Object o) {
                                    handleFollowResult((String)o);
                                }

                                public void handleFollowResult(String result) {
                                    // On "1" the user is marked as followed with gxWme 1, and the
                                    // fan count rises locally, for example from 9 to 10.
                                    if(StringUtils.hasDatas(result) && "1".equals(result)){
                                        userSystem.setGxWme(1);
                                        userSystem.setFssl(userSystem.getFssl()+1);
                                        followButton.setText("已关注");
                                        fansCountTv.setText("粉丝数："+userSystem.getFssl());
                                    }else{
                                        onError(new ReturnJsonCodeException("操作失败"));
                                    }
                                }
                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    followButton.setClickable(true);
                                }
                            });
                }
                break;
        }
    }

    /**
     * Returns false while the scroll view is not bound, that is before binding or after unbind.
     */
    public boolean isAtTop() {
        if(scrollView != null){
            return scrollView.isAtTop();
        }
        return false;
    }

    /**
     * Has four fixed pages, each created from the user's id together with the flag true.
     */
    private class UserInfoPagerAdapter  extends FragmentPagerAdapter {
        private  UserSystem user;
        UserInfoPagerAdapter(FragmentManager fm, UserSystem user) {
            super(fm);
            this.user = user;
        }

        @Override
        public Fragment getItem(int position) {
            if(position == 0){
                return UserReplyListFragment.newInstance(user.getUserId(),true);
            }else if(position == 1){
                return UnAcceptedQuesFragment.newInstance(user.getUserId(),true);
            }else if(position == 2){
                return AcceptedQuesFragment.newInstance(user.getUserId(),true);
            }else{
                // Position 3, and any other position, gives the other-user reply list.
                return OtherUserReplyListFragment.newInstance(user.getUserId(),true);
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 0){
                return "提问回复";
            }else if(position == 1){
                return  "未采纳";
            }else if(position == 2){
                return  "已采纳";
            }else if(position == 3){
                return  "资讯回复";
            }else{
                // Positions past 3 fall back to PagerAdapter's default title, which is null.
                return super.getPageTitle(position);
            }
        }
    }
}

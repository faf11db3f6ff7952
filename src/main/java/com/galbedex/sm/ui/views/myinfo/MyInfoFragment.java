/*
 * Shows the logged-in user's profile page: avatar, name, level and gold in a header, a row of
 * shortcut buttons, and a menu list. It switches the whole page between a normal look and a master
 * look, chosen when the user's appraise type is 1. The shared loginUser field is refreshed from
 * getLoginUser() and drives each redraw. Loading starts in initViewsAndEvents and on
 * pull-to-refresh through loadUserData(true), which hands work to the presenter and the Qince SDK.
 * Results come back through the overridden callbacks. A broadcast receiver, registered in onCreate
 * and removed in onDestroy, lets other screens ask for a redraw or a listener re-registration.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.MasterQuestionType;
import com.galbedex.baseproject.dao.entity.MyInfoMenuBean;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.util.annotation.Presenter;
import com.galbedex.baseproject.views.base.BaseFragment;
import com.galbedex.baseproject.views.utils.CommentUISetUtil;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.rv.PtrSmLoadingHeader;
import com.galbedex.qince.Qince;
import com.galbedex.sm.R;
import com.galbedex.sm.SmsSdkConfig;
import com.galbedex.sm.presenter.MyInfoPresenter;
import com.galbedex.sm.ui.adapter.MyInfoMenuAdapter;
import com.galbedex.sm.ui.view.DataLoadCallback;
import com.galbedex.sm.ui.DailySignInActivity;
import com.galbedex.sm.ui.views.widget.OnlineStatusDialog;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Observable;
import io.rong.imkit.RongIMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Ties this fragment to MyInfoPresenter, which the code reaches through getPresenter() for every
 * network-side load.
 */
@Presenter(MyInfoPresenter.class)
public class MyInfoFragment extends BaseFragment<MyInfoPresenter> implements SmsSdkConfig.MainTestView, DataLoadCallback {

    /**
     * Broadcast action that asks for a redraw from the cached user; it only acts when the intent
     * carries an "is_refresh" extra.
     */
    private final static String MY_REFRESH_HOME = "com.myinfo.fragment";
    /**
     * Broadcast action that makes the fragment register itself with SmsSdkConfig again.
     */
    private final static String MY_UNREAD = "com.myinfo.noread";

    @BindView(R.id.sriv_avatar)
    ImageView srivAvatar;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_user_level)
    TextView tvUserLevel;
    @BindView(R.id.fill_info_tv)
    ImageButton btnFillInfo;
    @BindView(R.id.tv_my_gold)
    TextView tvMyGold;
    @BindView(R.id.btn_edit_info)
    ImageButton btnEditInfo;
    @BindView(R.id.btn_checkin_2)
    ImageButton btnCheckin2;
    @BindView(R.id.btn_my_info_account)
    Button btnMyInfoAccount;
    @BindView(R.id.btn_my_info_assess)
    Button btnMyInfoAssess;
    @BindView(R.id.btn_my_info_follow)
    Button btnMyInfoFollow;
    @BindView(R.id.btn_my_info_message)
    Button btnMyInfoMessage;
    @BindView(R.id.btn_my_info_order)
    Button btnMyInfoOrder;
    @BindView(R.id.fragment_tixing_iv)
    ImageView redIv;
    @BindView(R.id.my_info_rv)
    RecyclerView menuRv;
    @BindView(R.id.head_layout)
    RelativeLayout headLayout;
    @BindView(R.id.srl_my_info)
    PtrFrameLayout srlMyInfo;
    @BindView(R.id.btn_recharge)
    ImageButton btnRecharge;
    @BindView(R.id.btn_withdraw)
    ImageButton btnWithdraw;
    @BindView(R.id.btn_online)
    FrameLayout onlineLayout;
    @BindView(R.id.btn_online_text)
    TextView onlineText;

    /**
     * Cached user shared by the view, menu and click code; null means nobody is logged in. It is
     * reassigned from getLoginUser() in several places and from onUserChanged, so it can lag
     * behind getLoginUser() between those points.
     */
    private UserSystem loginUser;
    /**
     * Lives from onCreate to onDestroy, because it is registered and unregistered on the host
     * activity at those two points.
     */
    private MyInfoReceiver receiver;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_me_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new MyInfoReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MY_REFRESH_HOME);
        intentFilter.addAction(MY_UNREAD);
        // Registered in onCreate, before any view exists, so broadcasts can arrive while the view
        // is not bound; the handlers reach views only through updateUserViews, which checks the
        // root view first.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        setStatusBarPadding(rootView, R.id.head_layout);
        // Only a logged-in user is registered as a SmsSdkConfig listener here; loadUserData
        // registers again anyway, so the order of these calls does not matter for a logged-in
        // user.
        loginUser = getLoginUser();
        if (loginUser != null) {
            registerUser();
        }
        setupPullRefresh(srlMyInfo);
        // Draws the cached state first so the page is filled before the presenter's results
        // arrive.
        updateUserViews();
        loadUserData(true);
    }

    private void setupPullRefresh(PtrFrameLayout ptrFrameLayout) {
        // The same header object is both the visible header and a UI handler, so it can animate
        // with the pull state.
        PtrSmLoadingHeader header = new PtrSmLoadingHeader(getContext());
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setBackgroundResource(R.color.color_loading_bg);
        // A resistance of 1.7 makes the header move slower than the finger, and the ratio of 1.2
        // means the pull must exceed 1.2 times the header height before release starts a refresh.
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than during the drag, and
        // the header stays shown while the refresh runs.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always does a full load; the spinner is closed later by
                // onLoadDataCompleted, or at once inside loadUserData when nobody is logged in.
                loadUserData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the content is scrolled to its top, so the list's own
                // scrolling is not taken over.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void updateUserViews() {
        // A null root view means the bound fields are not usable, for example when a listener or
        // broadcast calls in before the view is created; returning early also skips setupMenu.
        if (getRootView() == null) {
            return;
        }
        loginUser = getLoginUser();
        // Hidden first and shown again only in the master branch, so a non-master redraw never
        // leaves the online switch visible.
        onlineLayout.setVisibility(View.GONE);
        if (loginUser != null) {


            // The header, buttons and menu are all reset to the normal look before the master
            // check, because the same views may still hold the master look from an earlier redraw.
            String userhead = loginUser.getUserHeadUrl();
            // A non-empty head path that does not start with "http:" or "https:" is treated as
            // relative and gets the media prefix. Empty or null values are passed on unchanged.
            if (!TextUtils.isEmpty(userhead) && !userhead.startsWith("http:") && !userhead.startsWith("https:")) {
                userhead = "http://cdn.example/sm/media/" + userhead;
            }
            ImageLoader.getInstance().loadCircleHead(getActivity(), userhead, srivAvatar, 0, 2);
            tvNickName.setText("" + loginUser.getUserName());
            int level = loginUser.getUserLevel();
            // A level of 0 is shown as 1, so a level of 0 gives "Lv1" while a level of 3 gives
            // "Lv3".
            if (level == 0) {
                level = 1;
            }
            tvUserLevel.setText("Lv" + level);
            // Shows total points; in the master look this view's layout is hidden and the total is
            // split into two lines below.
            tvMyGold.setText("" + loginUser.getUserPoints());

            //隐藏大师专用按钮
            btnWithdraw.setVisibility(View.GONE);
            btnRecharge.setImageResource(R.drawable.icon_yonghuchongzhi_normal);
            // The rest of the normal look, for a user who was a master before.
            getRootView().findViewById(R.id.normal_gold_layout).setVisibility(View.VISIBLE);
            getRootView().findViewById(R.id.myinfo_master_gold_layout).setVisibility(View.GONE);
            headLayout.setBackgroundResource(0);
            btnMyInfoAssess.setCompoundDrawables(null, null, null, null);
            btnMyInfoAccount.setCompoundDrawables(null, null, null, null);
            btnMyInfoFollow.setCompoundDrawables(null, null, null, null);
            btnMyInfoMessage.setCompoundDrawables(null, null, null, null);
            btnMyInfoOrder.setCompoundDrawables(null, null, null, null);
            btnCheckin2.setImageResource(R.drawable.sma_icon_button);
            // The normal label matches the click branch that opens the favourites screen; the
            // master branch relabels it to match the evaluation screen.
            btnMyInfoAssess.setText("收藏");
            if (loginUser.getAppraiseType() == 1) {
                getRootView().findViewById(R.id.normal_gold_layout).setVisibility(View.GONE);
                getRootView().findViewById(R.id.myinfo_master_gold_layout).setVisibility(View.VISIBLE);
                TextView myinfo_gold_normal = (TextView) getRootView().findViewById(R.id.myinfo_gold_normal);
                TextView myinfo_gold_qince = (TextView) getRootView().findViewById(R.id.myinfo_gold_qince);
                String qinceGold = "亲测收入 " + loginUser.getProgold() + " 金币";
                SpannableString qinceGoldSpan = new SpannableString(qinceGold);
                // The span runs from the first space to the last space, so only the number part is
                // enlarged to 16dp. For "亲测收入 120 金币" the first space is at index 4 and the last
                // at 8, so the span covers " 120".
                qinceGoldSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(getContext(), 16)), qinceGold.indexOf(" "), qinceGold.lastIndexOf(" "), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                myinfo_gold_qince.setText(qinceGoldSpan);
                // Normal income is total points minus pro gold, for example 500 points with 120
                // pro gold shows 380.
                String normalGold = "普通收入 " + (loginUser.getUserPoints() - loginUser.getProgold()) + " 金币";
                SpannableString normalGoldSpan = new SpannableString(normalGold);
                normalGoldSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(getContext(), 16)), normalGold.indexOf(" "), normalGold.lastIndexOf(" "), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                myinfo_gold_normal.setText(normalGoldSpan);
                //更换大师背景
                headLayout.setBackgroundResource(R.drawable.bg_teacherhome_normal);

                Drawable drawable;
                // The two-argument getDrawable with a theme exists from API 21; older devices use
                // the single-argument form, and the same pattern repeats for each of the five
                // icons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = getResources().getDrawable(R.drawable.icon_teacherassess_normal, null);
                } else {
                    drawable = getResources().getDrawable(R.drawable.icon_teacherassess_normal);
                }
                // setCompoundDrawables draws with the drawable's own bounds, so without setBounds
                // the icon would have no size; the minimum size is used as the bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnMyInfoAssess.setCompoundDrawables(null, drawable, null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = getResources().getDrawable(R.drawable.icon_teacheraccount_normal, null);
                } else {
                    drawable = getResources().getDrawable(R.drawable.icon_teacheraccount_normal);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnMyInfoAccount.setCompoundDrawables(null, drawable, null, null);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = getResources().getDrawable(R.drawable.icon_teacherfollow_normal, null);
                } else {
                    drawable = getResources().getDrawable(R.drawable.icon_teacherfollow_normal);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnMyInfoFollow.setCompoundDrawables(null, drawable, null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = getResources().getDrawable(R.drawable.icon_teachermessage_normal, null);
                } else {
                    drawable = getResources().getDrawable(R.drawable.icon_teachermessage_normal);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnMyInfoMessage.setCompoundDrawables(null, drawable, null, null);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = getResources().getDrawable(R.drawable.icon_teacherorder_normal, null);
                } else {
                    drawable = getResources().getDrawable(R.drawable.icon_teacherorder_normal);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnMyInfoOrder.setCompoundDrawables(null, drawable, null, null);

                onlineLayout.setVisibility(View.VISIBLE);
                // Fills the online label from the user's online value; the layout shown just above
                // opens OnlineStatusDialog when tapped.
                CommentUISetUtil.setupMasterOnlineStauts(getContext(), onlineText, loginUser.getOnline(), false);
                //改变按钮
                btnCheckin2.setImageResource(R.drawable.icon_dashiqiandao_normal);
                btnRecharge.setImageResource(R.drawable.icon_dashichongzhi_normal);
                btnWithdraw.setVisibility(View.VISIBLE);
                btnMyInfoAssess.setText("评价");

            }
        }
        // Runs for every user state, including logged out, so the menu is always rebuilt after the
        // header.
        setupMenu();
    }

    private void setupMenu() {
        // A new layout manager, adapter and item list are created on each call, so each redraw
        // replaces the whole menu instead of updating rows.
        menuRv.setLayoutManager(new LinearLayoutManager(getContext()));
        menuRv.setNestedScrollingEnabled(false);
        menuRv.setHasFixedSize(true);
        MyInfoMenuAdapter menuAdapter = new MyInfoMenuAdapter();
        menuRv.setAdapter(menuAdapter);
        List<MyInfoMenuBean> menuBeanList = new ArrayList<>();

        // These stay null when nobody is logged in, and the question and reply rows then get a
        // null message.
        String qCount = null;
        String rCount = null;

        if (loginUser != null) {
            // Counts above 99999 are capped for display, so 100000 shows "99999+" while 99999
            // shows "99999".
            if (loginUser.getAskCount() > 99999) {
                qCount = "99999+";
            } else {
                qCount = loginUser.getAskCount() + "";
            }

            // For example, 12 topic posts and 30 replies give 30, which is then capped the same
            // way as the question count.
            int count = loginUser.getZts();

            // 取主题帖数与回复数中较大的一个
            if (count < loginUser.getReplyCount()) {
                count = loginUser.getReplyCount();
            }
            if (count > 99999) {
                rCount = "99999+";
            } else {
                rCount = count + "";
            }
        }
        // The master menu has seven rows with mids 1 to 7. The normal menu below has five rows
        // with mids 1, 2, 3, 4 and 7, and it also covers a logged-out user.
        if (loginUser != null && loginUser.getAppraiseType() == 1) {
            MyInfoMenuBean myInfoMyService = new MyInfoMenuBean();
            myInfoMyService.setIconRes(R.drawable.icon_myservice_normal);
            myInfoMyService.setTitle("我的服务");
            myInfoMyService.setMid(1);
            menuBeanList.add(myInfoMyService);

            MyInfoMenuBean myInfoMyQuestion = new MyInfoMenuBean();
            myInfoMyQuestion.setIconRes(R.drawable.icon_my_question_normal);
            myInfoMyQuestion.setTitle("我的提问");
            myInfoMyQuestion.setMid(2);
            myInfoMyQuestion.setMessage(qCount);
            menuBeanList.add(myInfoMyQuestion);

            MyInfoMenuBean myInfoMyReply = new MyInfoMenuBean();
            myInfoMyReply.setIconRes(R.drawable.icon_myreply_normal);
            myInfoMyReply.setTitle("我的回复");
            myInfoMyReply.setMid(3);
            myInfoMyReply.setMessage(rCount);
            menuBeanList.add(myInfoMyReply);

            MyInfoMenuBean myInfoMyDraft = new MyInfoMenuBean();
            myInfoMyDraft.setIconRes(R.drawable.icon_my_caogaoben_normal);
            myInfoMyDraft.setTitle("我的草稿本");
            myInfoMyDraft.setMid(4);
            menuBeanList.add(myInfoMyDraft);
            MyInfoMenuBean myInfoMyCollect = new MyInfoMenuBean();
            myInfoMyCollect.setIconRes(R.drawable.icon_my_collection_normal);
            myInfoMyCollect.setTitle("我的收藏");
            myInfoMyCollect.setMid(5);
            menuBeanList.add(myInfoMyCollect);

            // 设置及时回复
            MyInfoMenuBean trialFlagMenu = new MyInfoMenuBean();
            trialFlagMenu.setIconRes(R.drawable.icon_myinfo_ontime_title);
            trialFlagMenu.setMid(6);
            // A trial value of 1 shows "开启" and any other value shows "关闭". This row has no title
            // and is the only one given item type 2.
            trialFlagMenu.setMessage("" + (loginUser.getTrial() == 1 ? "开启" : "关闭"));
            trialFlagMenu.setItemType(2);
            menuBeanList.add(trialFlagMenu);

            MyInfoMenuBean myInfoOtherSettings = new MyInfoMenuBean();
            myInfoOtherSettings.setIconRes(R.drawable.icon_other_settings_normal);
            myInfoOtherSettings.setTitle("其他设置");
            myInfoOtherSettings.setMid(7);
            menuBeanList.add(myInfoOtherSettings);

        } else {
            MyInfoMenuBean myInfoService = new MyInfoMenuBean();
            myInfoService.setIconRes(R.drawable.icon_myservice_normal);
            myInfoService.setTitle("我的主页");
            myInfoService.setMid(1);
            menuBeanList.add(myInfoService);

            MyInfoMenuBean myInfoQuestion = new MyInfoMenuBean();
            myInfoQuestion.setIconRes(R.drawable.icon_my_question_normal);
            myInfoQuestion.setTitle("我的提问");
            myInfoQuestion.setMid(2);
            myInfoQuestion.setMessage(qCount);
            menuBeanList.add(myInfoQuestion);

            MyInfoMenuBean myInfoReply = new MyInfoMenuBean();
            myInfoReply.setIconRes(R.drawable.icon_myreply_normal);
            myInfoReply.setTitle("我的回复");
            myInfoReply.setMid(3);
            myInfoReply.setMessage(rCount);
            menuBeanList.add(myInfoReply);

            MyInfoMenuBean myInfoDraft = new MyInfoMenuBean();
            myInfoDraft.setIconRes(R.drawable.icon_my_caogaoben_normal);
            myInfoDraft.setTitle("我的草稿本");
            myInfoDraft.setMid(4);
            menuBeanList.add(myInfoDraft);

            MyInfoMenuBean myInfoSettings = new MyInfoMenuBean();
            myInfoSettings.setIconRes(R.drawable.icon_other_settings_normal);
            myInfoSettings.setTitle("其他设置");
            myInfoSettings.setMid(7);
            menuBeanList.add(myInfoSettings);
        }

        // The list is complete before it is handed over, so the adapter gets all rows in one call.
        menuAdapter.addDataList(menuBeanList);

    }

    /**
     * With update true the presenter is asked for fresh data; with false only the views are
     * redrawn from getLoginUser().
     */
    private void loadUserData(boolean update) {

        loginUser = getLoginUser();
        // When nobody is logged in and the refresh view is bound, the spinner is closed and
        // nothing else runs, so the page keeps its last drawn state.
        if (loginUser == null && srlMyInfo != null) {
            srlMyInfo.refreshComplete();
            return;
        }
        registerUser();
        if (update) {
            // These four calls return at once as far as this method is concerned; their results
            // reach the page later through the callback methods below.
            getPresenter().loadUserInfo(loginUser);
            getPresenter().checkUserInfo(loginUser);
            getPresenter().loadUnreadCount(this);
            Qince.loadOrderTabList();
        }

        // Redraws right away from the cached user, before any of the requests above can answer.
        updateUserViews();
    }

    private void registerUser() {
        // Passes this fragment to SmsSdkConfig as its MainTestView, which is the interface that
        // declares onUserChanged.
        SmsSdkConfig.registerListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 triggers a redraw without new requests, using whatever user
        // getLoginUser() now returns.
        if (resultCode == 88) {
            loadUserData(false);
        }
    }

    @OnClick({R.id.btn_edit_info, R.id.btn_checkin_2, R.id.btn_online, R.id.btn_recharge, R.id.sriv_avatar
            , R.id.btn_withdraw, R.id.btn_my_info_order, R.id.btn_my_info_assess, R.id.btn_my_info_account
            , R.id.btn_my_info_follow, R.id.btn_my_info_message})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sriv_avatar:
            case R.id.btn_edit_info:

                // Uses the cached field; a null user is sent to login instead of the edit screen.
                if (loginUser == null) {
                    BaseConfig.goToLoginActivity(getContext());
                } else {
                    Intent intent = new Intent(getActivity(), InitDataActivity.class);
                    // The flag is 1 when the fill-info button is visible, and that visibility is
                    // set through updateFillInfoVisibility.
                    if (btnFillInfo.getVisibility() == View.VISIBLE) {
                        intent.putExtra("isPerfectInfo", 1);
                    } else {
                        intent.putExtra("isPerfectInfo", 0);
                    }
                    // Started for a result so that the result-code check in onActivityResult can
                    // trigger the redraw.
                    startActivityForResult(intent, 88);
                }
                break;
            case R.id.btn_checkin_2:
                if (getLoginUser() != null) {
                    startActivity(new Intent(getActivity(), DailySignInActivity.class));
                }
                break;
            case R.id.btn_online:
                if (getLoginUser() != null) {
                    new OnlineStatusDialog(getContext()).show();
                }
                break;
            case R.id.btn_recharge:
                // 充值
                if (getLoginUser() != null) {
                    MobclickAgent.onEvent(getActivity(), "cz_in_myinfo");
                    startActivity(new Intent(getActivity(), GoldCoinsDepositActivity.class));
                }
                break;
            case R.id.btn_withdraw:
                // 提现
                if (getLoginUser() != null && loginUser.getAppraiseType() == 1) {
                    startActivity(new Intent(getActivity(), MentionActivity.class));
                }
                break;
            case R.id.btn_my_info_order:
                // 订单
                if (getLoginUser() != null) {
                    // A call with a null listener is used as a lookup for an already loaded list;
                    // the cast picks the listener overload.
                    List<MasterQuestionType> tabList = getPresenter().getOrderTabList((Qince.OnOrderTabListListener) null);
                    if (tabList == null) {
                        // If no list is loaded yet, a progress dialog is shown while the presenter
                        // is asked again with a listener. The dialog is dismissed in every
                        // outcome, and a null result shows an error toast instead of opening the
                        // screen.
                        final Dialog dialog = new SmProgressDialog.Builder(getContext())
                                .setMessage("请稍等")
                                .show();
                        getPresenter().getOrderTabList(new Qince.OnOrderTabListListener() {
                            @Override
                            public void onOrderTabListLoaded(List<MasterQuestionType> questionTypes) {
                                dialog.dismiss();
                                if (questionTypes == null) {
                                    Toast.makeText(getContext(), "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                } else {
                                    Qince.openMasterMyOrderListActivity(getActivity(), questionTypes);
                                }
                            }
                        });
                    } else {
                        // The list was found above, so it is read again with a null listener and
                        // passed straight to the order screen.
                        Qince.openMasterMyOrderListActivity(getActivity(), getPresenter().getOrderTabList((Qince.OnOrderTabListListener) null));
                    }


                }
                break;
            case R.id.btn_my_info_assess:
                // This local variable shadows the field, so unlike the account branch below this
                // branch does not update the cached user.
                UserSystem loginUser = getLoginUser();
                if (loginUser != null) {
                    // Appraise type 1 opens the evaluation screen with the user attached; other
                    // types open favourites, matching the button's label.
                    if (loginUser.getAppraiseType() == 1) {
                        Intent intent = new Intent(getContext(), EvaluationActivity.class);
                        intent.putExtra("user", loginUser);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getContext(), MyFavoriteActivity.class));
                    }
                }
                break;
            case R.id.btn_my_info_account:
                //账号管理
                this.loginUser = getLoginUser();
                if (this.loginUser != null) {
                    Intent intent = new Intent(getActivity(), RuckActivity.class);
                    intent.putExtra("username", this.loginUser.getUserName());
                    intent.putExtra("imgulr", this.loginUser.getUserHeadUrl());
                    intent.putExtra("userid", this.loginUser.getUserId());
                    startActivity(intent);
                }
                break;
            case R.id.btn_my_info_follow:
                if (getLoginUser() != null) {
                    Intent follow = new Intent(getActivity(), FollowAndFansActivity.class);
                    // The "intentvalue" extra is 0 for this entry point.
                    follow.putExtra("intentvalue", 0);
                    startActivity(follow);
                }
                break;
            case R.id.btn_my_info_message:
                // 消息
                if (getLoginUser() != null) {
                    RongIMManager.getInstance().startMyMessageActivity(getContext());
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Unregisters from the host activity it was registered with in onCreate; a null
            // receiver means onCreate never registered one.
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onUserChanged(UserSystem newUser) {
        // Listener callback: the given user replaces the cache, but updateUserViews reads
        // getLoginUser() again before drawing.
        loginUser = newUser;
        updateUserViews();
    }

    @Override
    public void updateFillInfoVisibility(int visible) {
        // Only 0 hides the fill-info button; any other value shows it.
        if (visible == 0) {
            btnFillInfo.setVisibility(View.GONE);
        } else {
            btnFillInfo.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setRedDotVisible(boolean unread, Integer meReadCount) {
        // The dot is shown when the unread flag is set or the count is above 0, and a null count
        // counts as 0. For example, false with 0 hides it, while false with 3 shows it.
        if (unread || (meReadCount != null && meReadCount > 0)) {
            redIv.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                // The activity's own dot view is switched along with the fragment's, and only when
                // the fragment is still attached to an activity.
                getActivity().findViewById(R.id.main_tixing_iv).setVisibility(View.VISIBLE);
            }
        } else {
            redIv.setVisibility(View.GONE);
            if (getActivity() != null) {
                getActivity().findViewById(R.id.main_tixing_iv).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadDataCompleted() {
        // Closes the pull-to-refresh header once the load is reported done; the null check covers
        // a call before the view is bound.
        if (srlMyInfo != null) {
            srlMyInfo.refreshComplete();
        }
    }

    @Override
    public void setUnreadRedDot(int count) {
        // Looks up the activity's dot once. Both views are null-checked, so this is safe to call
        // before the view is bound or after the fragment is detached.
        View mainIv = (getActivity() == null ? null : getActivity().findViewById(R.id.main_tixing_iv));
        // A count of 0 or below hides both dots, and any positive count shows them.
        if (count <= 0) {
            if (redIv != null) {
                redIv.setVisibility(View.GONE);
            }
            if (mainIv != null) {
                mainIv.setVisibility(View.GONE);
            }
        } else {
            if (redIv != null) {
                redIv.setVisibility(View.VISIBLE);
            }
            if (mainIv != null) {
                mainIv.setVisibility(View.VISIBLE);
            }
        }
    }

    private class MyInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent that is null, or that has an action this receiver does not know, is
            // ignored.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (MY_REFRESH_HOME.equals(action)) {
                // Only the presence of the extra is checked; its value is never read.
                if (intent.hasExtra("is_refresh")) {
                    // 延迟 500 毫秒后在主线程刷新
                    Observable.just(false)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribeWith(new SimpleSubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean flag) {
                                    // The single emitted value is delivered on the main thread,
                                    // where the views can be touched, and leads to a redraw
                                    // without new requests.
                                    handleRefreshResult(flag);
                                }

                                public void handleRefreshResult(Boolean flag){
                                    loadUserData(false);
                                }
                            });

                }
            } else if (MY_UNREAD.equals(action)) {
                // Re-registers this fragment as the SmsSdkConfig listener; it draws nothing by
                // itself.
                registerUser();
            }
        }
    }
}

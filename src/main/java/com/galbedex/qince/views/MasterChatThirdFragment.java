/*
 * Shows the last step of a paid consultation. It fills its labels from the question and type held
 * by the hosting MasterChatActivity and from the logged-in user. The confirm button first
 * refreshes the coin balance from the server, then acts on the result: it only reports a failed
 * lookup, opens the payment screen when coins are short, offers the chat when the order is already
 * paid, and otherwise pays the order. Pull-to-refresh, the return from the payment screen and a
 * finished payment all pass through UserSessionManager.refreshUserPoints. After each refresh,
 * onFirstUserVisible runs again and redraws the labels, so me, masterQuestion and masterType are
 * state shared by all these callbacks.
 */
package com.galbedex.qince.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.MasterQuestion;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.SmMasterType;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.base.BaseLazyFragment;
import com.galbedex.baseproject.views.utils.CommentUISetUtil;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.qince.R;
import com.galbedex.qince.api.MasterOrderApi;
import com.trello.rxlifecycle2.components.support.RxFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIMManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MasterChatThirdFragment extends BaseLazyFragment {

    /**
     * Set in onFirstUserVisible from the hosting activity, so the fragment must sit in a
     * MasterChatActivity; every payment path reads it afterwards.
     */
    private SmMasterType masterType;
    private MasterQuestion masterQuestion;
    ImageView masterIcon;
    TextView masterMastername;
    TextView typeTv;
    Button masterOkBtn;
    TextView masterUsernameTv;
    TextView masterServiceTv;
    TextView masterTipTv;
    TextView depositTitleTv;
    TextView depositMoneySmall;
    PtrFrameLayout refreshLayout;

    /**
     * Logged-in user, reloaded through getLoginUser after points refreshes so getUserPoints shows
     * the refreshed balance.
     */
    private UserSystem me;
    /**
     * Request code passed to startPayForResult and matched in onActivityResult so the payment
     * check resumes after the user returns from the payment screen.
     */
    private static final int REQUEST_TO_PAY = 1101;
    TextView goldTv;
    /**
     * Kept as a field because the OK button listener inside showDealDialog must dismiss the dialog
     * that is built after the listener.
     */
    private AlertDialog okDialog;
    /**
     * Shown by startToPay and dismissed in the payment callback's _onFinished.
     */
    private Dialog loadingDialog;

    /**
     * Binds every widget field; it must run before any other method touches them, which
     * initViewsAndEvents does by calling it first.
     */
    private void initViews(View view) {
        masterUsernameTv = (TextView) view.findViewById(R.id.master_username_tv);
        masterMastername = (TextView) view.findViewById(R.id.master_mastername);
        masterServiceTv = (TextView) view.findViewById(R.id.master_service_tv);
        masterTipTv = (TextView) view.findViewById(R.id.master_tip_tv);
        depositTitleTv = (TextView) view.findViewById(R.id.deposit_title_tv);
        depositMoneySmall = (TextView) view.findViewById(R.id.deposit_money_small);
        masterIcon = (ImageView) view.findViewById(R.id.master_icon);
        typeTv = (TextView) view.findViewById(R.id.master_type_tv);
        masterOkBtn = (Button) view.findViewById(R.id.master_ok_btn);
        goldTv = (TextView) view.findViewById(R.id.master_gold_tv);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.refresh_layout);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_chat_with_master_third;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        initViews(view);
        // Pull-to-refresh reloads only the coin balance; the null argument means no follow-up
        // action runs after the refresh.
        CommentUISetUtil.initPtrFrameLayout(refreshLayout, new Runnable() {
            @Override
            public void run() {
                refreshGold(null);
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        // Runs when the fragment is first shown and again after each balance refresh, so the
        // question, type and all labels are read again each time.
        masterQuestion = ((MasterChatActivity) getActivity()).getMasterQuestion();
        me = getLoginUser();
        masterUsernameTv.setText("亲测用户: " + me.getUserName());
        masterMastername.setText(masterQuestion.getMastername());
        masterType = ((MasterChatActivity) getActivity()).getMasterType();
        ImageLoader.getInstance().load(this, masterType.getImgurl(), masterIcon, R.drawable.icon_default);
        typeTv.setText(masterType.getTitle());
        masterServiceTv.setText(masterType.getTitle());
        // The title joins the app name, the type title and the price, so a type priced at 30 gives
        // a title that ends with -30 and the coin word.
        depositTitleTv.setText("【" + getString(R.string.app_name) + "】咨询大师服务-" + masterType.getTitle() + "-" + masterType.getPrice() + "金币");
        depositMoneySmall.setText(String.format(getString(R.string.price_type), "" + masterType.getPrice()));
        // throttleFirst keeps only the first tap in each one-second window, so a double tap cannot
        // start two balance checks or two payments.
        RxView.clicks(masterOkBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        if (me == null) {
                            me = getLoginUser();
                        }
                        final SmProgressDialog progressDialog = new SmProgressDialog.Builder(getContext()).show();
                        // The balance is fetched again before every decision instead of relying on
                        // the cached user points.
                        UserSessionManager.getInstance().refreshUserPoints(MasterChatThirdFragment.this, new UserSessionManager.RemainedListener() {

                            @Override
                            public void onRemained(long remained, long extra) {
                                progressDialog.dismiss();
                                goldTv.setText("" + me.getUserPoints());
                                // A remained value of -1 marks a failed refresh, and no payment is
                                // attempted in that case.
                                if (remained == -1) {
                                    Toast.makeText(getContext(), "请求服务器失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                } else if (remained < masterType.getPrice()) {
                                    Toast.makeText(getContext(), "您的金币数不够哦，立即充值吧~", Toast.LENGTH_SHORT).show();
                                    if (masterQuestion.getPrice() == null) {
                                        masterQuestion.setPrice(masterType.getPrice());
                                    }
                                    MasterOrderApi.getInstance().startPayForResult(MasterChatThirdFragment.this, masterQuestion, REQUEST_TO_PAY);
                                } else {
                                    // Status 1 means the order is already paid; startToPay sets it
                                    // after a successful payOrder, so a later tap offers the chat
                                    // instead of charging again.
                                    if (masterQuestion.getStatus() == 1) {
                                        new SmDefaultDialog.Builder(getContext())
                                                .setMessage("您已经支付了该订单，立刻与大师约聊吧！")
                                                .setNegativeButton("稍后", null)
                                                .setPositiveButton("立即前往", new SmDefaultDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog, int which) {
                                                        RongIMManager.getInstance().startPrivateConversation(getContext(), String.valueOf(masterQuestion.getmUserid()), masterQuestion.getOrderid(), masterQuestion.getMastername(), "1");
                                                    }
                                                }).show();

                                    } else {
                                        startToPay();
                                    }
                                }
                            }
                        });

                    }
                });
        // Shows the cached points right away; the confirm handler writes the value again after
        // each refresh.
        goldTv.setText("" + me.getUserPoints());
    }

    /**
     * Charges the type price in coins for this order. On success the question is marked paid, a
     * start-chat message is sent for the master, the completion dialog shows the server's content,
     * and a gold-change broadcast lets other screens update their balance.
     */
    private void startToPay() {
        loadingDialog = new SmProgressDialog.Builder(getContext())
                .setMessage("订单支付中...").show();
        MasterOrderApi.getInstance().payOrder(me.getUserId(), masterQuestion.getOrderid(), 1, masterType.getPrice(),
                new ResponseCallback<ReturnJson>((RxFragment) this) {

                    @Override
                    public void _onResponse(okhttp3.Call call, ReturnJson response) throws IOException {
                        // Setting the status locally sends later confirm taps into the
                        // already-paid branch without reloading the question.
                        masterQuestion.setStatus(1);
                        RongIMManager.getInstance().sendStartChatMessageToChatRoom(String.valueOf(masterQuestion.getmUserid()), masterQuestion.getMastername(), getLoginUser().getUserName(), 1);
                        showDealDialog(response.getContent());
                        BaseConfig.sendUserGoldChangeBroadcast(getContext());
                    }

                    @Override
                    public void _onFinished() {
                        super._onFinished();
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * The content is split on '#': the first part becomes the title and the optional second part
     * the tip, so "Paid#Chat now" gives the title Paid and the tip Chat now. Any further parts are
     * ignored, and an empty content leaves the layout's default texts.
     */
    private void showDealDialog(String content) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_qince_pay_finished, null, false);
        TextView titleTv = (TextView) view.findViewById(R.id.dialog_pay_title);
        TextView tipTv = (TextView) view.findViewById(R.id.dialog_pay_tip);
        TextView orderTv = (TextView) view.findViewById(R.id.dialog_pay_order);
        TextView infoTv = (TextView) view.findViewById(R.id.dialog_pay_info);
        TextView userNameTv = (TextView) view.findViewById(R.id.dialog_pay_user_name);
        TextView payGoldTv = (TextView) view.findViewById(R.id.dialog_pay_gold);
        Button okBtn = (Button) view.findViewById(R.id.dialog_pay_ok_btn);

        if (!TextUtils.isEmpty(content)) {
            String[] contentList = content.split("#");
            titleTv.setText(contentList[0]);
            if (contentList.length > 1) {
                tipTv.setText(contentList[1]);
            }
        }
        orderTv.setText(masterQuestion.getOrderid());
        infoTv.setText("【" + masterType.getTitle() + "】" + masterType.getPrice() + "金币");
        userNameTv.setText(me.getUserName());
        payGoldTv.setText("￥" + masterType.getPrice());

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okDialog.dismiss();
                RongIMManager.getInstance().startPrivateConversation(getContext(), String.valueOf(masterQuestion.getmUserid()), masterQuestion.getOrderid(), masterQuestion.getMastername(), "1");

                getActivity().finish();
            }
        });

        // Not cancelable, so the only way out is the OK button, which opens the chat and closes
        // the activity.
        okDialog = new AlertDialog.Builder(getContext(), R.style.dialog)
                .setView(view)
                .setCancelable(false)
                .create();
        okDialog.show();
    }

    /**
     * Any return carrying REQUEST_TO_PAY triggers a balance check, whatever the resultCode. If the
     * refresh fails (-1), refreshGold tries again and then runs the pay check; otherwise the check
     * runs at once.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TO_PAY) {
            final SmProgressDialog progressDialog = new SmProgressDialog.Builder(getContext()).setMessage("正在查询").show();
            UserSessionManager.getInstance().refreshUserPoints(this, new UserSessionManager.RemainedListener() {

                @Override
                public void onRemained(long remained, long extra) {
                    progressDialog.dismiss();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            me = getLoginUser();
                            refreshGold(null);
                            // Payment restarts only when the points are strictly greater than the
                            // question price: with a price of 30, a balance of 31 pays and 30 does
                            // not.
                            if (me.getUserPoints() > masterQuestion.getPrice()) {
                                startToPay();
                            }
                        }
                    };
                    if (remained == -1) {
                        refreshGold(runnable);
                    } else {
                        runnable.run();
                    }
                    onFirstUserVisible();
                }
            });
        }
    }

    /**
     * Refreshes the balance and warns on failure (-1), but it still reloads me, ends the
     * pull-to-refresh animation, redraws through onFirstUserVisible and then runs the optional
     * follow-up.
     */
    private void refreshGold(final Runnable run) {
        UserSessionManager.getInstance().refreshUserPoints(MasterChatThirdFragment.this, new UserSessionManager.RemainedListener() {

            @Override
            public void onRemained(long remained, long extra) {
                if (remained == -1) {
                    Toast.makeText(getContext(), "金币刷新失败,请下拉尝试刷新", Toast.LENGTH_SHORT).show();
                }
                me = getLoginUser();
                refreshLayout.refreshComplete();
                onFirstUserVisible();
                if (run != null) {
                    run.run();
                }
            }
        });
    }

}

/*
 * Shows the result of a paid test and lets the user pay to unlock it. On startup the activity
 * reads the result and the test from the intent extras. It closes itself unless the result is
 * already unlocked or there is a test to pay for; otherwise it fills in the title, price, result
 * list and share button. The chosen pay method lives in payType. It is set either by the on-page
 * checkboxes through onClick and selectPayType, or by the radio rows of PayDialog. Both paths end
 * in submitPay, which hands the price and user id to PaymentHelper together with a PayCallback. On
 * success the callback sets the user status to 1, hides the payment controls, refreshes the
 * adapter and appends a question entry.
 */
package com.galbedex.sm.ui.views.test;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.iapppay.sdk.main.IAppPay;
import com.jakewharton.rxbinding2.view.RxView;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.CouponJson;
import com.galbedex.baseproject.dao.entity.SmPayTest;
import com.galbedex.baseproject.dao.entity.SmPayTestResult;
import com.galbedex.baseproject.dao.entity.SmPayTestUserValue;
import com.galbedex.baseproject.dao.entity.SmShare;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.PaymentHelper;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.PayTestResultAdapter;
import com.galbedex.sm.ui.views.ques.QuesAskTypeSelectActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 付费测试结果页
 *
 */
public class PayTestResultActivity extends BaseActivity {

    /**
     * Intent extra key for the SmPayTest being paid for; it may be absent when the result's user
     * status is already 1.
     */
    public static final String EXTRA_PAY_DATA = "pay_data";
    /**
     * Intent extra key for the SmPayTestResult; without it the activity shows a toast and finishes
     * at once.
     */
    public static final String EXTRA_DATA = "data";
    @BindView(R.id.toolbar_left_ib)
    ImageButton tvLastStep;
    @BindView(R.id.tv_topbar_title)
    TextView tvTopbarTitle;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    @BindView(R.id.pay_test_result_pay_title)
    TextView testTitleTv;
    @BindView(R.id.btn_reply)
    Button shareBtn;
    @BindView(R.id.pay_test_result_rv)
    RecyclerView payTestResultRv;
    @BindView(R.id.pay_test_result_ok_btn)
    Button payTestResultOkBtn;
    @BindView(R.id.wechat_check_cb)
    CheckBox wechatCheckCb;
    @BindView(R.id.wechat_check_ib)
    ImageButton wechatCheckIb;
    @BindView(R.id.ali_check_cb)
    CheckBox aliCheckCb;
    @BindView(R.id.ali_check_ib)
    ImageButton aliCheckIb;
    @BindView(R.id.unionpay_check_cb)
    CheckBox unionpayCheckCb;
    @BindView(R.id.unionpay_check_ib)
    ImageButton unionpayCheckIb;
    @BindView(R.id.pay_test_result_pay_money)
    TextView payTestResultPayMoney;
    @BindView(R.id.pay_test_result_bottom_layout)
    RelativeLayout payTestResultBottomLayout;
    private SmPayTestResult testResult;
    private SmPayTest payTest;
    private PayTestResultAdapter adapter;
    /**
     * Selected pay method, 1, 2 or 3, matching the three checkboxes and the three dialog rows;
     * submitPay switches on it and starts no payment for any other value. It defaults to 1.
     */
    private int payType = 1;
    /**
     * Built lazily on the first pay tap made while the page is not scrolled to its bottom, then
     * reused for later taps.
     */
    private PayDialog payDialog;
    private SocialShareDialog shareDialog;
    @BindView(R.id.pay_test_result_sv)
    NestedScrollView scrollView;
    @BindView(R.id.money_unionpay_layout)
    FrameLayout unionPayLayout;

    /**
     * Shown by submitPay while the order is set up, and dismissed by PayCallback on both success
     * and failure.
     */
    Dialog progressDialog;
    /**
     * Filled by loadShare when its request returns; while still null, the share tap opens the
     * dialog with whatever info it already holds.
     */
    private SmShare shareInfo;
    /**
     * Non-null once the question entry has been added, which is how addQuesEntry avoids inserting
     * it twice.
     */
    private View quesEntryView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_test_result;
    }


    @Override
    protected void initViewsAndEvents() {

        // The payment SDK is initialised before any payment button can be tapped.
        IAppPay.init(this, 1, BaseConfig.IPPID);
        shareDialog = new SocialShareDialog(this);
        // Asks the share dialog to look up share info of kind 3; a later loadShare result
        // overrides it through setSmShare on tap.
        shareDialog.getShareInfoByShareKind(3);
        testResult = (SmPayTestResult) getIntent().getSerializableExtra(EXTRA_DATA);
        payTest = (SmPayTest) getIntent().getSerializableExtra(EXTRA_PAY_DATA);

        // The activity continues only with a result whose user status is 1, or with a test to pay
        // for. For example, status 0 with no pay-data extra shows the failure toast and closes.
        if (testResult == null || (testResult.getUser().getStatus()!=1&&payTest ==null)) {
            Toast.makeText(mContext,"测试失败了",Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        // Without a test there is nothing to charge, so the pay button is hidden.
        if(payTest==null){
            payTestResultOkBtn.setVisibility(View.GONE);
        }

        ibSearch.setVisibility(View.GONE);
        shareBtn.setText("分享享好运");
        shareBtn.setTextSize(11);
        shareBtn.setVisibility(BaseConfig.IS_MAKEOVER ? View.GONE : View.VISIBLE);

        tvTopbarTitle.setText("测试结果");
        tvLastStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Status 1 is treated as already paid, so the bottom pay panel and the pay button are
        // hidden.
        if (testResult.getUser().getStatus() == 1) {
            payTestResultBottomLayout.setVisibility(View.GONE);
            payTestResultOkBtn.setVisibility(View.GONE);
        }

        if (payTest != null) {
            testTitleTv.setText(payTest.getTitle());
        }
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(shareInfo!=null){
                    shareDialog.setSmShare(shareInfo);
                }
                shareDialog.show();
            }
        });

        // throttleFirst drops further taps within one second of the first, so one quick double tap
        // cannot start two orders. If scrollY plus the view height reaches the scroll range (e.g.
        // 1200 + 800 >= 2000), the page is at its bottom and payment starts with the current
        // payType. Otherwise the PayDialog is shown so the method can be picked there.
        RxView.clicks(payTestResultOkBtn).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    @SuppressLint("RestrictedApi")
                    public void accept(@NonNull Object o) throws Exception {
                        int scrollDistance = scrollView.getScrollY() + scrollView.getHeight();
                        if (scrollDistance >= scrollView.computeVerticalScrollRange()) {
                            submitPay();
                        } else {
                            if (payDialog == null) {
                                payDialog = new PayDialog(PayTestResultActivity.this);
                            }
                            payDialog.show();
                        }
                    }
                });
        showPrice(payTestResultPayMoney);
        setupRecycler();

        String appKey = AppUtil.getAppMetaData(this, "UMENG_APPKEY");
        // When the UMENG_APPKEY metadata contains the checked substring, the third pay option is
        // hidden; INVISIBLE keeps its space in the layout.
        if (!TextUtils.isEmpty(appKey) && appKey.contains("leshi")) {
            unionPayLayout.setVisibility(View.INVISIBLE);
        }
        loadShare();
    }

    /**
     * Writes two styled parts into priceTv: the currency sign and price in btn_red, then the
     * activity price in parentheses in text_6e at 12dp. Nothing is written without a test. Each
     * colour lookup uses the Theme-taking getColor on API 23 and up, and the one-argument form
     * below that.
     */
    private void showPrice(TextView priceTv) {

        if (payTest != null) {
            Spannable wordtoSpan = new SpannableString("￥" + payTest.getPrice());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_red, null)), 0, wordtoSpan.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_red)), 0, wordtoSpan.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            Spannable wordtoSpan1 = new SpannableString("(" + payTest.getActivityprice() + ")");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                wordtoSpan1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_6e, null)), 0, wordtoSpan1.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                wordtoSpan1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_6e)), 0, wordtoSpan1.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            wordtoSpan1.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(this, 12)), 0, wordtoSpan1.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // setText followed by append keeps the two spans on their own ranges, so the size span
            // affects only the parenthesised part.
            priceTv.setText(wordtoSpan);
            priceTv.append(wordtoSpan1);
        }

    }
    /**
     * Clicking a checkbox toggles it by itself, so selectPayType then re-checks only the chosen
     * one. Even a tap on the box that is already checked leaves exactly one selected.
     */
    @OnClick({R.id.tv_last_step, R.id.wechat_check_cb, R.id.ali_check_cb, R.id.unionpay_check_cb})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_step:
                finish();
                break;
            case R.id.wechat_check_cb:
                selectPayType(1);
                payType = 1;
                break;
            case R.id.ali_check_cb:
                selectPayType(2);
                payType = 2;
                break;
            case R.id.unionpay_check_cb:
                payType = 3;
                selectPayType(3);
                break;
        }
    }

    /**
     * 提交支付信息
     */
    private void submitPay() {
        // Starts a payment for the whole test price using the current payType. It stops with a
        // toast when no user is logged in, and does nothing if the result has no user. The
        // progress dialog shown here is closed by PayCallback.
        if (getLoginUser() == null) {
            Toast.makeText(mContext, "当前帐号信息获取失败,请重新登录",Toast.LENGTH_SHORT).show();
            return;
        }
        SmPayTestUserValue user = testResult.getUser();
        if(user!=null){
            // The price is cast to int, so a fractional price below 1 (e.g. 0.5) becomes 0 and is
            // rejected by the check below.
            int allprice = (int) payTest.getPrice();
            if(allprice==0){
                Toast.makeText(mContext, "支付失败",Toast.LENGTH_SHORT).show();
                return;
            }
            // A null user id is sent as 0.
            int id = user.getId()==null?0:user.getId();
            SmProgressDialog.Builder builder = new SmProgressDialog.Builder(this);
            progressDialog = builder.setMessage("结算支付订单...").show();

            PayCallback callback = new PayCallback();
            // Each case passes allprice as both price arguments, with 0 and null for the next two.
            // Case 3 adds an extra leading 1.
            switch (payType){//支付方式
                case 1:
                    PaymentHelper.startPayment(this,getLoginUser().getUserId(),allprice,allprice,0,null,id,callback);
                    break;
                case 2:
                    PaymentHelper.startRecharge(this,
                            getLoginUser().getUserId(),allprice,allprice,0,null,id,callback);
                    break;
                case 3:
                    PaymentHelper.startAppPay(this,getLoginUser().getUserId(),1,
                            allprice,allprice,0,null,id,callback);
                    break;
            }
        }
    }

    /**
     * 切换支付方式的选中状态
     */
    private void selectPayType(int type){
        // Clears all three checkboxes and their marker buttons, then checks and shows only the
        // pair for type; an unknown type leaves everything cleared. Callers set payType
        // themselves.
        wechatCheckIb.setVisibility(View.GONE);
        aliCheckIb.setVisibility(View.GONE);
        unionpayCheckIb.setVisibility(View.GONE);
        wechatCheckCb.setChecked(false);
        aliCheckCb.setChecked(false);
        unionpayCheckCb.setChecked(false);
        switch (type){
            case 1:
                wechatCheckCb.setChecked(true);
                wechatCheckIb.setVisibility(View.VISIBLE);
                break;
            case 2:
                aliCheckCb.setChecked(true);
                aliCheckIb.setVisibility(View.VISIBLE);
                break;
            case 3:
                unionpayCheckCb.setChecked(true);
                unionpayCheckIb.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 添加recyclerview
     */
    private void setupRecycler() {
        // The adapter renders testResult with its footer hidden. The footer still gets the same
        // bottom-of-page pay logic as the pay button, without the one-second throttle, and builds
        // the dialog only when a test exists.
        payTestResultRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PayTestResultAdapter(this, testResult);
        adapter.unShowFooterView();
        adapter.setFooterClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int scrollDistance = scrollView.getScrollY() + scrollView.getHeight();
                if (scrollDistance >= scrollView.computeVerticalScrollRange()) {
                    submitPay();
                } else {
                    if (payDialog == null && payTest != null) {
                        payDialog = new PayDialog(PayTestResultActivity.this);
                    }
                    if (payDialog != null)
                        payDialog.show();
                }
            }
        });
        payTestResultRv.setAdapter(adapter);
        // Nested scrolling is turned off so the list moves as part of the outer NestedScrollView
        // rather than scrolling on its own.
        payTestResultRv.setNestedScrollingEnabled(false);
    }

    /**
     * 请求分享数据
     */
    public void loadShare(){
        // Requests share data for the result's type id. The request is asynchronous, and onNext
        // stores the returned SmShare in shareInfo for the next share tap.
        ManagerRegistry.getModeImpl().getPaytestShare(testResult.getUser().getTypeid(),
                new ResultUICallback(){
            @Override
            public void onNext(Object o) {
                saveShare((SmShare) o);
            }

            public void saveShare(SmShare smShare){
                PayTestResultActivity.this.shareInfo = smShare;
            }
        }.unShowDefaultMessage());
    }

    /**
     * Pop-up pay panel with its own title, price and three radio rows, shown when the on-page
     * panel is out of view. Tapping a row checks its radio, unchecks the other two and writes the
     * activity's shared payType; the on-page checkboxes are not updated. Its OK button calls
     * submitPay, and it reads payTest for the title and price.
     */
    class PayDialog extends Dialog {

        private TextView titleTv;
        private TextView moneyTv;
        private RadioButton wechatRb;
        private RadioButton alipayRb;
        private RadioButton unionpayRb;
        private RelativeLayout wechatLayout;
        private RelativeLayout alipayLayout;
        private RelativeLayout unionpayLayout;
        private Button okBtn;

        public PayDialog(Context context) {
            super(context, R.style.custom_dialog_style);
            initViews(context);
        }

        private void initViews(Context context) {
            // Inflated without a parent and then set as the content, so the findViewById calls
            // below search this layout.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_paytest_pay, null, false);
            setContentView(view);
            titleTv = (TextView) findViewById(R.id.pay_test_result_pay_title);
            moneyTv = (TextView) findViewById(R.id.pay_test_result_pay_money);

            wechatRb = (RadioButton) findViewById(R.id.pay_test_dialog_pay_wechat_rb);
            alipayRb = (RadioButton) findViewById(R.id.pay_test_dialog_pay_alipay_rb);
            unionpayRb = (RadioButton) findViewById(R.id.pay_test_dialog_pay_unionpay_rb);

            wechatLayout = (RelativeLayout) findViewById(R.id.pay_test_dialog_pay_wechat_layout);
            alipayLayout = (RelativeLayout) findViewById(R.id.pay_test_dialog_pay_alipay_layout);
            unionpayLayout = (RelativeLayout) findViewById(R.id.pay_test_dialog_pay_unionpay_layout);

            okBtn = (Button) findViewById(R.id.pay_test_result_ok_btn);

            titleTv.setText(payTest.getTitle());

            showPrice(moneyTv);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.pay_test_result_ok_btn:
                            submitPay();
                            break;
                        case R.id.pay_test_dialog_pay_wechat_layout:
                            wechatRb.setChecked(true);
                            payType = 1;
                            alipayRb.setChecked(false);
                            unionpayRb.setChecked(false);
                            break;
                        case R.id.pay_test_dialog_pay_alipay_layout:
                            alipayRb.setChecked(true);
                            payType = 2;
                            wechatRb.setChecked(false);
                            unionpayRb.setChecked(false);
                            break;
                        case R.id.pay_test_dialog_pay_unionpay_layout:
                            unionpayRb.setChecked(true);
                            payType = 3;
                            wechatRb.setChecked(false);
                            alipayRb.setChecked(false);
                            break;
                    }
                }
            };
            wechatLayout.setOnClickListener(listener);
            alipayLayout.setOnClickListener(listener);
            unionpayLayout.setOnClickListener(listener);
            okBtn.setOnClickListener(listener);

            // Applies the same substring check as the activity, hiding the third row while keeping
            // its space.
            String appKey = AppUtil.getAppMetaData(context, "UMENG_APPKEY");
            if (!TextUtils.isEmpty(appKey) && appKey.contains("leshi")) {
                unionpayLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 支付结果回调
     */
    private class PayCallback implements PaymentHelper.PayCallback{

        /**
         * Sets the result's user status to 1 and refreshes the adapter with it. It hides the
         * payment controls, adds the question entry, closes both dialogs and sends the user gold
         * change broadcast.
         */
        @Override
        public void onSuccess(String message, CouponJson couponJson) {
            if (testResult != null) {
                testResult.getUser().setStatus(1);
                payTestResultBottomLayout.setVisibility(View.GONE);
                payTestResultOkBtn.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                addQuesEntry();
            }
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            BaseConfig.sendUserGoldChangeBroadcast(PayTestResultActivity.this);
        }

        /**
         * Shows the returned message and closes both dialogs. payType and the status are left
         * unchanged, so the user can pay again.
         */
        @Override
        public void onFailed(String message) {
            Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 添加提问的入口
     */
    private void addQuesEntry(){
        // Appends the question layout to the scroll view's first child, which is cast to
        // LinearLayout. Its button opens QuesAskTypeSelectActivity. The delayed scroll to the top
        // runs half a second later, and the null check skips it if the scrollView field has been
        // cleared by then.
        if(quesEntryView==null){
            LinearLayout container = (LinearLayout) scrollView.getChildAt(0);
            quesEntryView = getLayoutInflater().inflate(R.layout.include_pay_test_result, container, false);
            container.addView(quesEntryView);

            Button btn = (Button) quesEntryView.findViewById(R.id.activity_pay_test_ques_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PayTestResultActivity.this,QuesAskTypeSelectActivity.class);
                    startActivity(intent);
                }
            });

            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(scrollView!=null){
                        scrollView.smoothScrollTo(0,0);
                    }
                }
            },500);

        }
    }
}

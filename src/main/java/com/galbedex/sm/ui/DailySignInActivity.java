/*
 * Runs the daily sign-in screen: a swipeable month calendar in a collapsible layout, an almanac
 * card for the selected day, and a horizontal strip of sign-in days with sign-in and fill buttons.
 * initViewsAndEvents registers a broadcast receiver, wires the views and starts the first data
 * request. Every network reply goes through SignInResponseCallback, whose requestType chooses the
 * handling: 0 is the initial load, 1 the sign-in itself, 2 the data refresh after signing in, and
 * 3 the refresh after a paid fill returns. signInJson, progressDialog and buqianDate are shared
 * across these chained steps. Calendar page fragments call the public methods to change the
 * collapse range, the header and the almanac card, and updates from a page that is not on screen
 * are dropped.
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.HuangliJson;
import com.galbedex.baseproject.dao.entity.SignInJson;
import com.galbedex.baseproject.net.ApiClient;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.dialog.UltimateCustomDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.adapter.CalendarPagerAdapter;
import com.galbedex.sm.adapter.SignInAdapter;
import com.galbedex.sm.ui.util.customwidget.AutoSplitTextView;
import com.galbedex.sm.ui.util.customwidget.CollapsibleLayout;
import com.galbedex.sm.ui.util.customwidget.MyViewPager;
import com.galbedex.sm.ui.views.myinfo.GoldCoinsDepositActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

/**
 * Acts as the pager's page listener, the click listener for every clickable view here, and the
 * collapse listener that keeps the toggle icon in step with the layout.
 */
public class DailySignInActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        CollapsibleLayout.OnCollapseListener {
    private static final String LOG_TAG = DailySignInActivity.class.getSimpleName();
    /**
     * Registered in initViewsAndEvents and unregistered in onDestroy, so the two calls must stay
     * paired.
     */
    private DayChangeReceiver dayChangeReceiver;
    private TextView tvMonth;
    private TextView tvWeek;
    private TextView tvYear;
    private ImageView ivCollapsing;
    private LinearLayout llDayAlmanac;
    private View almanacView;
    private CollapsibleLayout collapsibleLayout;
    private MyViewPager viewPager;
    private CalendarPagerAdapter pagerAdapter;
    private LinearLayout llLoading;
    private FrameLayout flSignIn;
    private LinearLayout llSignIn;
    private LinearLayout llFillTips;
    private TextView tvFill;
    private RecyclerView rvSignIn;
    private Button btnHasSign;
    private Button btnFill;
    private Button btnSign;
    private TextView tvSignTipHeader;
    private AutoSplitTextView tvSignTips;
    private TextView tvLoadTip;
    private Button btnAgain;
    private SignInAdapter signInAdapter;
    /**
     * Latest parsed sign-in data; the fill button reads today's date from it, and case 2 changes
     * its flag locally when the refresh fails.
     */
    private SignInJson signInJson;
    /**
     * One field shared by the sign-in and fill flows; the callback for the final request in each
     * chain dismisses whichever dialog is stored here.
     */
    private Dialog progressDialog;
    /**
     * Kept in a field so that message 1 on the handler can dismiss it after a delay.
     */
    private UltimateCustomDialog customDialog;
    private int currentPosition;
    /**
     * Message 0 toggles the calendar as if the icon were tapped, then refreshes the header;
     * message 1 closes the reward dialog.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    ivCollapsing.performClick();
                    updateCalendarHeader();
                    break;
                }
                case 1: {
                    if (customDialog != null) {
                        customDialog.dismiss();
                    }
                    break;
                }
            }

            return true;
        }
    });
    /**
     * Set when the fill flow starts and read again in onActivityResult for the success toast.
     */
    private String buqianDate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_daily_sign_in;
    }

    @Override
    protected void initViewsAndEvents() {
        // The receiver only refreshes the calendar header when a broadcast with this action
        // arrives.
        IntentFilter filter = new IntentFilter("com.tomome.dailySignIn.refresh");
        dayChangeReceiver = new DayChangeReceiver();
        this.registerReceiver(dayChangeReceiver, filter);

        findViewById(R.id.ib_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("每日签到");
        findViewById(R.id.ib_search).setVisibility(View.GONE);

        findViewById(R.id.ll_calendar).setVisibility(View.VISIBLE);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvWeek = (TextView) findViewById(R.id.tv_week);
        tvYear = (TextView) findViewById(R.id.tv_year);
        ivCollapsing = (ImageView) findViewById(R.id.iv_collapsing);
        ivCollapsing.setOnClickListener(this);
        llDayAlmanac = (LinearLayout) findViewById(R.id.ll_day_almanac);
        collapsibleLayout = (CollapsibleLayout) findViewById(R.id.collapsing_layout);
        viewPager = (MyViewPager) findViewById(R.id.vp_calendar);
        pagerAdapter = new CalendarPagerAdapter(getSupportFragmentManager(), getLoginUser());
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(500);

        flSignIn = (FrameLayout) findViewById(R.id.fl_sign_in);
        llSignIn = (LinearLayout) findViewById(R.id.ll_sign_in);
        llFillTips = (LinearLayout) findViewById(R.id.ll_fill_tips);
        tvFill = (TextView) findViewById(R.id.tv_fill);
        rvSignIn = (RecyclerView) findViewById(R.id.rv_sign_in);
        btnFill = (Button) findViewById(R.id.btn_fill);
        btnFill.setOnClickListener(this);
        btnHasSign = (Button) findViewById(R.id.btn_has_sign);
        btnSign = (Button) findViewById(R.id.btn_sign);
        btnSign.setOnClickListener(this);
        tvSignTipHeader = (TextView) findViewById(R.id.tv_sign_tip_header);
        tvSignTips = (AutoSplitTextView) findViewById(R.id.tv_sign_tips);
        // Horizontal layout so the sign-in days scroll sideways; showSignIn scrolls this list near
        // today.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSignIn.setLayoutManager(layoutManager);

        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        tvLoadTip = (TextView) findViewById(R.id.tv_load_tip);
        btnAgain = (Button) findViewById(R.id.btn_again);
        btnAgain.setOnClickListener(this);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // Tells the collapsible layout which scroll view sits inside it, so it can coordinate with
        // that view's scrolling.
        collapsibleLayout.setInnerScrollView(scrollView);
        collapsibleLayout.setCollapsOrExpandListenter(this);
        // Started last, after every view used by showSignIn and the retry path has been looked up.
        loadSignInData();
    }

    /**
     * Reads the selected date from the fragment on screen and writes month, weekday and year into
     * the header; if no date is selected, the header keeps its old text.
     */
    public void updateCalendarHeader() {
        CalendarDayFragment fragment = (CalendarDayFragment) pagerAdapter.instantiateItem(viewPager, viewPager
                .getCurrentItem());
        Date date = fragment.getSelectedDate();
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.MONTH counts from zero, so January (0) is shown as 1.
            tvMonth.setText(String.format(getResources().getString(R.string.gongli_month), calendar.get(Calendar.MONTH) +
                    1));

            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // Each weekday constant maps to its own character, which is formatted into the same
            // gongli_week string.
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "\u65e5"));
                    break;
                case Calendar.MONDAY:
                    tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "\u4e00"));
                    break;
                case Calendar.TUESDAY:
                    tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "\u4e8c"));
                    break;
                case Calendar.WEDNESDAY:
                    tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "\u4e09"));
                    break;
                case Calendar.THURSDAY:
                    tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "\u56db"));
                    break;
                case Calendar.FRIDAY:
                    tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "\u4e94"));
                    break;
                case Calendar.SATURDAY:
                    tvWeek.setText(String.format(getResources().getString(R.string.gongli_week), "\u516d"));
                    break;
            }

            tvYear.setText(String.format(getResources().getString(R.string.gongli_year), calendar.get(Calendar.YEAR)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                this.finish();
                break;
            case R.id.iv_collapsing:
                // The icon is disabled for 500 ms so that rapid taps cannot start a second toggle
                // while one is still animating.
                ivCollapsing.setEnabled(false);
                // Paging enabled means the calendar is expanded: collapsing locks swiping, and
                // expanding unlocks it again.
                if (viewPager.isPagingEnabled()) {
                    int selectedPosition = viewPager.getCurrentItem();
                    CalendarDayFragment fragment = (CalendarDayFragment) pagerAdapter.instantiateItem(viewPager,
                            selectedPosition);
                    // The range is taken from the current page first, because each month page can
                    // collapse to a different row.
                    collapsibleLayout.setCollapseRange(fragment.getCollapseStart(), fragment.getCollapseEnd());
                    collapsibleLayout.collapse();
                    viewPager.setPagingEnabled(false);
                    ivCollapsing.setImageResource(R.drawable.ic_calendar_expanded);
                } else {
                    collapsibleLayout.expand();
                    viewPager.setPagingEnabled(true);
                    ivCollapsing.setImageResource(R.drawable.ic_calendar_collapsed);
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivCollapsing.setEnabled(true);
                    }
                }, 500);
                break;
            case R.id.btn_fill: {
                try {
                    btnFill.setEnabled(false);
                    // Parses today's date, steps back one calendar day and sends that date to the
                    // deposit screen; Calendar.add rolls month and year, so the first of a month
                    // gives the last day of the month before. The button is disabled before
                    // parsing, so if parsing throws, it stays disabled.
                    Date mDate = new SimpleDateFormat("yyyy-MM-dd").parse(signInJson.getToday());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(mDate);
                    calendar.add(Calendar.DATE, -1);// 入参-1为前一天，1为后一天
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    buqianDate = sdf.format(calendar.getTime());
                    // Deposit type 2 together with the date starts the paid fill; its result comes
                    // back through onActivityResult.
                    Intent depositIntent = new Intent(this, GoldCoinsDepositActivity.class);
                    depositIntent.putExtra("deposit_type", 2);
                    depositIntent.putExtra("buqian_date", buqianDate);
                    startActivityForResult(depositIntent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            case R.id.btn_sign: {
                // The button stays disabled until case 1 reports a failure or the refreshed data
                // redraws the screen.
                btnSign.setEnabled(false);
                progressDialog = new SmProgressDialog.Builder(this).setMessage("正在签到,请稍候...").show();
                // Request type 1; on success the callback chains a type 2 refresh, and the
                // progress dialog stays open until that refresh finishes.
                ApiClient.getSignInApi().signIn(this, getLoginUser().getUserId(), new SignInResponseCallback(this, 1));
                break;
            }
            case R.id.btn_again: {
                loadSignInData();
                break;
            }
            // Tapping the almanac card opens the full almanac, with the current page's almanac
            // list and the index of the selected day.
            case R.id.ll_parent: {//查看每日黄历
                CalendarDayFragment fragment = (CalendarDayFragment) pagerAdapter.instantiateItem(viewPager,
                        viewPager.getCurrentItem());
                Intent almanacIntent = new Intent(this, DailyAlmanacActivity.class);
                Bundle data = new Bundle();
                data.putParcelableArrayList("huangli", fragment.getHuangliList());
                data.putInt("select", fragment.getSelectedIndex());
                almanacIntent.putExtras(data);
                startActivity(almanacIntent);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1314 re-enables the fill button and checks the outcome; any other
        // code leaves it disabled.
        if (resultCode == 1314) {
            btnFill.setEnabled(true);
            if (data != null) {
                boolean isSucRecharge = data.getBooleanExtra("isSucRecharge", false);
                Log.d("DailySignInActivity", isSucRecharge + "");

                // After a successful fill, the sign-in data is fetched again as request type 3,
                // which also dismisses this progress dialog.
                if (isSucRecharge) {
                    ToastUtils.show(this, buqianDate + " 补签成功！");
                    progressDialog = new SmProgressDialog.Builder(this).setMessage("正在刷新签到数据,请稍候...").show();
                    ApiClient.getSignInDataApi().getSignInData(this, getLoginUser().getUserId(), new SignInResponseCallback
                            (this, 3));
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Saved so that getCurrentPosition can report the page last selected.
        currentPosition = position;
        CalendarDayFragment fragment = (CalendarDayFragment) pagerAdapter.instantiateItem(viewPager, position);
        int contentHeight = fragment.getContentHeight();
        // The new page's content height and collapse range replace the previous page's values,
        // because month pages can differ in how many rows they have.
        collapsibleLayout.setOriginalHeight(contentHeight);
        collapsibleLayout.setCollapseRange(fragment.getCollapseStart(), fragment.getCollapseEnd());
        HuangliJson setData = fragment.getSelectedHuangli();
        Log.w(LOG_TAG, "onPageSelected " + position + " " + (setData == null ? "null" : setData.getNongliriqi()));
        showDayAlmanac(setData);
        updateCalendarHeader();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCollapseToggled(int status) {
        // Keeps paging and the icon in step when the layout collapses (0) or expands (1) by
        // itself; the checks skip updates when the state already matches.
        if (status == 0 && viewPager.isPagingEnabled()) {
            viewPager.setPagingEnabled(false);
            ivCollapsing.setImageResource(R.drawable.ic_calendar_expanded);
        } else if (status == 1 && !viewPager.isPagingEnabled()) {
            viewPager.setPagingEnabled(true);
            ivCollapsing.setImageResource(R.drawable.ic_calendar_collapsed);
        }
    }

    /**
     * Hands both values straight to the layout as its collapse range.
     */
    public void updateCollapsibleHeight(int orginalHeight, int targetHeight) {
        collapsibleLayout.setCollapseRange(orginalHeight, targetHeight);
    }

    public void showChildAlmanac(int position, HuangliJson setData) {
        Log.w(LOG_TAG, "childShowDayAlmanac " + position + " " + viewPager.getCurrentItem());
        // An almanac that arrives for a page not on screen is ignored, so a late reply from a
        // neighbouring page cannot overwrite the card.
        if (position == viewPager.getCurrentItem()) {
            Log.w(LOG_TAG, "childShowDayAlmanac " + position + " " + (setData == null ? "null" : setData.getNongliriqi
                    ()));
            showDayAlmanac(setData);
        }
    }

    public void showDayAlmanac(HuangliJson setData) {
        AlmanacViewHolder holder;
        // The card is inflated once, and its views are cached in a holder stored as the view tag,
        // so later calls only reuse them.
        if (almanacView == null) {
            almanacView = LayoutInflater.from(this).inflate(R.layout.layout_day_almanac, null);
            llDayAlmanac.removeAllViews();
            llDayAlmanac.addView(almanacView);
            View llParent = almanacView.findViewById(R.id.ll_parent);
            llParent.setOnClickListener(this);
            holder = new AlmanacViewHolder();
            holder.lunarDateView = (TextView) almanacView.findViewById(R.id.tv_nongliriqi);
            holder.ganzhiWeatherView = (TextView) almanacView.findViewById(R.id.tv_dizhitianqi);
            holder.lunarYearMonthDayView = (TextView) almanacView.findViewById(R.id.tv_nonglinianyueri);
            holder.yiView = (TextView) almanacView.findViewById(R.id.tv_yi);
            almanacView.setTag(holder);
        } else {
            holder = (AlmanacViewHolder) almanacView.getTag();
        }

        // Null data hides the whole card instead of showing empty fields.
        if (setData == null) {
            almanacView.setVisibility(View.GONE);
        } else {
            almanacView.setVisibility(View.VISIBLE);
            holder.lunarDateView.setText(setData.getNongliriqi());
            holder.lunarYearMonthDayView.setText(setData.getNonglinianyueri());
            // Expects getYi() to contain a '#' and shows the text between the first '#' and any
            // second one; text with no '#' would throw here.
            holder.yiView.setText(setData.getYi().split("#")[1]);
            almanacView.invalidate();
        }
    }

    public void showSignIn(SignInJson signInJson) {
        llLoading.setVisibility(View.GONE);
        llSignIn.setVisibility(View.VISIBLE);
        // A new adapter is built on every call, so each refresh replaces the list contents
        // completely.
        signInAdapter = new SignInAdapter(this, getLoginUser());
        signInAdapter.setData(signInJson);
        rvSignIn.setAdapter(signInAdapter);

        // "1" means not signed in today; any other value is treated as already signed in and shows
        // the disabled button instead.
        if ("1".equals(signInJson.getIsSignIn())) {//今天未签到
            // A count above zero shows the fill tip with that count and the fill button, and the
            // sign button gets its alternate label.
            if (signInJson.getYesterdaySignInCount() > 0) {//上次或昨天有签到，可以补签
                llFillTips.setVisibility(View.VISIBLE);
                String lastCount = String.valueOf(signInJson.getYesterdaySignInCount());
                tvFill.setText(lastCount);
                btnFill.setVisibility(View.VISIBLE);

                btnSign.setText("重新开始");
            } else {
                llFillTips.setVisibility(View.INVISIBLE);
                btnFill.setVisibility(View.GONE);
                btnSign.setText("签到");
            }
        } else {
            btnHasSign.setVisibility(View.VISIBLE);
            btnSign.setVisibility(View.GONE);
        }

        String signInText = signInJson.getSignInText();
        // The text before the first '#' becomes the header, and each later '#' becomes a line
        // break; "H#a#b" gives header "H" and tips "a\nb". A text with no '#' makes indexOf return
        // -1, and substring then throws.
        int headerEndIndex = signInText.indexOf("#");
        tvSignTipHeader.setText(signInText.substring(0, headerEndIndex));
        tvSignTips.setIndent("1.");
        tvSignTips.setText(signInText.substring(headerEndIndex + 1).replace("#", "\n"));
        tvSignTips.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Posted so it runs after the list has laid out with the new adapter. The target is three
        // items past today, capped at the last item: today at 5 with 7 items scrolls to 6.
        rvSignIn.post(new Runnable() {
            @Override
            public void run() {
                int shouldPosition = signInAdapter.getTodayPosition() + 3;
                if (shouldPosition >= signInAdapter.getItemCount()) {
                    shouldPosition = signInAdapter.getItemCount() - 1;
                }
                rvSignIn.scrollToPosition(shouldPosition);
            }
        });
    }

    private void loadSignInData() {
        // Resets the loading state for a retry: shows the tip again and hides the retry button
        // that a failed load revealed.
        if (tvLoadTip.getVisibility() == View.INVISIBLE) {
            tvLoadTip.setVisibility(View.VISIBLE);
        }
        btnAgain.setVisibility(View.GONE);
        // With no logged-in user, no request is sent and the loading tip stays on screen.
        if (getLoginUser() != null) {
            ApiClient.getSignInDataApi().getSignInData(this, getLoginUser().getUserId(), new SignInResponseCallback(this, 0));
        }
    }

    /**
     * Returns false for an empty reply, the reply "0", a null parse result or any exception; on
     * success it stores the data and posts showSignIn to the UI thread, because case 0 calls this
     * from a background task.
     */
    private boolean parseSignInResponse(String response) {
        try {
            if (!TextUtils.isEmpty(response) && !"0".equals(response)) {
                SignInJson json = GsonSingleton.getGsonInstance().fromJson(response, SignInJson.class);
                if (json != null) {
                    signInJson = json;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSignIn(signInJson);
                        }
                    });
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inflates the reward layout with the reward text that the sign-in reply returned.
     */
    private View createPrizeView(String goldStr) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_sigin_prize, null);
        TextView tvInContent = (TextView) view.findViewById(R.id.tv_gold);
        tvInContent.setText(goldStr);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(dayChangeReceiver);//注销
    }

    /**
     * Refreshes only the calendar header; the sign-in data is not reloaded.
     */
    private class DayChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateCalendarHeader();
        }

    }

    /**
     * One callback class serves all four request types: the reply is stored first, and _onFinished
     * acts on it according to requestType.
     */
    private class SignInResponseCallback extends com.galbedex.baseproject.net.callback.ResponseCallback {
        private String responseText;
        private int requestType;
        private String rewardText;

        public SignInResponseCallback(BaseActivity context, int requestType) {
            super(context);
            this.requestType = requestType;
        }

        /**
         * Only case 2 uses rewardText, which holds the reply from the sign-in request.
         */
        public SignInResponseCallback(BaseActivity context, int requestType, String rewardText) {
            super(context);
            this.requestType = requestType;
            this.rewardText = rewardText;
        }

        @Override
        public void _onResponse(Call call, Object response) throws IOException {
            handleResponse(call, (String) response);
        }

        /**
         * Only stores the text; if no reply arrives before _onFinished, responseText stays null,
         * and every case treats that as a failed reply.
         */
        public void handleResponse(Call call, String response) throws IOException {
            this.responseText = response;
        }

        @Override
        public void _onFinished() {
            // Once the activity is finishing, both the base class handling and all view updates
            // are skipped.
            if (isFinishing()) {
                return;
            }

            super._onFinished();
            Log.d(LOG_TAG, "requestType " + requestType + " response " + responseText);

            switch (requestType) {
                case 0: {
                    // The initial load is parsed off the UI thread; onNext then receives the
                    // Boolean result.
                    new com.galbedex.baseproject.net.task.BackgroundTask(DailySignInActivity.this) {

                        @Override
                        protected Object doSomethingBackground() {
                            return parseResponse();
                        }

                        @Override
                        protected void onNext(Object o) {
                            showSignInResult((Boolean) o);
                        }

                        protected Boolean parseResponse() {
                            return parseSignInResponse(responseText);
                        }

                        protected void showSignInResult(Boolean result) {
                            // Loading failed: hide the tip and offer a retry
                            if (!result) {
                                tvLoadTip.setVisibility(View.INVISIBLE);
                                btnAgain.setVisibility(View.VISIBLE);
                            }
                        }
                    }.execute();

                    break;
                }
                case 1: {//正在签到
                    // Any non-empty reply other than "-1" counts as signed in, and the reply text
                    // is passed on as the reward for the type 2 refresh.
                    if (!TextUtils.isEmpty(responseText) && !"-1".equals(responseText)) {//获取金币成功
                        ApiClient.getSignInDataApi().getSignInData(DailySignInActivity.this, getLoginUser().getUserId(), new SignInResponseCallback
                                (DailySignInActivity.this, 2, responseText));
                    } else {
                        // On failure the progress dialog closes and the button is enabled again,
                        // so the user can retry.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        btnSign.setEnabled(true);
                        ToastUtils.show(DailySignInActivity.this, "签到失败，请重试！");
                    }

                    break;
                }
                case 2: {//签到成功，准备刷新数据
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // If the refresh cannot be parsed, the screen is switched to signed-in
                    // locally, because the sign-in itself already succeeded.
                    if (!parseSignInResponse(responseText)) {//刷新失败，本地改变签到状态
                        signInJson.setIsSignIn("0");
                        btnHasSign.setVisibility(View.VISIBLE);
                        btnSign.setVisibility(View.GONE);
                    }

                    customDialog = new UltimateCustomDialog(DailySignInActivity.this);
                    customDialog.setTopbarVisibisity(View.GONE);
                    // A reward of "0" shows a plain message that closes by itself after 1100 ms
                    // through handler message 1; any other reward shows the prize view with a
                    // button to close it.
                    if ("0".equals(rewardText)) {//签到成功，没有奖励
                        customDialog.setContentMessage("\n签到成功\n");
                        handler.sendEmptyMessageDelayed(1, 1100);
                    } else {
                        customDialog.addContentView(createPrizeView(rewardText));
                        customDialog.setPositiveButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        });
                        customDialog.setInsideBtnVisibility(View.VISIBLE);
                    }

                    customDialog.show();

                    break;
                }
                case 3: {//补签成功，准备刷新
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // When the refresh fails after a paid fill, both action buttons are hidden and
                    // a dialog explains that the fill went through but the data was not refreshed.
                    if (!parseSignInResponse(responseText)) {
                        btnFill.setVisibility(View.GONE);
                        btnSign.setVisibility(View.GONE);
                        new SmDefaultDialog.Builder(DailySignInActivity.this)
                                .setMessage("您已补签成功，但签到数据刷新失败，请检查网络或稍候重试！")
                                .setPositiveButton("我知道了", new SmDefaultDialog.OnClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).showNegativeButton(false).show();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Called by a CalendarMonthFragment page when a day is tapped: the collapse range becomes the
     * tapped row.
     */
    public void updateCalendarHeight(int insertHeight, int pinnedHeight) {
        // The range starts at the tapped row's offset and spans the pinned height; an offset of
        // 300 with a height of 120 gives 300 to 420.
        collapsibleLayout.setCollapseRange(insertHeight, insertHeight + pinnedHeight);
    }

    /**
     * Shows the almanac without checking which page is current, unlike showChildAlmanac and
     * onHuangliLoaded.
     */
    public void showHuangli(HuangliJson huangli) {
        showDayAlmanac(huangli);
    }

    /**
     * Lets a page refresh the header after the user picks a different day.
     */
    public void onDaySelected() {
        updateCalendarHeader();
    }

    /**
     * A page's almanac arrived; only the page on screen shows it.
     */
    public void onHuangliLoaded(int page, HuangliJson huangli) {
        if (page == viewPager.getCurrentItem()) {
            showDayAlmanac(huangli);
        }
    }

    /**
     * Cached in the tag of the almanac view so showDayAlmanac finds its text views only once.
     */
    private class AlmanacViewHolder {
        TextView lunarDateView;
        TextView ganzhiWeatherView;
        TextView lunarYearMonthDayView;
        TextView yiView;
    }
}

/*
 * Shows a personal fortune reading: a salutation, four star ratings, body text and an overall
 * summary for a day, week or month. The reading arrives as a serialized CustomFortuneJson in the
 * launching intent; without it the screen shows a toast and closes. Tapping a period button sets
 * period, shows a progress dialog and asks the fortune service again. The callback dismisses the
 * dialog, parses the reply and, if it parsed, replaces the stored reading and re-runs bindFortune.
 * A share dialog is prepared up front and opened from the share button unless
 * BaseConfig.IS_MAKEOVER hides it.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.CustomFortuneJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.net.service.CustomFortuneRequester;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.LunarTransform;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyPersonalFortuneActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key; its value must be a Serializable CustomFortuneJson, or the activity
     * finishes at once.
     */
    public static final String EXTRA_FORTUNE_JSON = "CustomFortuneJson";
    /**
     * bindFortune reads it to choose the summary format string and to decide which switch button
     * to hide. It is also sent with each request. Starting at 1 makes the first render the daily
     * view.
     */
    private int period = 1;// 1为日，2为周，3为月
    private UserSystem userSystem;
    private CustomFortuneRequester fortuneService;

    private TextView salutationView;
    private TextView overallFortuneView;
    private RatingBar overallRating, loveRating, careerRating, wealthRating;
    private TextView personalFortuneOne;
    private TextView personalFortuneTwo;
    private TextView dayFortuneView, weekFortuneView, monthFortuneView;
    private TextView timeView;

    private SocialShareDialog shareDialog;

    /**
     * The reading currently on screen. It is replaced only when a refreshed reply parses to a
     * non-null object.
     */
    private CustomFortuneJson fortuneJson;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_personal_fortune;
    }

    @Override
    protected void initViewsAndEvents() {
        //分享对话框
        shareDialog=new SocialShareDialog(this);
        shareDialog.getShareInfoByShareKind(6);
        //接受fortune参数
        fortuneJson = (CustomFortuneJson) getIntent().getSerializableExtra(EXTRA_FORTUNE_JSON);
        if (fortuneJson == null) {
            Toast.makeText(mContext, "网络连接异常，请重新刷新数据", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            findViewById(R.id.ib_back).setOnClickListener(this);
            ((TextView) findViewById(R.id.tv_topbar_title)).setText("我的个人运势");
            findViewById(R.id.ib_search).setVisibility(View.GONE);
            salutationView = (TextView) findViewById(R.id.tv_salutation);
            overallFortuneView = (TextView) findViewById(R.id.tv_over_all_fortune);
            overallRating = (RatingBar) findViewById(R.id.rb_zonghe_fortune);
            loveRating = (RatingBar) findViewById(R.id.rb_aiqing_fortune);
            careerRating = (RatingBar) findViewById(R.id.rb_shiye_fortune);
            wealthRating = (RatingBar) findViewById(R.id.rb_caiyun_fortune);
            personalFortuneOne = (TextView) findViewById(R.id.tv_personal_fortune_one);
            personalFortuneTwo = (TextView) findViewById(R.id.tv_personal_fortune_two);
            dayFortuneView = (TextView) findViewById(R.id.tv_day_fortune);
            dayFortuneView.setOnClickListener(this);
            weekFortuneView = (TextView) findViewById(R.id.tv_week_fortune);
            weekFortuneView.setOnClickListener(this);
            monthFortuneView = (TextView) findViewById(R.id.tv_month_fortune);
            monthFortuneView.setOnClickListener(this);
            timeView = (TextView) findViewById(R.id.tv_time);
            if(BaseConfig.IS_MAKEOVER){
                findViewById(R.id.btn_share).setVisibility(View.GONE);
            }else {
                findViewById(R.id.btn_share).setOnClickListener(this);
            }
            // Captured here because requestFortune later needs the user id and the service.
            userSystem = UserSessionManager.getInstance().getUserSystem();
            fortuneService = ManagerRegistry.getCustomFortuneService();

            bindFortune();
        }
    }

    /**
     * 绑定fortune到ui
     */
    private void bindFortune() {
        String salutation = String.format(getResources()
                        .getString(R.string.personal_fortune_salutation),
                fortuneJson.getFirstname(), fortuneJson.getSex());

        salutationView.setText(salutation);

        // allindex holds at least four "#"-separated integers, for example "4#3#5#2", which gives
        // overall 4, love 3, career 5 and wealth 2. With no "#" or fewer than four parts the
        // ratings stay unchanged. A non-numeric part makes parseInt throw NumberFormatException.
        String allIndex = fortuneJson.getAllindex();
        if (allIndex != null && allIndex.contains("#")) {
            String[] scores = allIndex.split("#");
            if (scores.length > 3) {
                // 0：综合，1：爱情，2：事业，3：财运
                overallRating.setRating(Integer.parseInt(scores[0]));
                loveRating.setRating(Integer.parseInt(scores[1]));
                careerRating.setRating(Integer.parseInt(scores[2]));
                wealthRating.setRating(Integer.parseInt(scores[3]));
            }
        }

        StringUtils.loadHtml(personalFortuneOne, fortuneJson.getContext());

        // Both formatters use the device's default locale and time zone.
        SimpleDateFormat monthDayFormatter = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat monthFormatter = new SimpleDateFormat("yyyy年MM月");
        Date daily, weekly, monthly;


        // createtime holds three "#"-separated epoch-millisecond values, for day, week and month
        // in that order, and must have at least three parts. An empty value falls back to "0",
        // which formats as the epoch start.
        String createTime = fortuneJson.getCreatetime();
        String separator = "#";
        String[] times;
        if (!TextUtils.isEmpty(createTime)) {
            times = createTime.split(separator);
        } else
            times = new String[]{"0", "0", "0"};

        daily = new Date(Long.parseLong(times[0]));

        weekly = new Date(Long.parseLong(times[1]));
        monthly = new Date(Long.parseLong(times[2]));
        String dayForDaily = monthDayFormatter.format(daily);
        String dayForWeek = monthDayFormatter.format(weekly);
        String dayForMonth = monthFormatter.format(monthly);

        // Stays empty if period is outside 1 to 3, and then the summary view is cleared.
        String content="";
        // Each branch hides the switch button for the period being shown and shows the other two.
        if (period == 1) {
            content = String.format(getResources()
                            .getString(R.string.personal_daily_over_all_fortune),
                    dayForDaily, fortuneJson.getOverallfortune());

            timeView.setText(R.string.my_personal_today_fortune);
            dayFortuneView.setVisibility(View.GONE);
            weekFortuneView.setVisibility(View.VISIBLE);
            monthFortuneView.setVisibility(View.VISIBLE);
        } else if (period == 2) {
            content = String.format(getResources()
                            .getString(R.string.personal_weekly_over_all_fortune), dayForWeek,
                    fortuneJson.getOverallfortune());
            timeView.setText(R.string.my_personal_weekly_fortune);
            dayFortuneView.setVisibility(View.VISIBLE);
            weekFortuneView.setVisibility(View.GONE);
            monthFortuneView.setVisibility(View.VISIBLE);
        } else if (period == 3) {
            content = String.format(getResources()
                    .getString(R.string.personal_monthly_over_all_fortune),
                    dayForMonth, fortuneJson.getOverallfortune());
            timeView.setText(R.string.my_personal_month_fortune);
            dayFortuneView.setVisibility(View.VISIBLE);
            weekFortuneView.setVisibility(View.VISIBLE);
            monthFortuneView.setVisibility(View.GONE);
        }

        SpannableString spannedStr = new SpannableString(content);
        // Styles everything from the first "[" to the end of the text. Without a "[" the summary
        // stays plain.
        int start = content.indexOf("[");
        if(start!=-1){
            spannedStr.setSpan(
                    new TextAppearanceSpan(this,
                            R.style.my_personal_over_all_future_style), start,
                content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        overallFortuneView.setText(spannedStr, TextView.BufferType.SPANNABLE);
        // The three button labels are refreshed on every bind from the current reading's
        // timestamps. The week label also gets the result of LunarTransform.convertWeekByDate for
        // the weekly date.
        dayFortuneView.setText("本日运势 " + dayForDaily);
        weekFortuneView.setText("本周运势 " + dayForWeek + LunarTransform.convertWeekByDate(weekly));
        monthFortuneView.setText("本月运势 " + dayForMonth);
    }

    /**
     * Shared between onClick, which creates it for each request, and the callback, which dismisses
     * it.
     */
    private Dialog progressDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_day_fortune:
                // period is set before requestFortune because both the request and the later
                // bindFortune read it.
                period = 1;
                progressDialog = new SmProgressDialog.Builder(this).setMessage("正在获取...").show();
                requestFortune();
                break;
            case R.id.tv_week_fortune:
                period = 2;
                progressDialog = new SmProgressDialog.Builder(this).setMessage("正在获取...").show();
                requestFortune();
                break;
            case R.id.tv_month_fortune:
                period = 3;
                progressDialog = new SmProgressDialog.Builder(this).setMessage("正在获取...").show();
                requestFortune();
                break;
            case R.id.btn_share:
                shareDialog.show();
                break;
        }
    }

    private void requestFortune() {
        // The callback is built with mode 0, the only mode onComplete handles.
        fortuneService.requestCustomFortune(this, userSystem.getUserId(), 1, period, new FortuneResultCallback(this, 0));
    }

    /**
     * onResult only keeps the raw body, and onComplete acts on it. mode picks the completion
     * branch; any mode other than 0 does nothing.
     */
    private class FortuneResultCallback extends ActivityCallback {
        private int mode;
        private String responseJson;

        public FortuneResultCallback(RxAppCompatActivity activity, int mode) {
            super(activity);
            this.mode = mode;
        }

        @Override
        public void onResult(okhttp3.Call call, String response) throws IOException {
            responseJson = response;
        }

        @Override
        public void onComplete() {
            switch (mode) {
                case 0:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // An empty body, a body of "-1", or JSON that parses to null each end in the
                    // same retry toast. On success the new reading replaces fortuneJson and is
                    // rendered with the already-updated period.
                    if (!TextUtils.isEmpty(responseJson) && !"-1".equals(responseJson)) {
                        CustomFortuneJson newFortuneJson = GsonSingleton.getInstance().fromJson(
                                responseJson, CustomFortuneJson.class);
                        if (newFortuneJson != null) {
                            fortuneJson = newFortuneJson;
                            bindFortune();
                        } else
                            ToastUtils.show(MyPersonalFortuneActivity.this, "获取失败,请重试!");
                    } else
                        ToastUtils.show(MyPersonalFortuneActivity.this, "获取失败,请重试!");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

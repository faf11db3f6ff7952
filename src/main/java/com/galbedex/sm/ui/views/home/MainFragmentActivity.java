/*
 * Runs the home screen: a five-page pager whose pages are switched only by the bottom radio tabs
 * or by code, with a floating ask button above it. Tab checks set the pager page, and page
 * selection re-checks the matching tab and slides the ask button between its resting and offset
 * positions, so the two listeners keep each other in step. The isBtnQuesInPlace flag records where
 * the button sits and blocks a second slide in the same direction. Protected actions, namely the
 * last page and the ask button, send users who are not logged in to the login screen. The back key
 * returns to the middle page first and exits only on a second press within two seconds.
 */
package com.galbedex.sm.ui.views.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.baseproject.util.ActivityManagerUtil;
import com.galbedex.baseproject.util.annotation.Presenter;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.NoScrollViewPager;
import com.galbedex.baseproject.views.widget.popupwindow.LoginReadyPopup;
import com.galbedex.sm.R;
import com.galbedex.sm.listeners.AfterLoginService;
import com.galbedex.sm.presenter.MainPresenter;
import com.galbedex.sm.ui.view.MainView;
import com.galbedex.sm.ui.views.myinfo.MyInfoFragment;
import com.galbedex.sm.ui.views.ques.QuesAskTypeSelectActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@Presenter(MainPresenter.class)
public class MainFragmentActivity extends BaseActivity<MainPresenter> implements Handler.Callback, View.OnClickListener, MainView {

    public static final String fromLoginExtraKey = "from_login";

    @BindView(R.id.btn_ques)
    ImageButton btnQues;
    @BindView(R.id.main_button_rg)
    RadioGroup mainButtonRg;
    @BindView(R.id.radioGroup_self)
    RadioButton mainButtonSelf;
    @BindView(R.id.radioGroup_info)
    RadioButton mainButtonInfo;
    @BindView(R.id.radioGroup_main)
    RadioButton mainButtonHome;
    @BindView(R.id.radioGroup_rank)
    RadioButton mainButtonRank;
    @BindView(R.id.radioGroup_me)
    RadioButton mainButtonMe;
    @BindView(R.id.main_viewpager)
    NoScrollViewPager mainViewpager;
    @BindView(R.id.main_tixing_iv)
    ImageView unReadIv;
    /**
     * 点击提问按钮的原始位置
     */
    private int[] btnQuesOriginPos = new int[2];
    /**
     * 点击提问按钮偏移后的位置
     */
    private int[] btnQuesOffsetPos = new int[2];
    /**
     * 提问按钮是否在原来位置
     */
    public boolean isBtnQuesInPlace = true;

    public View parentView;



    private LoginReadyPopup loginReadyPopup;
    /**
     * Set in onCreate and read once on first window focus to log how long the screen took to
     * appear.
     */
    private Long startTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded after super.onCreate so the measured span covers layout, binding and view setup
        // done there.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can be gained many times, for example after a dialog closes, so firstFocus limits
        // the timing log and login popup to the first time.
        if (hasFocus && firstFocus) {
            firstFocus = false;

            // Milliseconds are converted to seconds as a float: a 1234 ms gap logs 1.234s.
            com.orhanobut.logger.Logger.d("主页面打开时间：" + ((float) (Long.valueOf(System.currentTimeMillis()) - startTime) / 1000) + "s");

            if (getIntent().getBooleanExtra(fromLoginExtraKey, false)) {
                loginReadyPopup = new LoginReadyPopup(MainFragmentActivity.this, getContentView());
                loginReadyPopup.setOnPopupWindowClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the last page without a smooth scroll; the page
                        // listener then checks that tab and offsets the ask button.
                        mainViewpager.setCurrentItem(4, false);
                    }
                });
                loginReadyPopup.show();
            }
        }
    }

    /**
     * Any message returns true as handled; only what == 0 acts, re-running the ask button's frame
     * animation setup.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                initBtnQuesAnimation();
                break;
        }
        return true;
    }

    private boolean firstFocus = true;


    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean getStatusBarTranslucent() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_fragment;
    }


    @Override
    protected void initViewsAndEvents() {

        // Runs on a one second timer off the current call, so it does not hold up this setup.
        startAfterLoginServiceDelayed();
        parentView = findViewById(R.id.parent);
        // Falls back to a direct lookup if the bound field is still null, since the click and
        // animation setup below need the button.
        if (btnQues == null) {
            btnQues = (ImageButton) findViewById(R.id.btn_ques);
        }
        btnQues.setOnClickListener(this);

        // The pager is set up before button positions are read; its initial move to page 2 happens
        // before its page listener is added, so no slide runs before the positions exist.
        initViewPager();
        initButtonPositions();

        //禁止手动滑屏
        mainViewpager.setNoScroll(true);
        initBtnQuesAnimation();
    }

    /**
     * Fills the offset target from the screen size and the origin from the button's current scroll
     * values. With a 1080x1920 screen the offset is (360, -192): right by a third of the width and
     * up by a tenth of the height.
     */
    private void initButtonPositions() {
        // 屏幕宽度（像素）
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        btnQuesOffsetPos[0] = width / 3;
        btnQuesOffsetPos[1] = -height / 10;
        btnQuesOriginPos[0] = btnQues.getScrollX();
        btnQuesOriginPos[1] = btnQues.getScrollY();
    }

    /**
     * description：初始化ViewPager
     */
    private void initViewPager() {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            /**
             * 得到每个item
             */
            @Override
            public Fragment getItem(int arg0) {
               // Left null for a position outside 0 to 4; getCount keeps the pager to those five
               // positions.
               com.trello.rxlifecycle2.components.support.RxFragment fragment = null;

                switch (arg0) {
                    case 0:
                        fragment = new MainTestFragment(); // 自测
                        break;
                    case 1:
                        fragment = new MainRelaxFragment(); // 资讯
                        break;
                    case 2:
                        fragment = new QuestionListFragment();
                        break;
                    case 3:
                        fragment = new RankingFragment(); // 榜单
                        break;
                    case 4:
                        fragment = new MyInfoFragment(); // 我的
                        break;
                }
                return fragment;
            }

            /**
             * 获取条目数量
             */
            @Override
            public int getCount() {
                // Must match the cases in getItem and the tab ids handled below.
                return 5;
            }

        };

        mainViewpager.setAdapter(adapter);
        //设置缓存页数
        mainViewpager.setOffscreenPageLimit(5);

        // 提问是默认显示页
        mainViewpager.setCurrentItem(2);
        // Page changes reach here both from tab checks and from setCurrentItem calls such as the
        // back key and the login popup.
        mainViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

                // Shown again first so that leaving page 1, which hides it, restores the button.
                btnQues.setVisibility(View.VISIBLE);
                // The last page needs a logged-in user; without one the login screen opens and the
                // pager returns to page 2, which re-enters this listener and checks the middle
                // tab.
                if (arg0 == 4 && getLoginUser() == null && !isFinishing()) {

                    BaseConfig.goToLoginActivity(MainFragmentActivity.this);

                    mainViewpager.setCurrentItem(2);

                } else if (arg0 == 1) {
                    // Tabs are not re-checked here, and the button's offset state is kept, so the
                    // next page selection decides whether it slides.
                    btnQues.setVisibility(View.GONE);

                } else {
                    checkTab(arg0);
                    if (arg0 != 2) {
                        // Every page other than 2 shows the button offset; the flag inside makes
                        // repeated calls harmless.
                        moveBtnQuesOffset(btnQues);
                    } else {
                        moveBtnQuesBack(btnQues);
                    }
                }
            }
        });


        // Each tab maps to a fixed page index without smooth scrolling; keep these indices in step
        // with checkTab and getItem.
        mainButtonRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radioGroup_self:
                        mainViewpager.setCurrentItem(0, false);
                        break;
                    case R.id.radioGroup_info:
                        mainViewpager.setCurrentItem(1, false);
                        break;
                    case R.id.radioGroup_main:
                        mainViewpager.setCurrentItem(2, false);
                        break;
                    case R.id.radioGroup_rank:
                        mainViewpager.setCurrentItem(3, false);
                        break;
                    case R.id.radioGroup_me:
                        mainViewpager.setCurrentItem(4, false);
                        break;
                }
            }
        });

    }

    /**
     * Clears all five tabs before checking the one for position, so exactly one is checked for 0
     * to 4 and none for any other value.
     */
    private void checkTab(int position) {
        mainButtonHome.setChecked(false);
        mainButtonSelf.setChecked(false);
        mainButtonInfo.setChecked(false);
        mainButtonRank.setChecked(false);
        mainButtonMe.setChecked(false);
        switch (position) {
            case 0:
                mainButtonSelf.setChecked(true);
                break;
            case 1:
                mainButtonInfo.setChecked(true);
                break;
            case 2:
                mainButtonHome.setChecked(true);
                break;
            case 3:
                mainButtonRank.setChecked(true);
                break;
            case 4:
                mainButtonMe.setChecked(true);
                break;
        }
    }

    /**
     * 提问按钮向上偏移动画
     *
     * @param view
     */
    private void moveBtnQuesOffset(final View view) {
        // Only slides when the button is at rest, and the flag is flipped at once so a second call
        // before the animation runs does nothing.
        if (isBtnQuesInPlace == true) {
            isBtnQuesInPlace = false;
            // Posted to the view's message queue so the animation starts after any pending layout
            // of the button.
            view.post(new Runnable() {

                @Override
                public void run() {
                    // Both axes animate from origin to offset over 150 ms and run together in one
                    // set.
                    Animator bx = ObjectAnimator.ofFloat(view, "translationX",
                            btnQuesOriginPos[0], btnQuesOffsetPos[0]);
                    bx.setDuration(150);
                    Animator by = ObjectAnimator.ofFloat(view, "translationY",
                            btnQuesOriginPos[1], btnQuesOffsetPos[1]);
                    by.setDuration(150);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(bx).with(by);

                    animatorSet.start();
                }
            });

        }
    }

    /**
     * 提问按钮恢复原位动画
     *
     * @param view
     */
    private void moveBtnQuesBack(final View view) {
        // Mirror of moveBtnQuesOffset: runs only when the button is offset, animating back from
        // offset to origin over 150 ms.
        if (isBtnQuesInPlace == false) {
            isBtnQuesInPlace = true;
            view.post(new Runnable() {

                @Override
                public void run() {

                    Animator bx = ObjectAnimator.ofFloat(view, "translationX",
                            btnQuesOffsetPos[0], btnQuesOriginPos[0]);
                    bx.setDuration(150);
                    Animator by = ObjectAnimator.ofFloat(view, "translationY",
                            btnQuesOffsetPos[1], btnQuesOriginPos[1]);
                    by.setDuration(150);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(bx).with(by);

                    animatorSet.start();

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ques:
                // A user who is not logged in is sent to login instead of to the ask flow.
                if (getLoginUser() == null) {
                    BaseConfig.goToLoginActivity(this);
                } else {
                    MobclickAgent.onEvent(this, "ask_first_from_main");
                    Intent intent = new Intent(this, QuesAskTypeSelectActivity.class);
                    startActivity(intent);
                    // Replaces the default window transition with fade animations for the ask
                    // screen.
                    overridePendingTransition(R.anim.ask_fade_in, R.anim.ask_fade_out);
                }
                break;
            default:
                break;

        }
    }

    /***
     * onKeyDown 双击退出事件监听
     */
    private long lastBackPressTime = 0;

    /**
     * Consumes only back-key down events; all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on any page but 2 only returns to page 2, and the page listener then re-checks
            // its tab and slides the button home.
            if (mainViewpager.getCurrentItem() != 2) {
                mainViewpager.setCurrentItem(2, false);
            } else {
                // A press more than 2000 ms after the last one shows a hint and restarts the
                // window; a second press within it exits. For example presses at 0 ms and 1500 ms
                // exit, while presses at 0 ms and 2500 ms show the hint twice.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(mContext, String.format(Locale.CHINESE, "再按一次退出%1s", getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                    MobclickAgent.onKillProcess(this);
                    // Besides finishing this screen, reports the process end to analytics and
                    // closes every activity kept in the shared activity stack.
                    ActivityManagerUtil.getScreenManager().popAllActivity();
                }
            }
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * 提问按钮的帧动画
     */
    AnimationDrawable btnQuesAnimation;

    /**
     * Starts the ask button's looping frame animation and, on touch, swaps it for a still image
     * while pressed and restores the loop on release.
     */
    private void initBtnQuesAnimation() {
        if (btnQues!= null) {
            // Posted so the drawable is set and started once the button is attached and ready to
            // draw.
            btnQues.post(new Runnable() {
                @Override
                public void run() {
                    btnQues.setImageResource(R.drawable.ask_btn_ani);
                    if (btnQues.getDrawable() instanceof AnimationDrawable) {
                        btnQuesAnimation = (AnimationDrawable) btnQues.getDrawable();
                        btnQuesAnimation.setOneShot(false);
                        btnQuesAnimation.start();
                    }
                }
            });

            btnQues.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Skips touch handling once the activity is destroyed, using isDestroyed on
                    // API 17 and above and isFinishing below it.
                    if ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1?!isDestroyed():!isFinishing())&&btnQues != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (btnQuesAnimation != null && btnQuesAnimation.isRunning()) {
                                    btnQuesAnimation.stop();
                                }
                                btnQues.setImageResource(R.drawable.ask_btn01);
                                break;
                            case MotionEvent.ACTION_UP:
                                btnQues.setImageResource(R.drawable.ask_btn_ani);
                                if (btnQues.getDrawable() instanceof AnimationDrawable) {
                                    // Setting the resource makes a fresh drawable, so the field is
                                    // refreshed before it is started.
                                    btnQuesAnimation = (AnimationDrawable) btnQues.getDrawable();
                                    if (btnQuesAnimation != null && !btnQuesAnimation.isRunning()) {
                                        btnQuesAnimation.setOneShot(false);
                                        btnQuesAnimation.start();
                                    }
                                }
                                break;
                        }
                    }
                    // Returning false lets the touch pass on, so the click still reaches onClick.
                    return false;
                }
            });
        }
    }

    /**
     * 延迟一秒 开启 {@link AfterLoginService}
     */
    private void startAfterLoginServiceDelayed() {
        // Emits one value after a one second delay and handles it on the main thread, where the
        // service is started; the emitted value itself is not used.
        Observable.just(0)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object value) {
                        startAfterLoginService((Integer) value);
                    }

                    public void startAfterLoginService(Integer integer) {
                        startService(new Intent(MainFragmentActivity.this, AfterLoginService.class));
                    }
                });
    }
    @Override
    protected void onDestroy() {
        // The popup exists only when the screen was opened from login, so it is cancelled only if
        // it was created, before the activity is torn down.
        if(loginReadyPopup!=null){
            loginReadyPopup.cancel();
        }
        super.onDestroy();
    }
}

/*
 * Builds the relax tab, which holds a four-column tools grid, a comic list, today's fortune and
 * almanac text, and a one-row recommendation list that scrolls itself every two seconds. Data is
 * loaded through FortunePresenter, and only the first page is ever requested. The FortuneView
 * callbacks onLoadMainTestView and onLoadCartoons fill the views. onLoadMainTestView also stores
 * huangliJson and customFortuneJson, and the click handlers read these later to choose between the
 * almanac, the personal fortune screen, the profile screen and the custom fortune dialog. A
 * broadcast receiver registered in onCreate triggers reloads, and onDestroy unregisters it and
 * stops the scroll timer.
 */
package com.galbedex.sm.ui.views.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.entity.CustomFortuneJson;
import com.galbedex.baseproject.dao.entity.HuangliJson;
import com.galbedex.baseproject.dao.entity.MainTestViewJson;
import com.galbedex.baseproject.dao.entity.SmCartoon;
import com.galbedex.baseproject.dao.entity.SmFreeInfo;
import com.galbedex.baseproject.dao.entity.SmTestType;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.util.annotation.Presenter;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.base.BaseLazyListFragment;
import com.galbedex.baseproject.views.widget.dialog.CustomFortuneDialog;
import com.galbedex.baseproject.views.widget.dialog.CustomWarmPromptDialog;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.FortunePresenter;
import com.galbedex.sm.ui.DailyAlmanacActivity;
import com.galbedex.sm.ui.view.FortuneView;
import com.galbedex.sm.ui.adapter.RelaxComicAdapter;
import com.galbedex.sm.ui.adapter.RelaxToolsAdapter;
import com.galbedex.sm.ui.adapter.MasterAdapter;
import com.galbedex.sm.ui.views.myinfo.ImprovePersonalDataActivity;
import com.galbedex.sm.ui.views.myinfo.MyPersonalFortuneActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @comment 娱乐板块
 */
@Presenter(FortunePresenter.class)
public class MainRelaxFragment extends BaseLazyListFragment<FortunePresenter> implements FortuneView {

    /**
     * Backs relaxToolsRv. onLoadMainTestView clears and refills it on every load, and
     * RefreshReceiver treats a null or empty adapter as a reason to do a cached load first.
     */
    private RelaxToolsAdapter toolsAdapter;
    /**
     * Created on the first onLoadCartoons call, together with the comic list's layout manager.
     */
    private RelaxComicAdapter comicAdapter;
    /**
     * Created lazily by initMasterRecommended. Its getItemHeight sets both the visible height of
     * the recommendation list and the step of each auto-scroll.
     */
    private MasterAdapter masterAdapter;
    /**
     * Hidden in initViewsAndEvents, though still bound to onClick, where no case handles its id.
     */
    @BindView(R.id.ib_search)
    ImageButton menuIb;
    @BindView(R.id.tv_last_step)
    TextView tvLastStep;
    @BindView(R.id.toolbar_left_ib)
    ImageButton toolbarLeftIb;
    @BindView(R.id.tv_topbar_title)
    TextView tvTopbarTitle;
    /**
     * 运势推荐
     */
    @BindView(R.id.relax_master_recommended)
    RecyclerView relaxMasterRecommended;
    /**
     * 今日运势内容
     */
    @BindView(R.id.relax_today_yunshi)
    TextView relaxTodayYunshi;
    @BindView(R.id.relax_today_ji)
    TextView relaxTodayJi;
    @BindView(R.id.relax_today_yi)
    TextView relaxTodayYi;
    @BindView(R.id.relax_tools_icon_rv)
    RecyclerView relaxToolsRv;
    /**
     * 开心漫画
     */
    @BindView(R.id.relax_comic_rv)
    RecyclerView relaxComicRv;
    @BindView(R.id.relax_refresh)
    PtrFrameLayout refreshLayout;
    @BindView(R.id.relax_scrollview)
    NestedScrollView nestedScrollView;
    @BindView(R.id.relax_today_yunshi_layout)
    LinearLayout yunshi_layout;
    @BindView(R.id.relax_yiji_layout)
    LinearLayout yiji_layout;
    /**
     * 定制运势
     */
    @BindView(R.id.relax_tools_fortune_bg_iv)
    ImageView dzFortuneIv;
    /**
     * Registered on the host activity in onCreate and unregistered from it in onDestroy, so it
     * outlives the fragment's views.
     */
    private RefreshReceiver refreshReceiver;
    /**
     * Kept so scrollRecommendedOnce can find the first visible item and its view.
     */
    private LinearLayoutManager masterLayoutManager;
    /**
     * Holds the current interval subscription, set in onSubscribe, so a restart or onDestroy can
     * cancel it.
     */
    private Disposable timerDisposable;
    /**
     * Created on the first request that finds customFortuneJson present, then reused by both the
     * button click and the recommendation-row click.
     */
    private CustomFortuneDialog fortuneDialog;
    /**
     * Null means no logged-in user. In that case the custom fortune click goes to login, and
     * loadData sends user id 0.
     */
    private UserSystem loginUser;
    /**
     * Both values are replaced on every onLoadMainTestView and may be null. The click handlers
     * rely on whatever the last load left here.
     */
    HuangliJson huangliJson;
    CustomFortuneJson customFortuneJson;
    /**
     * Filled from the profile screen's result in onActivityResult and passed on to
     * customizeFortune.
     */
    private String constellation;
    private int constellationIndex;

    /**
     * The list the base class manages is the tools grid, not the comic or recommendation list.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return relaxToolsRv;
    }

    private void initMasterRecommended() {
        masterAdapter = new MasterAdapter();
        masterLayoutManager = new LinearLayoutManager(getContext());
        relaxMasterRecommended.setLayoutManager(masterLayoutManager);
        relaxMasterRecommended.setAdapter(masterAdapter);
    }

    /**
     * Starts with the footer hidden. ScrollLoadListener shows the loading footer once the page is
     * scrolled to the bottom.
     */
    @Override
    public BaseRVAdapter initAdapter() {
        toolsAdapter = new RelaxToolsAdapter(this);
        toolsAdapter.unShowFooterView();
        return toolsAdapter;
    }

    /**
     * Listens for the "com.refresh.relaxfragment" action on the activity, so broadcasts arrive
     * even before the view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.refresh.relaxfragment");
        refreshReceiver = new RefreshReceiver();
        getActivity().registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main_relax;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        loginUser = getLoginUser();
        setStatusBarPadding(rootView, R.id.toolbar);
        setPtrFrameLayout(refreshLayout);
        tvTopbarTitle.setText("休闲娱乐");
        tvLastStep.setVisibility(View.GONE);
        toolbarLeftIb.setVisibility(View.VISIBLE);
        toolbarLeftIb.setImageResource(R.drawable.selector_topbar_search);
        menuIb.setImageResource(R.drawable.base_nav_icon_more);
        menuIb.setVisibility(View.GONE);
        nestedScrollView.setOnScrollChangeListener(new ScrollLoadListener());
    }

    /**
     * Only a logged-in user triggers the cached first-page load here. Logged-out users get data
     * only through loadData.
     */
    @Override
    protected void onFirstUserVisible() {
        if (getLoginUser() != null) {
            getPresenter().loadFreeTestCached(getDefaultPageOne(), getLoginUser().getUserId());
        }
    }

    /**
     * If customFortuneJson is null, this shows a toast and leaves fortuneDialog null, so callers
     * skip show() and the next click tries again. A dialog is built only when the host is a
     * BaseActivity. Its success callback opens a prompt whose button starts the ACTION_FORTUNE
     * implicit intent with customFortuneJson attached.
     */
    private void showFortuneDialog() {
        FragmentActivity activity = getActivity();
        if (customFortuneJson == null) {
            Toast.makeText(activity, "数据获取失败", Toast.LENGTH_SHORT).show();
        } else if (activity instanceof BaseActivity) {
            fortuneDialog = new CustomFortuneDialog((BaseActivity) activity, customFortuneJson.getContext(), customFortuneJson.getFortunetype());
            fortuneDialog.setSuccessCallback(new CustomFortuneDialog.OnCustomSuccessCallback() {
                @Override
                public void onSuccess() {
                    CustomWarmPromptDialog promptDialog = new CustomWarmPromptDialog(getActivity());
                    promptDialog.setCenterContent(R.string.custom_fortune_suc);
                    promptDialog.setPositiveButton(R.string.to_view_personal_fortune, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            promptDialog.dismiss();
                            Intent intent = new Intent(SmApplication.ACTION_HEADER + ".ACTION_FORTUNE");
                            intent.putExtra("CustomFortuneJson", customFortuneJson);
                            startActivity(intent);
                        }
                    });
                    promptDialog.show();
                }
            });
        }
    }

    /**
     * 根据是否已有定制运势，显示或隐藏定制运势按钮
     */
    private void updateFortuneVisibility() {
        if (customFortuneJson == null || customFortuneJson.getKind()==-1) {
            dzFortuneIv.setVisibility(View.VISIBLE);
        } else {
            dzFortuneIv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.relax_today_yunshi_layout,
            R.id.relax_yiji_layout, R.id.relax_tools_fortune_bg_iv, R.id.toolbar_left_ib, R.id.ib_search})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_ib:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.relax_yiji_layout:
                // The almanac screen expects a list, so the single huangliJson, which may be null,
                // is wrapped in a one-element ArrayList under "huangli".
                Intent intent = new Intent(getActivity(), DailyAlmanacActivity.class);
                Bundle bundle = new Bundle();
                ArrayList<HuangliJson> list = new ArrayList<>();
                list.add(huangliJson);
                bundle.putParcelableArrayList("huangli", list);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.relax_today_yunshi_layout:
                // The presence of almanac data decides the target. The profile screen is started
                // with request code 0, which onActivityResult checks.
                if (huangliJson == null) {
                    startActivityForResult(new Intent(getActivity(), ImprovePersonalDataActivity.class), 0);
                } else {
                    Intent intentFortune = new Intent(getActivity(), MyPersonalFortuneActivity.class);
                    intentFortune.putExtra("CustomFortuneJson", customFortuneJson);
                    startActivity(intentFortune);
                }
                break;
            case R.id.relax_tools_fortune_bg_iv: // 点击定制运势
                // Without a login the dialog is never built, and the early return skips the show
                // below.
                if (loginUser == null) {
                    BaseConfig.goToLoginActivity(getContext());
                    return;
                }
                // The second null check is needed because showFortuneDialog can leave
                // fortuneDialog null when data is missing or the host is not a BaseActivity.
                if (fortuneDialog == null) {
                    showFortuneDialog();
                }
                if (fortuneDialog != null) {
                    fortuneDialog.show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Also called from onLoadMainTestView when toolsAdapter is still null. Nested scrolling is off
     * so the outer NestedScrollView scrolls the whole page and the grid never scrolls by itself.
     */
    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        getRecyclerView().setLayoutManager(gridLayoutManager);
        getRecyclerView().setHasFixedSize(true);
        getRecyclerView().setNestedScrollingEnabled(false);
    }

    /**
     * Any page after the first is ignored, so the page number that ScrollLoadListener advances
     * never triggers a request. A logged-out user is sent as user id 0.
     */
    @Override
    protected void loadData(int nowPage) {
        if (nowPage <= getDefaultPageOne()) {// 仅加载首页数据
            loginUser = getLoginUser();
            int userId = 0;
            if (loginUser!=null) {
                userId = loginUser.getUserId();
            }
            getPresenter().loadFreeTest(nowPage, userId);
        }
    }

    /**
     * The list is cleared only when getNowPage() is 0; otherwise cartoons are appended.
     */
    @Override
    public void onLoadCartoons(List<SmCartoon> smCartoons) {
        if (comicAdapter == null) {
            comicAdapter = new RelaxComicAdapter(getActivity());
            relaxComicRv.setLayoutManager(new LinearLayoutManager(getContext()));
            relaxComicRv.setAdapter(comicAdapter);
        }
        if (getNowPage() == 0) {
            comicAdapter.cleanData();
        }
        comicAdapter.addDataList(smCartoons);
    }

    /**
     * Lazily sets up the tools grid and recommendation list, then replaces the tools data and
     * stores the almanac and custom fortune objects. It fills the fortune and almanac text and
     * picks the recommendation rows. Finally, after layout, it sizes the recommendation list to
     * one item and restarts auto-scroll.
     */
    @Override
    public void onLoadMainTestView(MainTestViewJson mainTestViewJson) {
        if (toolsAdapter == null) {
            initRecyclerView();
        }
        if (masterAdapter == null) {
            initMasterRecommended();
        }
        toolsAdapter.cleanData();
        List<SmTestType> smTestTypes = mainTestViewJson.getSmTestTypes();
        toolsAdapter.addDataList(smTestTypes);
        huangliJson = mainTestViewJson.getHuangliJson();
        customFortuneJson = mainTestViewJson.getCustomFortunejson();
        // A kind of -1 is handled exactly like a missing custom fortune.
        if (customFortuneJson == null || customFortuneJson.getKind()==-1) {// 定制运势为空，显示定制入口
            getRootView().findViewById(R.id.relax_yunshi_layout).setVisibility(View.GONE);
            dzFortuneIv.setVisibility(View.VISIBLE);
        } else {                    // 定制运势不为空，定制入口隐藏
            getRootView().findViewById(R.id.relax_yunshi_layout).setVisibility(View.VISIBLE);
            dzFortuneIv.setVisibility(View.GONE);
        }
        // 设置运势文本
        if (customFortuneJson == null) {
            relaxTodayYunshi.setText("");
        } else {
            String context = customFortuneJson.getContext();
            // Example: "<p>Lucky</p>  day" loses its tags to become "Lucky  day". Removing the
            // double space then gives "Luckyday", because each pair of spaces is deleted rather
            // than collapsed.
            context = context.replaceAll("<[^>]*>", "");// 去除所有html标签
            context = context.replace("  ", "");// 去除连续两个空格
            relaxTodayYunshi.setText(context);
        }
        // 设置宜忌
        if (huangliJson == null) {
            relaxTodayJi.setText("");
            relaxTodayYi.setText("");
        } else {
            String strYi = huangliJson.getYi();
            String strJi = huangliJson.getJi();
            // Entries separated by "#" become space-separated, and only the first character gets a
            // fixed color. For example, "AB#CD" shows as "AB CD" with span 0..1 on "A". An empty
            // result skips setText, so the previous text stays.
            strYi = strYi.replace("#", " ");
            strJi = strJi.replace("#", " ");
            if (!TextUtils.isEmpty(strYi)) {
                Spannable spannableYi = new SpannableString(strYi);
                spannableYi.setSpan(new ForegroundColorSpan(Color.parseColor("#008c73")),
                        0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                relaxTodayYi.setText(spannableYi);
            }
            if (!TextUtils.isEmpty(strJi)) {
                Spannable spannableYi = new SpannableString(strJi);
                spannableYi.setSpan(new ForegroundColorSpan(Color.parseColor("#ec4800")),
                        0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                relaxTodayJi.setText(spannableYi);
            }
        }
        // 根据运势设置推荐
        if (customFortuneJson == null || customFortuneJson.getKind()==-1) {
            // With no usable custom fortune, the list shows a single placeholder row with
            // paytypeid -10. The runnable makes its click open the custom fortune dialog,
            // following the same two-step null check as onClick.
            SmFreeInfo info = new SmFreeInfo();
            info.setContent("定制专业私人八字每日运势");
            info.setPaytypeid(-10);
            List<SmFreeInfo> infos = new ArrayList<>();
            infos.add(info);
            masterAdapter.setOnCustomClick(new Runnable() {
                @Override
                public void run() {
                    if (fortuneDialog == null) {
                        showFortuneDialog();
                    }
                    if (fortuneDialog != null) {
                        fortuneDialog.show();
                    }
                }
            });
            masterAdapter.setFreeInfos(infos);

        } else {
            masterAdapter.setFreeInfos(mainTestViewJson.getSmFreeInfos());
        }


        // 每次设置数据后调整推荐列表高度并开启自动滚动
        relaxMasterRecommended.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = relaxMasterRecommended.getLayoutParams();
                lp.height = masterAdapter.getItemHeight();
                relaxMasterRecommended.setLayoutParams(lp);
                relaxMasterRecommended.requestLayout();
                startAutoScroll();
            }
        });
    }

    /**
     * 开启推荐列表的自动滚动
     */
    private void startAutoScroll() {
        if (timerDisposable != null) {
            timerDisposable.dispose();// 避免创建多个任务
        }
        // 从0秒开始每隔2秒发一次事件
        Observable.interval(0L, 2L, TimeUnit.SECONDS)
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long tick) {
                        // Observable.interval emits on RxJava's computation scheduler by default,
                        // so the scroll is posted back to the view's UI thread.
                        relaxMasterRecommended.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollRecommendedOnce();
                            }
                        });
                    }
                });
    }

    /**
     * Each tick scrolls by one item height minus one pixel, then corrects the offset by reading
     * the first visible item's top.
     */
    private void scrollRecommendedOnce() {
                        int offsetY = masterAdapter.getItemHeight() - 1;
                        relaxMasterRecommended.smoothScrollBy(0, offsetY);// 滚动比一项高度少1像素的距离
                        int positionFirst = masterLayoutManager.findFirstVisibleItemPosition();
                        View firstVisiableView = masterLayoutManager.findViewByPosition(positionFirst);
                        if (firstVisiableView == null) return; // the tick at 0 s can come before the list's first layout
                        int topFisrtItem = (int) firstVisiableView.getY();
                        // Example with an item height of 100: a top of -5 scrolls by -5 to align
                        // it back at the top. A top of -50 scrolls by 100 + (-50) = 50, which
                        // brings the next item to the top.
                        if (topFisrtItem < 0 && topFisrtItem > -10) {// 手动微调，用以在顶部对齐
                            relaxMasterRecommended.smoothScrollBy(0, topFisrtItem);
                        } else {// 非顶部对齐，需要顶至顶端
                            relaxMasterRecommended.smoothScrollBy(0, firstVisiableView.getMeasuredHeight() + topFisrtItem);
                        }
    }

    /**
     * Fires whenever the visible bottom reaches the content range. For example, a height of 800
     * plus scrollY 1200 against a range of 2000 triggers it. Each such scroll event shows the
     * footer and advances the page by one again.
     */
    private class ScrollLoadListener implements NestedScrollView.OnScrollChangeListener {
        @Override
        @SuppressLint("RestrictedApi")
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (v.getHeight() + scrollY >= v.computeVerticalScrollRange()) {
                getAdapter().showFooterLoading();
                setNowPage(getNowPage() + 1);
                loadData(getNowPage());
            }
        }
    }

    /**
     * Any non-null intent refreshes the user, does a cached first-page load when the tools grid
     * has no data, resets to the first page, reloads, and updates the custom fortune button.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                loginUser = getLoginUser();
                if (toolsAdapter == null || toolsAdapter.getData().isEmpty()) {
                    getPresenter().loadFreeTestCached(getDefaultPageOne(), loginUser != null ? loginUser.getUserId() : 0);
                }
                setNowPage(getDefaultPageOne());
                loadData(getNowPage());
                updateFortuneVisibility();
            }
        }
    }

    /**
     * Unregisters from the activity it was registered on and disposes the timer, so no more ticks
     * post scrolls to the list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the profile screen launch in onClick. The dialog can't be
        // dismissed by an outside touch or a close button, leaving only the confirm action.
        if (requestCode == 0 && resultCode == 88) {// 个人资料完善
            ToastUtils.show(getActivity(), "个人资料已完善");
            constellation = data.getStringExtra("constellation");
            // Defaults to 0 when the profile screen didn't supply an index.
            constellationIndex = data.getIntExtra("constellationIndex", 0);
            CustomWarmPromptDialog promptDialog = new CustomWarmPromptDialog(getContext());
            promptDialog.setCanceledOnTouchOutside(false);

            promptDialog.setCloseBtnVisibility(View.GONE);
            promptDialog.addContentView(createConstellationView(constellation));
            promptDialog.setPositiveButton("马上定制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is hidden before the request is sent. The true flag is passed to
                    // customizeFortune as its refresh argument.
                    dzFortuneIv.setVisibility(View.GONE);
                    promptDialog.dismiss();
                    requestCustomFortune(true);
                }
            });
            promptDialog.show();
        }
    }

    /**
     * 请求定制运势
     */
    private void requestCustomFortune(boolean isNeedRefreshRelax) {
        // Calls getLoginUser() again without a null check, so it relies on a user being logged in
        // when the prompt is confirmed.
        getPresenter().customizeFortune(this, getLoginUser().getUserId(), constellation, constellationIndex, isNeedRefreshRelax);
    }

    private View createConstellationView(String constellation) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_personal_data_complete_dialog, null);
        TextView tvConstellation = (TextView) view.findViewById(R.id.tv_constellation);
        // Inserts the constellation name into the personal_data_constellation format string.
        tvConstellation.setText(String.format(getResources().getString(R.string.personal_data_constellation), constellation));
        return view;
    }
}

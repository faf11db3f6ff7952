/*
 * Shows one ranking list, either the overall or the weekly one, chosen by an int argument, and
 * opens a user's profile when a row is tapped. newInstance puts the type and the login user in the
 * arguments Bundle, but passes the app bar layout straight into a field, so only this instance
 * holds it. initViewsAndEvents reads the type, sets up pull-to-refresh and starts the first load
 * through the presenter, while loadData uses the presenter's fetch methods for later loads.
 * Results come back through showRankings. Scrolling tells a parent RankingFragment to expand or
 * collapse.
 */
package com.galbedex.sm.ui.views.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galbedex.baseproject.dao.entity.TotalRank;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.annotation.Presenter;
import com.galbedex.baseproject.views.base.BaseListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.presenter.RankingPresenter;
import com.galbedex.sm.ui.adapter.RankingAdapter;
import com.galbedex.sm.ui.view.RankingView;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 排行榜列表页面
 */
@Presenter(value = RankingPresenter.class)
public class RankingFragment2 extends BaseListFragment<RankingPresenter> implements Handler.Callback, RankingView {

    /**
     * Bundle key for the ranking type, written in newInstance and read back in initViewsAndEvents.
     */
    public static final String RANKING_TYPE_KEY = "ranking_type";//排行榜类型
    /**
     * Bundle key for the serialized UserSystem passed to newInstance.
     */
    public static final String LOGIN_USER_KEY = "loginUser";//登录用户数据

    /**
     * Any rankingType other than these two values makes initViewsAndEvents and loadData request
     * nothing.
     */
    public static final int TYPE_MAIN = 0;//总排行榜
    public static final int TYPE_WEEKLY = 1;//周排行榜

    /**
     * Read from the arguments in initViewsAndEvents, and TYPE_MAIN (0) when the key is absent.
     */
    private int rankingType;

    /**
     * Set in onAttach, and used as the adapter's context and to start UserInfoActivity from a row
     * click.
     */
    private Activity activity;
    private RecyclerView recyclerView;
    private RankingAdapter adapter;
    private AppBarLayout appBarLayout;

    /**
     * Consumes every message by returning true, without acting on it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    public RankingFragment2() {
    }

    public static RankingFragment2 newInstance(int rankingType, UserSystem loginUser, AppBarLayout appBarLayout) {

        RankingFragment2 fragment = new RankingFragment2();

        Bundle args = new Bundle();
        args.putInt(RANKING_TYPE_KEY, rankingType);    //向Fragment传递数据，使用bundle
        args.putSerializable(LOGIN_USER_KEY, loginUser);
        // The app bar is kept in a field, not in the Bundle, so a fragment recreated from its
        // arguments alone has it as null.
        fragment.setAppBarLayout(appBarLayout);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here so that the Activity exists before initAdapter builds the adapter with it.
        this.activity = activity;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        rankingType = getArguments().getInt(RANKING_TYPE_KEY, 0);
        PtrFrameLayout mRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.srl_ranking);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_ranking_list);
        setPtrFrameLayout(mRefreshLayout, appBarLayout, 0);
        // The first load calls the presenter's load methods, while later refreshes go through
        // loadData and its fetch methods.
        if (rankingType == TYPE_MAIN) {
            getPresenter().loadTotalRankings();
        } else if (rankingType == TYPE_WEEKLY) {
            getPresenter().loadWeekRankings();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseRVAdapter initAdapter() {
        // Kept in a field so showRankings and the click listener work on the same adapter
        // instance.
        adapter = new RankingAdapter(activity);
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder viewHolder, int position) {
                // The position indexes the adapter's data, and each item is cast to TotalRank; its
                // app user id is sent as the "otherUserId" extra.
                TotalRank rank = (TotalRank) adapter.getData().get(position);

                Intent intent = new Intent(activity, UserInfoActivity.class);
                intent.putExtra("otherUserId", rank.getAppuserId());
                activity.startActivity(intent);

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private LinearLayoutManager layoutManager;
            private int firstVisiblePosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int x, int y) {
                // The layout manager is looked up once, on the first scroll, and cast to
                // LinearLayoutManager; any other manager type would throw ClassCastException.
                if (layoutManager == null) {
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstPosition != firstVisiblePosition) {
                    firstVisiblePosition = firstPosition;
                }
                // An upward scroll (negative y) with item 0 or 1 first on screen expands the
                // parent. A downward scroll of more than 20 past item 1 collapses it. For example,
                // y = 15 with item 3 first does nothing.
                if (y < 0 && firstPosition <= 1) {//向上滑
                    // The parent is checked with instanceof, so when there is no parent or it is
                    // another type, the scroll has no effect.
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof RankingFragment) {
                        ((RankingFragment)fragment).setCommentsExpanded(true);
                    }
                } else if (y > 20 && firstPosition > 1){//向下滑
                    Fragment fragment = getParentFragment();
                    if (fragment instanceof RankingFragment) {
                        ((RankingFragment)fragment).setCommentsExpanded(false);
                    }
                }
            }

        });
        return adapter;
    }

    @Override
    protected void loadData(int nowPage) {
        // The nowPage argument is ignored, and each call fetches the whole list for the current
        // type.
        if (rankingType == TYPE_MAIN) {
            getPresenter().fetchTotalRankings();
        } else if (rankingType == TYPE_WEEKLY) {
            getPresenter().fetchWeekRankings();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_ranking_main_or_weekly_list;
    }

    /**
     * 显示排行榜
     */
    @Override
    public void showRankings(List<TotalRank> data) {
        // An empty result shows the failure view with a reload prompt, and the current list is
        // left unchanged.
        if (data.size() == 0) {
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading_failed("重新加载");
            }
        } else {
            // If no adapter exists yet, the list is set up before any data is added.
            if (adapter == null) {
                initRecyclerView();
            }
            // On the first page, the result replaces the current rows; on other pages it is
            // appended.
            if (getNowPage() == getDefaultPageOne()) {
                adapter.cleanData();
            }
            adapter.addDataList(data);
        }
    }


}

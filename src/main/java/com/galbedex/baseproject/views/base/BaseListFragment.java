package com.galbedex.baseproject.views.base;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.views.impl.IBaseListViewImpl;
import com.galbedex.baseproject.views.utils.CommentUISetUtil;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.simplelistener.AutoLoadMoreScrollListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * description：具备list的fragment的基类，继承这个类，则实现list的加载更多<br>
 * <br>
 */
public abstract class BaseListFragment<T extends BasePresenter> extends BaseFragment<T> implements IBaseListViewImpl {

    /**
     * default load data page one
     */
    private int DEFAULT_PAGE_ONE = 0;
    /**
     * now limit page
     */
    private int nowPage = DEFAULT_PAGE_ONE;
    /**
     * recyclerView adapter
     */
    private BaseRVAdapter adapter;
    private RecyclerView mRecyclerView;
    private AutoLoadMoreScrollListener loadMoreScrollListener;
    /**
     * Cleared after the first onResume, so only the initial resume reports true to the handler.
     */
    private boolean isFirstIn = true;

    /**
     * 修改默认的第一页页数
     *
     * @param defaultPageOne 默认页数
     */
    public void setDefaultPageOne(int defaultPageOne) {
        // The current page follows the new first page only while it still equals the old one. For
        // example, going from 0 to 1 with nowPage 0 gives nowPage 1, while nowPage 4 stays 4.
        if (nowPage == DEFAULT_PAGE_ONE) {
            nowPage = defaultPageOne;
        }
        DEFAULT_PAGE_ONE = defaultPageOne;
    }

    /**
     * get default load data page one
     *
     * @return default load data page one
     */
    public int getDefaultPageOne() {
        return DEFAULT_PAGE_ONE;
    }

    /**
     * get now page number
     *
     * @return now page
     */
    public int getNowPage() {
        return nowPage;
    }

    /**
     * here you can set now page, if you are not very familiar with what are you doing,
     * please don't change now page
     *
     * @param nowPage now page number
     */
    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    /**
     * 刷新加载
     */
    private void refreshData() {
        // Every refresh restarts paging at the first page.
        nowPage = DEFAULT_PAGE_ONE;
        //get data list
        if(mRecyclerView==null){
            // With no list bound yet, the loading view is always shown. Otherwise it is shown
            // again only if already visible, keeping current rows visible during a pull refresh.
            if(getLoadingViewManager()!=null){
                getLoadingViewManager().loading();
            }
            loadData(nowPage);
        }else{
            if(getLoadingViewManager()!=null) {
                if (getLoadingViewManager().isLoadingViewShow()) {
                    getLoadingViewManager().loading();
                }
            }
            loadData(nowPage);
            // mRecyclerView is only assigned in initRecyclerView, which sets adapter first, so
            // adapter is present whenever this branch runs.
            adapter.showFooterLoading();
        }
    }

    /**
     * use PtrFrameLayout，call this method if you need
     *
     * @param ptrFrameLayout PtrFrameLayout without header and footer
     */
    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout) {
        setPtrFrameLayout(ptrFrameLayout, 0);
    }

    /**
     * use PtrFrameLayout，call this method if you need
     *
     * @param ptrFrameLayout PtrFrameLayout without header and footer
     * @param maxOffSet      max offset for PtrFrameLayout
     */
    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout, int maxOffSet) {
        setPtrFrameLayout(ptrFrameLayout, null, maxOffSet);
    }

    /**
     * use ptrframeLayout,you need call this method
     *
     * @param ptrFrameLayout ptrframelayout without header and footer
     * @param maxOffSet      max offset
     */
    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout, AppBarLayout appBarLayout, int maxOffSet) {
        mIBaseViewHandler.setPtrFrameLayout(ptrFrameLayout);
        CommentUISetUtil.initPtrFrameLayout(ptrFrameLayout, appBarLayout, maxOffSet, new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    @Override
    protected void initLoadingView(ViewGroup contentView) {
        super.initLoadingView(contentView);
        if(getLoadingViewManager()!=null){
            getLoadingViewManager().setOnRefreshClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // refreshData may skip loading() when the loading view is hidden, so the retry
                    // click forces it.
                    refreshData();
                    if(getLoadingViewManager()!=null) {
                        getLoadingViewManager().loading();
                    }
                }
            });
        }
    }

    public abstract BaseRVAdapter initAdapter();

    public BaseRVAdapter getAdapter() {
        return adapter;
    }

    /**
     * 初始化RecyclerView
     */
    protected void initRecyclerView() {
        //get need data adapter
        adapter = initAdapter();

        //here has finish creating adapter
        if(mRecyclerView==null){
            // A view that is already cached is reused, and getRecyclerView is only asked when none
            // exists.
            mRecyclerView = getRecyclerView();
        }
        adapter.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before loading so repeated footer taps cannot request the same
                // page twice.
                if (!loadMoreScrollListener.isLoadingData()) {
                    loadMoreScrollListener.setLoadingData(true);
                    loadData(++nowPage);
                    adapter.showFooterLoading();
                }
            }
        });
        //set some config
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //set layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //set auto load more listener
        loadMoreScrollListener = new AutoLoadMoreScrollListener(getActivity()) {
            @Override
            protected void loadMoreData() {
                adapter.showFooterLoading();
                loadData(++nowPage);
            }
        };
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mRecyclerView.addOnScrollListener(loadMoreScrollListener);
        //set adapter to recyclerView
        mRecyclerView.setAdapter(adapter);
        // The handler gets the same listener, adapter and first page used here.
        mIBaseViewHandler.setListViewDependency(loadMoreScrollListener, adapter, getDefaultPageOne());
    }

    /**
     * get need refresh recyclerView
     *
     * @return recyclerView
     */
    public abstract RecyclerView getRecyclerView();


    /**
     * load data failed
     *
     * @param errorMsg error msg
     */
    @Override
    public void onLoadDataFailed(String errorMsg) {
        mIBaseViewHandler.onLoadDataFailed(errorMsg);
    }

    /**
     * get data failed，here you can set now page=now page-1 to try again
     */
    @Override
    public void onGetDataListFailed(Throwable e) {
        // The handler receives the failed page before it is rolled back.
        mIBaseViewHandler.setNowPage(nowPage);
        mIBaseViewHandler.onGetDataListFailed(e);
        // Rolls back so the next load-more retries the failed page, never going below the first
        // page. For example, if page 2 fails with a first page of 0, nowPage becomes 1 and page 2
        // is requested again.
        if (nowPage > DEFAULT_PAGE_ONE) {
            nowPage--;
        }
    }

    /**
     * show no net work
     */
    @Override
    public void showNoNetWork() {
        mIBaseViewHandler.showNoNetWork();
    }

    /**
     * when load data completed,
     * you can hide dialog,stop refresh or show net work error in this method。
     */
    @Override
    public void onLoadDataCompleted() {
        mIBaseViewHandler.onLoadDataCompleted();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the activity, which uses onRestart, this runs on the initial resume too, so the
        // first display reports true.
        mIBaseViewHandler.onRestart(isFirstIn);
        isFirstIn = false;
    }

    /**
     * 加载数据
     *
     * @param page 页数
     */
    protected abstract void loadData(int page);
}

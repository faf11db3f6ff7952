package com.galbedex.baseproject.views.base;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.views.impl.IBaseListViewImpl;
import com.galbedex.baseproject.views.utils.CommentUISetUtil;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.baseproject.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.baseproject.views.widget.simplelistener.AutoLoadMoreScrollListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * description：具备list的activity的基类，继承这个类，则实现list的加载更多<br>
 * <br>
 */
public abstract class BaseListActivity<T extends BasePresenter> extends BaseTakePhotoActivity<T> implements IBaseListViewImpl {

    /**
     * recycler view
     */
    private RecyclerView mRecyclerView;
    /**
     * 加载更多滚动事件监听
     */
    public AutoLoadMoreScrollListener onScrollListener;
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

    /**
     * Stays true until the first onRestart has been passed to the handler, so only that first
     * restart reports true.
     */
    private boolean isFirstIn = true;

    //vLayout实现
    protected  RecyclerViewVLayoutAdapter  vLayoutAdater ;

    /**
     * 修改默认的第一页页数
     *
     * @param defaultPageOne 默认页数
     */
    public void setDefaultPageOne(int defaultPageOne) {
        // The current page follows the new first page only while it still sits on the old one. For
        // example, changing the default from 0 to 1 with nowPage 0 gives nowPage 1, but a nowPage
        // of 3 stays 3.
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
        // The handler receives the same layout that gets the pull-to-refresh callback, and every
        // pull restarts from the first page through refreshData.
        mIBaseViewHandler.setPtrFrameLayout(ptrFrameLayout);
        CommentUISetUtil.initPtrFrameLayout(ptrFrameLayout, appBarLayout, maxOffSet, new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    /**
     * refresh
     */
    private void refreshData() {

        // A refresh always restarts paging, so later load-more increments count up from
        // DEFAULT_PAGE_ONE again.
        nowPage = DEFAULT_PAGE_ONE;
        //get data list
        if(mRecyclerView==null){
            // With no list bound yet, the loading view is always shown. With a list, it is shown
            // again only if already visible, so existing rows stay on screen during a pull
            // refresh.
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
            // Only one of the two setup paths may have run, so either adapter can be null here.
            if(adapter!=null) {
                adapter.showFooterLoading();
            }

            if(vLayoutAdater!=null){
                vLayoutAdater.setFooterState(101);
            }
        }
    }

    @Override
    protected void initLoadingView(ViewGroup contentView) {
        super.initLoadingView(contentView);
        if(getLoadingViewManager()!=null){
            getLoadingViewManager().setOnRefreshClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // refreshData may skip loading() when the loading view is hidden. The retry
                    // click forces it so the user always sees progress.
                    refreshData();
                    getLoadingViewManager().loading();
                }
            });
        }
    }

    /**
     * Returns null by default. initRecyclerView calls methods on the returned adapter, so
     * subclasses using that path must override this.
     */
    public BaseRVAdapter initAdapter() {
        return null;
    }

    public BaseRVAdapter getAdapter() {
        return adapter;
    }


    /** 两种实现，使用vlayout或者普通的 */

    /** 使用vLayout的实现
     */
    public void initRecyclerViewWithVLayout(){
        //here has finish creating recycler view
        if (mRecyclerView == null) {
            mRecyclerView = getRecyclerView();
        }

        // The vLayout adapter is built around this layout manager, so the manager has to exist and
        // be set first.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        vLayoutAdater = new RecyclerViewVLayoutAdapter(layoutManager);
        List<DelegateAdapter.Adapter> adapters =  initVLayoutDataAdapters();
        vLayoutAdater.setAdapters(adapters);
        // The main data adapter is picked from the same list given to setAdapters, so it should be
        // one of its members.
        BaseVLayoutAdapter vLayoutMainSubAdapter = getVLayoutMainSubAdapter(adapters);
        vLayoutAdater.setMainDataAdapter(vLayoutMainSubAdapter);
        mRecyclerView.setAdapter(vLayoutAdater);
        vLayoutAdater.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading flag is set before the request so repeated footer taps cannot ask
                // for the same page twice.
                if (!onScrollListener.isLoadingData()) {
                    onScrollListener.setLoadingData(true);
                    nowPage++;
                    loadData(nowPage);
                    vLayoutAdater.showFooterLoading();
                }
            }
        });

        if (mRecyclerView.getItemAnimator() == null) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        // The scroll listener is created and added only once, so running this method again does
        // not stack a second listener.
        if (onScrollListener == null) {
            onScrollListener = new AutoLoadMoreScrollListener(this) {
                @Override
                protected void loadMoreData() {

                    // The footer update and page load are posted to run after the scroll callback
                    // returns, because RecyclerView rejects adapter changes made while it is
                    // scrolling or laying out.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            vLayoutAdater.showFooterLoading();
                            nowPage++;
                            loadData(nowPage);
                        }
                    });
                }
            };
            mRecyclerView.addOnScrollListener(onScrollListener);
        }
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mIBaseViewHandler.setListViewDependency(onScrollListener, vLayoutAdater, getDefaultPageOne());
    }

    /**
     * vlayout布局中的主要数据显示Adapter
     * @param adapters
     * @return
     */
    protected BaseVLayoutAdapter getVLayoutMainSubAdapter(List<DelegateAdapter.Adapter> adapters) {
        return null;
    }

    /**
     * 初始化vlayout的 adapter 列表
     * @return
     */
    protected List<DelegateAdapter.Adapter> initVLayoutDataAdapters() {
            return null;
    }

    /**
     * 初始化RecyclerView
     */
    protected void initRecyclerView() {
        //get need data adapter
        adapter = initAdapter();
        //here has finish creating adapter

        mRecyclerView = getRecyclerView();

        if(mRecyclerView!=null){
            // A footer tap follows the same guard as the vLayout path: it checks and sets the
            // loading flag, then moves to the next page.
            adapter.setFooterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onScrollListener.isLoadingData()) {
                        onScrollListener.setLoadingData(true);
                        loadData(++nowPage);
                        adapter.showFooterLoading();
                    }
                }
            });
            //set layout manager
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            //set auto load more listener
            onScrollListener = new AutoLoadMoreScrollListener(this) {
                @Override
                protected void loadMoreData() {
                    loadData(++nowPage);
                    adapter.showFooterLoading();
                }
            };
            mRecyclerView.addOnScrollListener(onScrollListener);
            mRecyclerView.setVerticalScrollBarEnabled(true);
            mRecyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            //set adapter to recyclerView
            mRecyclerView.setAdapter(adapter);
            // The handler gets the listener, adapter and first page used here, so its paging state
            // matches this screen.
            mIBaseViewHandler.setListViewDependency(onScrollListener, adapter, getDefaultPageOne());
        }
    }

    /**
     * get data failed，here you can set now page=now page-1 to try again
     */
    @Override
    public void onGetDataListFailed(Throwable e) {
        // The handler is told which page failed before that page is rolled back.
        mIBaseViewHandler.setNowPage(getNowPage());
        mIBaseViewHandler.onGetDataListFailed(e);
        // Rolls back so the next load-more asks for the failed page again, and never below the
        // first page. For example, if page 3 fails, nowPage becomes 2 and the next load-more
        // requests 3. A failure on the first page leaves nowPage unchanged.
        if (nowPage > DEFAULT_PAGE_ONE) {
            nowPage--;
        }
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
    protected void onRestart() {
        super.onRestart();
        // onRestart does not run on the first start, so true here marks the first return after the
        // activity was stopped.
        mIBaseViewHandler.onRestart(isFirstIn);
        isFirstIn = false;
    }

    /**
     * show no net work
     */
    @Override
    public void showNoNetWork() {
        mIBaseViewHandler.showNoNetWork();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIBaseViewHandler.onPause();
    }

    /**
     * 加载数据
     *
     * @param page 页数
     */
    protected abstract void loadData(int page);

    /**
     * get need refresh recyclerView
     *
     * @return recyclerView
     */
    protected abstract RecyclerView getRecyclerView();
}

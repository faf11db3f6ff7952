/*
 * Adds page-based list loading on top of the lazy fragment: the subclass supplies loadData(page)
 * and getRecyclerView, then calls either initRecyclerView, which needs initAdapter, or
 * initRecyclerViewWithVLayout, which needs initVLayoutDataAdapters. nowPage starts at the
 * first-page value. Swipe refresh, pull-to-refresh and the loading view's button reset it through
 * refreshData, while reaching the list end or clicking the footer increments it and loads the next
 * page. A failed page load steps nowPage back so the next load-more asks for the same page again.
 * The load-more listener, adapter and first page are also handed to mIBaseViewHandler, which
 * receives the completion and failure callbacks.
 */
package com.galbedex.baseproject.views.base;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.galbedex.baseproject.R;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.views.impl.IBaseListViewImpl;
import com.galbedex.baseproject.views.utils.CommentUISetUtil;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.baseproject.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.baseproject.views.widget.simplelistener.AutoLoadMoreScrollListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public abstract class BaseLazyListFragment<T extends BasePresenter> extends BaseLazyFragment<T> implements IBaseListViewImpl {
    private RecyclerView mRecyclerView;
    private BaseRVAdapter adapter;
    private RecyclerViewVLayoutAdapter vLayoutAdater;
    /**
     * Value of the first page; despite the constant-style name it is changed through
     * setDefaultPageOne.
     */
    private int DEFAULT_PAGE_ONE = 0;
    /**
     * Page last passed to loadData: refreshData resets it, load-more increments it, and a failure
     * decrements it, but not below the first page.
     */
    private int nowPage = DEFAULT_PAGE_ONE;
    /**
     * Either supplied through setLoadMoreScrollListener or created by an init method when still
     * null; footer clicks also check its loading flag so page requests do not overlap.
     */
    private AutoLoadMoreScrollListener loadMoreScrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True until the first onResume, so the handler can tell the initial resume from later ones.
     */
    private boolean isFirstIn = true;

    public int getNowPage() {
        return nowPage;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }


    /**
     * 第一列表页，默认值为0,当调用该方法时必须第一列表页的值恰好为这个值
     */
    public int getDefaultPageOne() {
        return DEFAULT_PAGE_ONE;
    }

    /**
     * 设置第一页的值，必须在使用到nowPage前进行该操作
     */
    public void setDefaultPageOne(int defaultPageOne) {
        // nowPage follows the new first page only while it still equals the old one. Example: with
        // the default 0 and nowPage 0, setDefaultPageOne(1) makes both 1; if nowPage were already
        // 3, it stays 3.
        if (nowPage == DEFAULT_PAGE_ONE) {
            nowPage = defaultPageOne;
        }
        DEFAULT_PAGE_ONE = defaultPageOne;
    }

    /**
     * 设置自动加载更多数据回调
     */
    public void setLoadMoreScrollListener(AutoLoadMoreScrollListener loadMoreScrollListener) {
        this.loadMoreScrollListener = loadMoreScrollListener;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefresh) {
        this.swipeRefreshLayout = swipeRefresh;
        initSwipeRefreshLayout();
    }

    private void initSwipeRefreshLayout() {
        // Requires a non-null layout; pulling it restarts the list from the first page.
        swipeRefreshLayout.setColorSchemeResources(R.color.baseproject_app_main_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout) {
        setPtrFrameLayout(ptrFrameLayout, null, 0);
    }

    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout, AppBarLayout appBarLayout) {
        setPtrFrameLayout(ptrFrameLayout, appBarLayout, 0);
    }

    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout, int fixOffsetY) {
        setPtrFrameLayout(ptrFrameLayout, null, fixOffsetY);

    }

    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout, AppBarLayout appBarLayout, int fixOffsetY) {
        // Registers the layout with the handler as well, then wires the pull gesture to
        // refreshData.
        mIBaseViewHandler.setPtrFrameLayout(ptrFrameLayout);
        CommentUISetUtil.initPtrFrameLayout(ptrFrameLayout, appBarLayout, fixOffsetY, new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });

    }

    /**
     * 刷新数据，基于第一个值为{@link #getDefaultPageOne()}的情况
     */
    private void refreshData() {
        // Resets before either branch runs, so loadData always receives the first page here.
        nowPage = DEFAULT_PAGE_ONE;
        if (mRecyclerView == null) {
            // With no list yet, the full loading state is shown for the load.
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading();
            }
            loadData(nowPage);
        } else if (mRecyclerView != null) {
            // With a list present, loading() is called again only when the manager already reports
            // loading; then the footer of whichever adapter exists switches to its loading
            // display.
            if (getLoadingViewManager() != null && getLoadingViewManager().isLoading()) {
                getLoadingViewManager().loading();
            }
            loadData(nowPage);
            if (adapter != null) {
                adapter.showFooterLoading();
            }
            if (vLayoutAdater != null) {
                vLayoutAdater.setFooterState(101);
            }
        }
    }

    @Override
    protected void initLoadingView(ViewGroup parentView) {
        super.initLoadingView(parentView);
        // The loading view's button refreshes from the first page and then forces the loading
        // state, whatever the checks inside refreshData decided.
        setOnLoadingViewButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
                if (getLoadingViewManager() != null) {
                    getLoadingViewManager().loading();
                }
            }
        });
    }

    /**
     * Default gives no adapter; subclasses that call initRecyclerView must override it, because
     * the footer listener is set on the result without a null check.
     */
    public BaseRVAdapter initAdapter() {
        return null;
    }

    public BaseRVAdapter getAdapter() {
        return adapter;
    }

    protected void initRecyclerView() {
        adapter = initAdapter();
        if (mRecyclerView == null) {
            mRecyclerView = getRecyclerView();
        }
        // The click handler reads loadMoreScrollListener at click time, by which point the code
        // below has assigned it if it was null. Its loading flag keeps a footer click from
        // requesting a page while another request is running.
        adapter.setFooterClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!loadMoreScrollListener.isLoadingData()) {
                    loadMoreScrollListener.setLoadingData(true);
                    nowPage++;
                    loadData(nowPage);
                    if (vLayoutAdater != null) {
                        vLayoutAdater.setFooterState(101);
                    }
                    if (adapter != null) {
                        adapter.showFooterLoading();
                    }
                }
            }
        });
        mRecyclerView.setHasFixedSize(true);
        if (mRecyclerView.getItemAnimator() == null) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        // Always a vertical LinearLayoutManager, replacing any manager set earlier.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (loadMoreScrollListener == null) {
            // Default load-more posts its work to the view's queue so it runs after the current
            // scroll callback returns, then shows the footer loading state, advances the page and
            // loads it.
            loadMoreScrollListener = new AutoLoadMoreScrollListener(getActivity()) {
                @Override
                protected void loadMoreData() {
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (vLayoutAdater != null) {
                                vLayoutAdater.setFooterState(101);
                            }
                            if (adapter != null) {
                                adapter.showFooterLoading();
                            }
                            nowPage++;
                            loadData(nowPage);
                        }
                    });
                }
            };
        }
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(loadMoreScrollListener);
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mRecyclerView.setAdapter(adapter);
        // Runs last so the handler receives the final listener and adapter along with the first
        // page.
        mIBaseViewHandler.setListViewDependency(loadMoreScrollListener, adapter, getDefaultPageOne());
    }

    /**
     * 初始化VLayout布局的RecyclerView
     */
    protected void initRecyclerViewWithVLayout() {
        if (mRecyclerView == null) {
            mRecyclerView = getRecyclerView();
        }

        // 创建VirtualLayoutManager对象
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        vLayoutAdater = new RecyclerViewVLayoutAdapter(layoutManager);
        // Subclasses must override initVLayoutDataAdapters to return a list; the default null
        // reaches getVLayoutMainSubAdapter, which calls size() on it.
        List<DelegateAdapter.Adapter> adapters = initVLayoutDataAdapters();
        vLayoutAdater.setAdapters(adapters);
        // The last BaseVLayoutAdapter in the list is treated as the paged data adapter.
        vLayoutAdater.setMainDataAdapter(getVLayoutMainSubAdapter(adapters));
        mRecyclerView.setAdapter(vLayoutAdater);
        vLayoutAdater.setFooterClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     // Same guard as the plain list's footer: no new page
                                                     // while the listener reports a load in progress.
                                                     if (!loadMoreScrollListener.isLoadingData()) {
                                                         loadMoreScrollListener.setLoadingData(true);
                                                         nowPage++;
                                                         loadData(nowPage);
                                                         vLayoutAdater.showFooterLoading();
                                                     }
                                                 }
                                             }
        );
        if (mRecyclerView.getItemAnimator() == null) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }

        if (loadMoreScrollListener == null) {
            loadMoreScrollListener = new AutoLoadMoreScrollListener(getActivity()) {
                @Override
                protected void loadMoreData() {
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
        }
        // A listener supplied through setLoadMoreScrollListener is attached too; removing it first
        // keeps a repeated call from adding it twice.
        mRecyclerView.removeOnScrollListener(loadMoreScrollListener);
        mRecyclerView.addOnScrollListener(loadMoreScrollListener);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mIBaseViewHandler.setListViewDependency(loadMoreScrollListener, vLayoutAdater, getDefaultPageOne());
    }

    public RecyclerViewVLayoutAdapter getVLayoutAdapter() {
        return vLayoutAdater;
    }

    /**
     * 获取VLayout中当前主要处理的数据的RecycleView适配器
     */
    protected BaseVLayoutAdapter getVLayoutMainSubAdapter(List<DelegateAdapter.Adapter> adapters) {
        // Scans from the end so the last matching adapter wins. Example: for [A, B, C] with only B
        // a BaseVLayoutAdapter, i=2 skips C and i=1 returns B; with no match the result is null.
        for (int i = adapters.size() - 1; i >= 0; i--) {
            DelegateAdapter.Adapter adapter = adapters.get(i);
            if (adapter instanceof BaseVLayoutAdapter) {
                return (BaseVLayoutAdapter) adapter;
            }
        }
        return null;
    }

    /**
     * 初始化VLayoutA的布局适配数据
     */
    protected List<DelegateAdapter.Adapter> initVLayoutDataAdapters() {
        return null;

    }

    @Override
    public void onLoadDataFailed(String errorMsg) {
        mIBaseViewHandler.onLoadDataFailed(errorMsg);
    }

    @Override
    public void onGetDataListFailed(Throwable t) {
        // The handler is told which page failed before nowPage changes.
        mIBaseViewHandler.setNowPage(nowPage);
        mIBaseViewHandler.onGetDataListFailed(t);
        // Steps back one page so the next load-more requests the failed page again, never going
        // below the first page. Example: page 3 fails, the handler gets 3, nowPage becomes 2, and
        // the next load-more asks for 3.
        if (nowPage > DEFAULT_PAGE_ONE) {
            nowPage--;
        }
    }

    @Override
    public void showNoNetWork() {
        mIBaseViewHandler.showNoNetWork();
    }

    @Override
    public void onLoadDataCompleted() {
        mIBaseViewHandler.onLoadDataCompleted();
    }

    /**
     * Called by the refresh and load-more paths with nowPage after it has been reset or
     * incremented.
     */
    protected abstract void loadData(final int page);

    /**
     * Read by whichever init method runs first and then kept in mRecyclerView.
     */
    public abstract RecyclerView getRecyclerView();

    @Override
    public void onResume() {
        super.onResume();
        // Passes true only on the first resume of this fragment instance.
        mIBaseViewHandler.onRestart(isFirstIn);
        isFirstIn = false;
    }

}

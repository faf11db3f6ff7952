/*
 * Shared helper that screens delegate to when reporting load results. It holds a plain RV adapter
 * or a VLayout adapter, an optional pull-to-refresh frame, an auto-load-more scroll listener and a
 * loading-view manager. It turns completion, failure and no-network callbacks into footer states,
 * loading-view pages and the end of the refresh animation. The setters should run before results
 * arrive, because the callbacks only touch adapters and widgets that have been set. Failure
 * handling compares the page set through setNowPage with the configured first page to decide
 * whether an empty result clears existing rows. It also lazily fetches and caches one presenter
 * and offers status-bar padding helpers.
 */
package com.galbedex.baseproject.views.base;

import android.os.Build;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.presenter.PresenterManager;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.impl.IBaseListViewImpl;
import com.galbedex.baseproject.views.impl.IBaseViewImpl;
import com.galbedex.baseproject.views.widget.loading.DefaultLoadingViewManager;
import com.galbedex.baseproject.views.widget.loading.ILoadingView;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.baseproject.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.baseproject.views.widget.simplelistener.AutoLoadMoreScrollListener;
import com.orhanobut.logger.Logger;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;

public class IBaseViewHandler implements IBaseListViewImpl, IBaseViewImpl {

    private BaseRVAdapter adapter;
    /**
     * The caller's first page number; a nowPage at or below it marks a first-page request in
     * onGetDataListFailed.
     */
    private int DEFAULT_PAGE_ONE;  //列表第一页页码
    private AutoLoadMoreScrollListener onScrollListener;
    /**
     * Starts as a default manager built with a null container; setloadingManager or setLoadingView
     * replace it, and setloadingManager can leave it null.
     */
    private ILoadingView iLoadingView = new DefaultLoadingViewManager(null);

    private int nowPage;//当前页码
    private PtrFrameLayout ptrFrameLayout;//下拉更新控件
    private RecyclerViewVLayoutAdapter viewVLayoutAdapter;

    private BasePresenter mPresenter;

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    /**
     * Plain-adapter variant. Neither overload clears the other adapter field, so calling both
     * makes later callbacks update both adapters.
     */
    public void setListViewDependency(AutoLoadMoreScrollListener onScrollListener, BaseRVAdapter adapter, int default_page_one) {
        this.adapter = adapter;
        this.DEFAULT_PAGE_ONE = default_page_one;
        this.onScrollListener = onScrollListener;
    }

    public void setListViewDependency(AutoLoadMoreScrollListener onScrollListener, RecyclerViewVLayoutAdapter adapter, int default_page_one) {
        this.viewVLayoutAdapter = adapter;
        this.DEFAULT_PAGE_ONE = default_page_one;
        this.onScrollListener = onScrollListener;
    }

    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout) {
        this.ptrFrameLayout = ptrFrameLayout;
    }

    @Override
    public void onGetDataListFailed(Throwable throwable) {
        // Only a first-page failure clears data: a ReturnJsonCodeException whose message contains
        // 没有 means the first page came back empty, so rows from an earlier load are removed. On
        // later pages the existing rows are kept and only the footer reacts.
        if (nowPage <= DEFAULT_PAGE_ONE) {
            if (throwable instanceof ReturnJsonCodeException) {
                String shouxieErrorMsg = throwable.getLocalizedMessage();
                if (!TextUtils.isEmpty(shouxieErrorMsg)) {
                    if (shouxieErrorMsg.contains("没有")) {
                        //页码为第一页且无数据,清空当前所有数据
                        if (adapter != null)
                            adapter.cleanData();
                        if (viewVLayoutAdapter != null)
                            viewVLayoutAdapter.clearData();
                    }
                }
            }
        }
        // An IOException is treated as a network failure. Anything else goes to onLoadDataFailed
        // with the message, or with toString() when the message is null, so the errMsg passed on
        // is not null.
        if (throwable instanceof IOException) {
            showNoNetWork();
        } else {
            onLoadDataFailed(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
        }
    }

    @Override
    public void showNoNetWork() {
        // With an adapter, no-network shows in the list footer and the full-screen loading view is
        // dismissed; the plain adapter wins when both are set. Only when there is no adapter does
        // the loading view itself show the no-network page.
        if (adapter != null) {
            adapter.showFooterNoNetWork();
            if (iLoadingView != null)
                iLoadingView.dismiss();
        } else if (viewVLayoutAdapter != null) {
            viewVLayoutAdapter.showFooterNoNetWork();
            if (iLoadingView != null)
                iLoadingView.dismiss();
        } else if (iLoadingView != null) {
            iLoadingView.loading_noNet();
        }
    }

    @Override
    public void onLoadDataCompleted() {
        // Ends the pull-to-refresh animation and clears the scroll listener's loading flag so the
        // next scroll can trigger load-more. The loading view is hidden only once the adapter has
        // rows, so with an empty list it stays up.
        if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
        if (onScrollListener != null) {
            onScrollListener.setLoadingData(false);
        }
        if (iLoadingView != null && iLoadingView.isLoadingViewShow() && isAdapterHasData()) {
            iLoadingView.dismiss();
        }
    }

    /**
     * 加载数据失败时显示
     */
    @Override
    public void onLoadDataFailed(String errMsg) {
        // Empty list: the footer shows no data. If the loading view is visible, it switches to the
        // empty page for a message containing 没有 and to the failed page with errMsg otherwise.
        if (isAdapterNoData()) {
            //无数据加载情况下,加载更多控件显示无数据
            if (adapter != null) {
                adapter.showFooterNoData();
            }
            if (viewVLayoutAdapter != null) {
                viewVLayoutAdapter.showFooterNoData();
            }

            if (iLoadingView.isLoadingViewShow()) {//如果加载布局正在显示就使用它
                if (errMsg.contains("没有")) {
                    iLoadingView.loading_empty();
                } else {
                    iLoadingView.loading_failed(errMsg);
                }
            }
        } else {
            // Rows already shown and no loading view visible: the failure is reported only in the
            // footer. A message containing 没有 shows "load completed" (no more pages); any other
            // message shows the error footer.
            if (!iLoadingView.isLoadingViewShow() && isAdapterHasData()) {
                //adapter已有数据
                if (errMsg.contains("没有")) {
                    if (adapter != null) {
                        adapter.showFooterLoadCompleted();
                    }
                    if (viewVLayoutAdapter != null) {
                        viewVLayoutAdapter.showFooterLoadCompleted();
                    }
                } else {
                    if (adapter != null) {
                        adapter.showFooterError();
                    }
                    if (viewVLayoutAdapter != null) {
                        viewVLayoutAdapter.showFooterError();
                    }
                }
            } else {
                // Covers the remaining cases, such as a visible loading view over a list that has
                // rows, or adapters whose data list is null. The loading view uses the same 没有
                // rule to choose the empty or failed page.
                if (iLoadingView != null && iLoadingView.isLoadingViewShow()) {
                    if (errMsg.contains("没有")) {
                        iLoadingView.loading_empty();
                    } else {
                        iLoadingView.loading_failed(errMsg);
                    }
                }
            }
        }
    }

    /**
     * adapter是否无数据
     */
    private boolean isAdapterNoData() {
        // True when either attached adapter has a data list that exists and is empty. A null data
        // list does not count as empty, so this method and isAdapterHasData can both be false.
        boolean isNoData = false;
        if (adapter != null) {
            if (adapter.getData() != null && adapter.getData().isEmpty()) {
                isNoData = true;
            }
        }
        if (viewVLayoutAdapter != null) {
            BaseVLayoutAdapter baseVLayoutAdapter = viewVLayoutAdapter.getMainDataAdapter();
            if (baseVLayoutAdapter != null && baseVLayoutAdapter.getData() != null && baseVLayoutAdapter.getData().isEmpty()) {
                isNoData = isNoData || true;
            }
        }
        return isNoData;
    }

    /**
     * adapter是否有数据
     */
    private boolean isAdapterHasData() {
        // True when either attached adapter holds at least one item; a null data list counts as no
        // data.
        boolean isHaveData = false;
        if (adapter != null) {
            if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                isHaveData = true;
            }
        }
        if (viewVLayoutAdapter != null) {
            BaseVLayoutAdapter baseVLayoutAdapter = viewVLayoutAdapter.getMainDataAdapter();
            if (baseVLayoutAdapter != null && baseVLayoutAdapter.getData() != null && !baseVLayoutAdapter.getData().isEmpty()) {
                isHaveData = isHaveData || true;
            }
        }
        return isHaveData;
    }

    /**
     * 再次访问
     */
    protected void onRestart(boolean cleanRefresh) {
        // Runs when the screen is shown again, and does nothing when cleanRefresh is set. A
        // loading view that was left up and is not on its empty page switches to a failed page
        // asking for a reload, and the loading flag is reset so a new load can start.
        if (onScrollListener != null && iLoadingView != null && iLoadingView.isLoadingViewShow() && !iLoadingView.isLoadingEmpty() && !cleanRefresh) {
            iLoadingView.loading_failed("请重新加载");
            onScrollListener.setLoadingData(false);
        } else if (onScrollListener != null && !onScrollListener.isLoadingData() && !cleanRefresh) {//页面再次展示,此时未在加载数据,加载更多控件仍显示加载中时改为显示错误
            if (adapter != null && adapter.isShowFooterLoading()) {
                adapter.showFooterError();
            }
            if (viewVLayoutAdapter != null && viewVLayoutAdapter.isShowFooterLoading()) {
                viewVLayoutAdapter.showFooterError();
            }
            onScrollListener.setLoadingData(false);
        }
    }

    /**
     * 暂停
     */
    protected void onPause() {
        // Clears the loading flag on pause, so the scroll listener can start a new load after the
        // screen returns.
        if (onScrollListener != null) {
            onScrollListener.setLoadingData(false);
        }
    }

    public <T> T getPresenter(Class<?> clazz) {
        // Creates the presenter on the first call and returns the cached one afterwards, ignoring
        // clazz on later calls. The result is cast unchecked to whatever T the caller expects.
        // When clazz is null the field stays null and the lookup is tried again on the next call.
        if (mPresenter == null) {
            mPresenter = instancePresenter(clazz);
        }
        return (T) mPresenter;
    }

    private <T> T instancePresenter(Class<?> clazz) {
        T presenter = null;

        if (clazz != null) {
            presenter = (T) PresenterManager.getInstance().getPresenter(clazz);
        }


        return presenter;

    }


    /**
     * 设置状态bar以下的界面
     */
    public void setStatusBarPadding(View view) {
        if (view == null)
            return;
        // Adds the status bar height as top padding only from KitKat on. The call sets all four
        // paddings, so left, right and bottom become 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setPadding(0, ScreenUtils.getStatuBarHeight(), 0, 0);
        }
    }

    /**
     * 设置状态bar以下的界面
     */
    public void setStatusBarPadding(View view, @IdRes int id) {
        if (view == null)
            return;
        // Looks up the child by id; if none is found, the null is passed on and the single-view
        // overload ignores it.
        View padingView = view.findViewById(id);
        setStatusBarPadding(padingView);
    }


    /**
     * Installs a caller-supplied loading manager and makes sure its layout is in the view tree. If
     * the layout is not already a direct child of container, it is added to container's root view.
     * container must be a ViewGroup, or the cast throws ClassCastException.
     */
    public void setloadingManager(View container, ILoadingView manager) {
        this.iLoadingView = manager;
        if (iLoadingView == null) return;
        View loadLayout = iLoadingView.getLayoutView();
        if (loadLayout == null) return;
        int count = ((ViewGroup) container).getChildCount();
        boolean hasChild = false;
        for (int i = 0; i < count; i++) {
            if (loadLayout == ((ViewGroup) container).getChildAt(i)) {
                hasChild = true;
                break;
            }
        }
        if (!hasChild) {
            ViewGroup rootView = ((ViewGroup) container.getRootView());
            rootView.addView(loadLayout);
        }

    }

    public ILoadingView getLoadingViewManager() {
        return iLoadingView;
    }

    /**
     * Builds a default loading manager over viewGroup, replacing any earlier one. The refresh
     * click listener is wired only when a layout view was created; otherwise the method logs and
     * returns.
     */
    public void setLoadingView(ViewGroup viewGroup, View.OnClickListener clickListener) {
        iLoadingView = new DefaultLoadingViewManager(viewGroup);
        if (iLoadingView.getLayoutView() == null) {
            Logger.d("LoadingLayout: loadLayout is null. ");
            return;
        }
        Logger.d("LoadingLayout: loadLayoutManager is Builed. ");
        iLoadingView.setOnRefreshClickListener(clickListener);
    }


}

/*
 * Scroll listener that asks a subclass for more data once a downward scroll brings the list within
 * two rows of its end, and pauses image loading while the user drags. isLoadingData blocks further
 * requests until the subclass clears it with setLoadingData(false) after its load finishes.
 */
package com.galbedex.baseproject.views.widget.simplelistener;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.galbedex.baseproject.util.ImageLoader;

public abstract class AutoLoadMoreScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Filled from the RecyclerView while scrolling; only one of the two is ever set, and the
     * linear one is read first below.
     */
    private LinearLayoutManager layoutManager;
    private VirtualLayoutManager virtualLayoutManager;
    private Activity mActivity;
    private boolean isLoadingData;



    public AutoLoadMoreScrollListener(@NonNull Activity context) {
        super();
        this.mActivity = context;
    }




    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView != null) {
            if (layoutManager == null || virtualLayoutManager == null) {
                RecyclerView.LayoutManager rvManager = recyclerView.getLayoutManager();
                if (rvManager instanceof VirtualLayoutManager) {
                    virtualLayoutManager = (VirtualLayoutManager)rvManager;
                } else if (rvManager instanceof LinearLayoutManager) {
                    this.layoutManager = (LinearLayoutManager)rvManager;
                }
            }
            //只有当滑动到接近最后一个item、向下滑动且当前不在加载数据时才加载更多
            if (!isLoadingData) {
                // With neither manager set both stay 0, so 0 >= -2 holds and any downward scroll
                // requests a load.
                int lastItemPosition = 0;
                int totalItemCount = 0;
                if (layoutManager != null) {
                    lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                } else if (virtualLayoutManager != null) {
                    lastItemPosition = virtualLayoutManager.findLastCompletelyVisibleItemPosition();
                    totalItemCount = virtualLayoutManager.getItemCount();
                }
                // Example: with 20 rows, last fully visible index 18 triggers since 18 >= 18,
                // while index 17 does not. dy > 0 limits this to scrolling toward the end.
                if (!isLoadingData && lastItemPosition >= totalItemCount - 2 && dy > 0) {
                    // Set before the call so further scroll events during the load cannot request
                    // again.
                    isLoadingData = true;
                    loadMoreData();

                }

            }


        }
    }

    protected abstract void loadMoreData();


    /**
     * Pauses the ImageLoader only while the finger drags and resumes it when idle or settling;
     * nothing happens once the activity is finishing.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!mActivity.isFinishing()) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    ImageLoader.getInstance().resume(mActivity);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    ImageLoader.getInstance().pause(mActivity);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    ImageLoader.getInstance().resume(mActivity);
                    break;
                default:
                    break;
            }

        }

    }

    public void setLoadingData(boolean loadingData) {
        isLoadingData = loadingData;
    }

    public boolean isLoadingData() {
        return isLoadingData;
    }


}

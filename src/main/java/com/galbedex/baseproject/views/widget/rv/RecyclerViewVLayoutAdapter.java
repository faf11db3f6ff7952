/*
 * Wraps a vlayout DelegateAdapter so that the list of child adapters given to setAdapters gets one
 * extra footer row at its end, whose look is driven by an integer state. Callers move the footer
 * between loading, no data, network error, load error and load complete through the outer methods,
 * which write the state into the inner footer adapter; the footer draws that state on its next
 * bind. A registered main data adapter that reports load complete overrides the state to load
 * complete whenever any row binds. Footer setters do nothing until setAdapters has created the
 * footer.
 */
package com.galbedex.baseproject.views.widget.rv;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.galbedex.baseproject.R;
import com.galbedex.baseproject.views.widget.custom.CustomProgressView;

import java.util.List;

/**
 * 类描述 封装了VLayoutAdapter 增加了footerView时刻
 **/


public class RecyclerViewVLayoutAdapter extends DelegateAdapter {


    /**
     * Footer state codes, tested with plain equality in the footer's bind; any other value matches
     * no branch and leaves the row showing whatever it drew last.
     */
    public static final int FOOTER_LOADING = 101;
    public static final int FOOTER_NODATA = 102;
    public static final int FOOTER_NET_ERROR = 103;
    public static final int FOOTER_LOAD_ERROR = 104;
    public static final int FOOTER_LOAD_COMPLETE = 105;
    /**
     * Created only by setAdapters while footers are enabled; while null, every footer setter is a
     * no-op and the getters return defaults.
     */
    private DefaultFooterAdapter footerAdapter;
    /**
     * The same list passed to setAdapters, footer included; clearData walks it.
     */
    private List<DelegateAdapter.Adapter> adapters;
    /**
     * When set and reporting load complete, forces the footer into the load complete state before
     * each bind.
     */
    private BaseVLayoutAdapter mainDataAdapter;//主要的数据适配器，


    /**
     * Runs for every row of every child adapter, not only the footer. The state is written before
     * super dispatches, so when the footer row itself binds it already sees load complete, which
     * also replaces an error state the caller set.
     */
    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (mainDataAdapter != null && mainDataAdapter.isLoadComplete()) {
            setFooterState(FOOTER_LOAD_COMPLETE);
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Read only by setAdapters, so unShowFooterView must run before setAdapters to keep the footer
     * out; changing it later does not remove a footer already added.
     */
    private boolean isShowFooter = true;

    /**
     * Returns 0, which matches no state code, when there is no footer. Because the footer resets
     * its state after drawing, this reads loading right after a no data or load complete bind.
     */
    public int getFooterState() {
        if (footerAdapter != null) {
            return footerAdapter.getFooterSate();
        } else {
            return 0;
        }
    }

    /**
     * Only stores the code, so nothing is redrawn until a later bind, unlike the showFooter
     * methods below that also notify.
     */
    public void setFooterState(int state) {
        if (footerAdapter != null) {
            footerAdapter.setFooterState(state);
        }
    }

    /**
     * The listener goes on the whole footer row, but the row is enabled only while the load error
     * state is drawn, so clicks take effect only then.
     */
    public void setFooterClickListener(
            View.OnClickListener listener) {

        if (footerAdapter != null) {
            footerAdapter.setOnClickListener(listener);
        }
    }

    public void unShowFooterView() {

        isShowFooter = false;

    }


    public RecyclerViewVLayoutAdapter(
            VirtualLayoutManager layoutManager) {
        super(layoutManager);

    }

    public RecyclerViewVLayoutAdapter(
            VirtualLayoutManager layoutManager,
            boolean b) {
        super(layoutManager, b);
    }


    /**
     * Besides re-enabling footer creation for a later setAdapters, this unhides an existing footer
     * row and redraws it.
     */
    public void showFooterView() {
        isShowFooter = true;
        if (footerAdapter != null) {
            footerAdapter.showFooterItem(true);
        }
    }

    /**
     * Appends the new footer to the caller's own list before passing it on, so the list must
     * accept add, and the footer becomes the last child adapter with its row at the last position.
     */
    @Override
    public void setAdapters(@Nullable List<DelegateAdapter.Adapter> adapters) {
        this.adapters = adapters;
        if (isShowFooter && adapters != null) {
            footerAdapter = new DefaultFooterAdapter();
            adapters.add(footerAdapter);
        }
        super.setAdapters(adapters);
    }

    public BaseVLayoutAdapter getMainDataAdapter() {
        return mainDataAdapter;
    }

    public void setMainDataAdapter(BaseVLayoutAdapter mainDataAdapter) {
        this.mainDataAdapter = mainDataAdapter;
    }


    /**
     * These three message setters store text without redrawing; null brings back the built-in text
     * for that state.
     */
    public void setLoadingMsg(String s) {
        if (footerAdapter != null) {
            footerAdapter.setloadingMsg(s);
        }
    }

    public void setLoadcompletedMsg(String s) {
        if (footerAdapter != null) {
            footerAdapter.setLoadcompletedMsg(s);
        }
    }

    public void setNoDataMsg(String s) {
        if (footerAdapter != null) {
            footerAdapter.setNoDataMsg(s);
        }
    }


    /**
     * Adapter for the single footer row. footerState holds what the next bind draws; each show
     * method draws one state onto a holder and stores that code back.
     */
    private class DefaultFooterAdapter extends DelegateAdapter.Adapter {

        /**
         * Starts as loading, so a footer bound before any state is set shows the spinner and
         * loading text.
         */
        int footerState = FOOTER_LOADING;
        /**
         * Set through showFooterItem; hiding makes the row GONE while getItemCount still counts
         * it.
         */
        private boolean hideFooter = false;
        /**
         * True only when the most recent draw was the loading state.
         */
        private boolean isShowFooterLoading;


        /**
         * A linear helper lays the single row out as a plain list item.
         */
        @Override
        public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        /**
         * The inflated layout must contain the text view and progress view that
         * DefaultFooterHolder looks up by id.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ablistview_footview, parent, false);
            return new DefaultFooterHolder(itemView);
        }

        /**
         * Every bind that is not hidden ends by resetting footerState to loading, after the show
         * method has just set it, unless the state is load error or network error. Other states
         * from setFooterState are therefore drawn on the next bind only, while the error states
         * stay until another state is set.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (hideFooter) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                // Setting a listener makes the row clickable, but each show method also sets
                // enabled, and only the load error state enables it.
                holder.itemView.setOnClickListener(listener);
                // Example: a stray code such as 0 skips every branch, then the reset below turns
                // it into 101, so the following bind draws loading.
                if (footerState == FOOTER_LOADING) {
                    showFooterLoading(holder);
                } else if (footerState == FOOTER_LOAD_ERROR) {
                    showFooterError(holder);
                } else if (footerState == FOOTER_NET_ERROR) {
                    showFooterNoNetWork(holder);
                } else if (footerState == FOOTER_NODATA) {
                    showFooterNoData(holder);
                } else if (footerState == FOOTER_LOAD_COMPLETE) {
                    showFooterLoadCompleted(holder);
                }
                // 绑定后恢复为加载中状态（错误状态保留）
                if (footerState != FOOTER_LOAD_ERROR && footerState != FOOTER_NET_ERROR) {
                    footerState = FOOTER_LOADING;
                }
            }
        }

        public void setFooterState(int footerState) {
            this.footerState = footerState;
        }

        /**
         * Notifies this child adapter so the row rebinds and picks up the new listener at once.
         */
        public void setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            notifyDataSetChanged();
        }

        private View.OnClickListener listener;

        void setloadingMsg(String s) {
            this.loadingMsg = s;
        }

        void setLoadcompletedMsg(String s) {
            this.loadcompletedMsg = s;
        }

        public void setNoDataMsg(String noDataMsg) {
            this.noDataMsg = noDataMsg;
        }

        private String loadcompletedMsg;
        private String noDataMsg;
        private String loadingMsg;

        /**
         * Always one row, even while hidden.
         */
        @Override
        public int getItemCount() {
            return 1;
        }

        /**
         * Each show method checks the holder type first, so a holder of another class is left
         * untouched while isShowFooterLoading is still updated.
         */
        public void showFooterNoData(RecyclerView.ViewHolder holder) {
            isShowFooterLoading = false;
            if (holder instanceof DefaultFooterHolder) {
                ((DefaultFooterHolder) holder).itemView.setVisibility(View.VISIBLE);
                ((DefaultFooterHolder) holder).footer_loading.setVisibility(View.GONE);
                String text = noDataMsg == null ? "没有数据" : noDataMsg;
                ((DefaultFooterHolder) holder).load_more_text.setText(text);
                // Disabled so a listener from setFooterClickListener cannot fire in this state.
                holder.itemView.setEnabled(false);
                footerState = FOOTER_NODATA;
            }
        }

        public void showFooterLoadCompleted(RecyclerView.ViewHolder holder) {
            isShowFooterLoading = false;
            if (holder instanceof DefaultFooterHolder) {
                ((DefaultFooterHolder) holder).itemView.setVisibility(View.VISIBLE);
                ((DefaultFooterHolder) holder).footer_loading.setVisibility(View.GONE);
                String text = loadcompletedMsg == null ? "没有更多了" : loadcompletedMsg;
                ((DefaultFooterHolder) holder).load_more_text.setText(text);
                holder.itemView.setEnabled(false);
                footerState = FOOTER_LOAD_COMPLETE;
            }

        }

        public void showFooterLoading(RecyclerView.ViewHolder holder) {
            isShowFooterLoading = true;

            if (holder instanceof DefaultFooterHolder) {
                ((DefaultFooterHolder) holder).itemView.setVisibility(View.VISIBLE);
                ((DefaultFooterHolder) holder).footer_loading.setVisibility(View.VISIBLE);
                String text = loadingMsg == null ? "正在加载中..." : loadingMsg;
                ((DefaultFooterHolder) holder).load_more_text.setText(text);
                holder.itemView.setEnabled(false);
                footerState = FOOTER_LOADING;
            }

        }

        public boolean isShowFooterLoading() {
            return isShowFooterLoading;
        }


        /**
         * The only state that enables the row, so the click listener can fire here.
         */
        public void showFooterError(RecyclerView.ViewHolder holder) {
            isShowFooterLoading = false;
            if (holder instanceof DefaultFooterHolder) {
                ((DefaultFooterHolder) holder).itemView.setVisibility(View.VISIBLE);
                ((DefaultFooterHolder) holder).footer_loading.setVisibility(View.GONE);
                ((DefaultFooterHolder) holder).load_more_text.setText("点击重新加载");
                holder.itemView.setEnabled(true);
                footerState = FOOTER_LOAD_ERROR;
            }
        }

        public void showFooterNoNetWork(RecyclerView.ViewHolder holder) {
            isShowFooterLoading = false;
            if (holder instanceof DefaultFooterHolder) {
                ((DefaultFooterHolder) holder).itemView.setVisibility(View.VISIBLE);
                ((DefaultFooterHolder) holder).footer_loading.setVisibility(View.GONE);
                ((DefaultFooterHolder) holder).load_more_text.setText("当前网络不可用");
                holder.itemView.setEnabled(false);
                footerState = FOOTER_NET_ERROR;
            }
        }

        /**
         * Toggles hideFooter and notifies only this child adapter, not the outer delegate adapter.
         */
        public void showFooterItem(boolean show) {
            this.hideFooter = !show;
            notifyDataSetChanged();
        }

        int getFooterSate() {
            return this.footerState;
        }

        public boolean IsShowFooterLoading() {
            return isShowFooterLoading;
        }


    }


    /**
     * Keeps the footer's text and progress views, found once when the row is created.
     */
    private static class DefaultFooterHolder extends RecyclerView.ViewHolder {

        TextView load_more_text;
        public
        CustomProgressView footer_loading;

        DefaultFooterHolder(View itemView) {
            super(itemView);
            load_more_text = (TextView)itemView.findViewById(R.id.footview_text);
            footer_loading = (CustomProgressView)itemView.findViewById(R.id.footer_loading);
        }
    }


    /**
     * Clears each BaseVLayoutAdapter among the stored children; the footer is not one and is
     * skipped. Nothing is notified here, so the list redraws only when the caller notifies.
     */
    public void clearData() {
        if (adapters != null) {
            for (Object s : adapters) {
                if (s instanceof BaseVLayoutAdapter) {
                    ((BaseVLayoutAdapter)s).cleanData();
                }
            }
        }

    }


    /**
     * The holderless show methods set the state and notify the whole delegate adapter, so every
     * row rebinds and the footer draws the new state at once, unless the main adapter's load
     * complete overrides it during those binds.
     */
    public void showFooterNoNetWork() {
        if (footerAdapter != null) {
            footerAdapter.setFooterState(FOOTER_NET_ERROR);
        }
        notifyDataSetChanged();
    }

    public void showFooterNoData() {
        if (footerAdapter != null) {
            footerAdapter.setFooterState(FOOTER_NODATA);
        }
        notifyDataSetChanged();
    }

    public void showFooterError() {
        if (footerAdapter != null) {
            footerAdapter.setFooterState(FOOTER_LOAD_ERROR);
        }
        notifyDataSetChanged();
    }

    public void showFooterLoadCompleted() {

        if (footerAdapter != null) {
            footerAdapter.setFooterState(FOOTER_LOAD_COMPLETE);
        }
        notifyDataSetChanged();
    }

    /**
     * Reflects the last drawn state, not the stored one, and is false without a footer.
     */
    public boolean isShowFooterLoading() {
        return footerAdapter != null ? footerAdapter.IsShowFooterLoading() : false;
    }

    /**
     * The row becomes GONE but still occupies one adapter position.
     */
    public void hideFooter() {
        if (footerAdapter != null) {
            footerAdapter.showFooterItem(false);
        }
    }

    /**
     * Unlike the other show methods this does not notify, so the spinner appears only on the next
     * bind.
     */
    public void showFooterLoading() {
        if (footerAdapter != null) {
            footerAdapter.setFooterState(FOOTER_LOADING );
        }
    }
}

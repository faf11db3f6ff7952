/*
 * Lays out adapter positions as an optional header, then one row per data item, then an optional
 * footer. It maps each position back to a data index both for binding and for clicks. Subclasses
 * only implement bindItem; the caller supplies the header and footer views whole, and they are
 * shown as given.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.List;

/**
 * 搜索结果列表的公共部分: 可选的头部与底部加载提示, 每行头像、标题与说明, 点击交给 ItemClickCallback
 */
public abstract class SearchListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view types keep the caller's header and footer views apart from the inflated data
     * rows.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    protected Activity activity;
    protected List<T> data;
    private View headerView;
    private View footerView;
    /**
     * May stay unset; row clicks are then ignored.
     */
    private ItemClickCallback itemClickCallback;

    public SearchListAdapter(Activity activity, List<T> data, View headerView, View footerView) {
        this.activity = activity;
        this.data = data;
        this.headerView = headerView;
        this.footerView = footerView;
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    /**
     * Fills one row: the head image, the title and the line under it.
     */
    protected abstract void bindItem(T item, ImageView head, TextView title, TextView desc);

    /**
     * Offset between adapter positions and data indexes: 1 with a header, 0 without.
     */
    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // With a header, 10 items and a footer this is 12. A null data list counts as empty.
        return headerCount() + (data == null ? 0 : data.size()) + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // Any position after the header and past the data is the footer. For example, with a
        // header and 10 items, position 11 is the footer.
        return position - headerCount() < (data == null ? 0 : data.size()) ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // ViewHolder is abstract, so the header and footer each get an empty anonymous
            // subclass wrapping the single given view.
            return new RecyclerView.ViewHolder(headerView) {
            };
        } else if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_sma_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // Subtracting the header offset gives the data index, so position 1 with a header
            // binds data.get(0).
            bindItem(data.get(position - headerCount()), itemHolder.head, itemHolder.title, itemHolder.desc);
        }
        // Footer clicks are reported too, with a position past the data.
        if (getItemViewType(position) != TYPE_HEADER) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickCallback != null) {
                        // getAdapterPosition is read at click time rather than captured, so a row
                        // shifted by later inserts or removals reports its current place. With a
                        // header, a tap on adapter position 3 reports 2.
                        itemClickCallback.onItemClicked(holder.getAdapterPosition() - headerCount());
                    }
                }
            });
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView title;
        TextView desc;

        ItemHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.search_item_head);
            title = (TextView) itemView.findViewById(R.id.search_item_title);
            desc = (TextView) itemView.findViewById(R.id.search_item_desc);
        }
    }
}

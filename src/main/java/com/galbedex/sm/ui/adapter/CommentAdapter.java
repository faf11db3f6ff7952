/*
 * RecyclerView adapter that shows ranking comments as trimmed text lines. It remembers the last
 * bound row so getItemHeight can report a real row height. setItems swaps the whole list and
 * redraws it.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One line per comment of the ranking board. getItemHeight is the height of a laid-out row, or
 * 30dp before any row is laid out.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    private Context context;
    private List<String> items = new ArrayList<>();
    /**
     * The most recently bound row view; its height stands in for every row.
     */
    private View measuredRow;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        // The given list is kept as it is, so later changes the caller makes to it show on the
        // next redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    public int getItemHeight() {
        // A bound row that has not yet been laid out has height 0, so it also falls back to 30dp.
        // On a screen with density 3.0 that is 90 px.
        if (measuredRow != null && measuredRow.getHeight() > 0) {
            return measuredRow.getHeight();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.item_ranking_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        // Leading and trailing whitespace is trimmed from each comment before it is shown.
        holder.text.setText(items.get(position).trim());
        measuredRow = holder.itemView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        TextView text;

        CommentHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_ranking_comment);
        }
    }
}

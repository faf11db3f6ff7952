/*
 * RecyclerView adapter that cycles endlessly through SmFreeInfo entries by reporting a huge item
 * count and mapping each position back with modulo. Each bound row shows its content and gets a
 * click handler: the custom-fortune entry runs the Runnable from setOnCustomClick, and any other
 * entry opens PayTestInputActivity with its paytype id. The last bound row is kept so
 * getItemHeight can report a row height to the host.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.SmFreeInfo;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.test.PayTestInputActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommendations of the relax page, one row each, going round without end for the ticker.
 * Paytypeid -10 is the custom fortune entry and runs the custom click; any other opens that paid
 * test.
 */
public class MasterAdapter extends RecyclerView.Adapter<MasterAdapter.InfoHolder> {
    private static final int CUSTOM_FORTUNE = -10;
    /**
     * Never null: setFreeInfos puts an empty list in place of null.
     */
    private List<SmFreeInfo> freeInfos = new ArrayList<>();
    private Runnable onCustomClick;
    private View measuredRow;

    public void setOnCustomClick(Runnable onCustomClick) {
        this.onCustomClick = onCustomClick;
    }

    public void setFreeInfos(List<SmFreeInfo> freeInfos) {
        this.freeInfos = freeInfos != null ? freeInfos : new ArrayList<SmFreeInfo>();
        notifyDataSetChanged();
    }

    /**
     * Height of a laid-out row; 40dp for a bound row not yet laid out, 0 before any row is bound.
     */
    public int getItemHeight() {
        // Returns 0 until a row has been bound, so callers can tell that no height is known yet.
        if (measuredRow == null) {
            return 0;
        }
        return measuredRow.getHeight() > 0 ? measuredRow.getHeight()
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, measuredRow.getResources().getDisplayMetrics());
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_free_info, parent, false));
    }

    @Override
    public void onBindViewHolder(InfoHolder holder, int position) {
        // Modulo folds the huge position onto the real list; with 3 entries, position 7 shows
        // entry 1. It never divides by zero, because an empty list reports 0 items.
        final SmFreeInfo info = freeInfos.get(position % freeInfos.size());
        holder.content.setText(info.getContent());
        measuredRow = holder.itemView;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getPaytypeid() == CUSTOM_FORTUNE) {
                    // If no Runnable was set, tapping the custom entry does nothing.
                    if (onCustomClick != null) {
                        onCustomClick.run();
                    }
                } else {
                    Intent intent = new Intent(v.getContext(), PayTestInputActivity.class);
                    intent.putExtra(PayTestInputActivity.EXTRA_PAY_ID, info.getPaytypeid());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE items make the list look endless; an empty list reports 0, so
        // onBindViewHolder is never called on it.
        return freeInfos.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class InfoHolder extends RecyclerView.ViewHolder {
        TextView content;

        InfoHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_free_info);
        }
    }
}

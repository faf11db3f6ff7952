/*
 * Backs a grid of AmountDescription items, each drawn as a TextView sized itemWidth by itemWidth /
 * 2 and labelled with the amount and the gold unit. The selection is kept here only as an index.
 * setData picks the first amount the current mode allows, so setPrivacyMode must be called before
 * setData. In mode 1, amounts whose hidden flag is 0 are drawn disabled.
 */
package com.galbedex.sm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.AmountDescription;
import com.galbedex.sm.R;

import java.util.List;

/**
 * 悬赏金额网格: 一格一个金额, 选中格高亮; 隐私模式下 hidden 为 0 的金额显示为不可选
 */
public class AmountGridAdapter extends BaseAdapter {

    private Context context;
    private int itemWidth;
    /**
     * The default of 0 makes every amount selectable.
     */
    private int privacyMode;
    private int selectedPosition = -1;
    private List<AmountDescription> data;

    public AmountGridAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    /**
     * This does not recompute the selection or rebind the grid.
     */
    public void setPrivacyMode(int privacyMode) {
        this.privacyMode = privacyMode;
    }

    /**
     * The first amount that the current mode allows becomes the selection.
     */
    public void setData(List<AmountDescription> data) {
        this.data = data;
        selectedPosition = -1;
        // For example, in mode 1 with hidden flags [0, 0, 1] the selection becomes 2. If every
        // flag is 0, or the data is null, the selection stays -1.
        for (int i = 0; data != null && i < data.size(); i++) {
            if (isSelectable(i)) {
                selectedPosition = i;
                break;
            }
        }
    }

    private boolean isSelectable(int position) {
        // Any mode other than 1 allows every amount.
        return privacyMode != 1 || data.get(position).getHidden() != 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // This is not checked against isSelectable, so the caller can select a disabled amount.
        this.selectedPosition = selectedPosition;
    }

    public AmountDescription getAmountItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return getAmountItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView amountText = (TextView) convertView;
        if (amountText == null) {
            amountText = (TextView) View.inflate(context, R.layout.item_amount_grid, null);
            // Layout params are set only when a view is first inflated; recycled views keep them.
            // For example, a width of 200 gives a height of 100.
            amountText.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth / 2));
        }
        amountText.setText(getAmountItem(position).getAmount() + "金币");
        // Both the selected and enabled states are reset on every bind, because views are recycled
        // across positions.
        amountText.setSelected(position == selectedPosition);
        amountText.setEnabled(isSelectable(position));
        return amountText;
    }
}

/*
 * Binds check-in reward rows: title, message and time text, plus one color that tints the tips,
 * the count and the title background. The color comes from the item's color string, or from the
 * btn_red resource when that string is empty. Items that are not open, and every item after
 * setEnabled(false), hide their icon and use the line_dd color instead.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.CheckGoldAdJson;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

public class CheckGoldAdapter extends BaseRVAdapter<CheckGoldAdJson> {
    private Context context;

    /**
     * When false, every row is drawn in the disabled style regardless of its open flag.
     */
    private boolean enabled = true;


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the first parent, because binding needs it to resolve color
        // resources.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_include_check_gold_ad, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        CheckGoldAdJson item = getData().get(position);
        String color = item.getColor();
        int textColor;
        // Context.getColor exists only from API 23 (M); older versions use Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textColor = context.getColor(R.color.btn_red);
        } else {
            textColor = context.getResources().getColor(R.color.btn_red);
        }
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException on a non-empty string that is not a
            // valid color such as "#FF0000".
            textColor = Color.parseColor(color);
        }
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        TextView itemCheckGoldTitle = (TextView) viewHolder.getView(R.id.item_check_gold_title);
        TextView itemCheckGoldTips1 = (TextView) viewHolder.getView(R.id.item_check_gold_tips1);
        TextView itemCheckGoldTips2 = (TextView) viewHolder.getView(R.id.item_check_gold_tips2);
        TextView itemCheckGoldCount = (TextView) viewHolder.getView(R.id.item_check_gold_count);
        ImageView itemCheckGoldIv = (ImageView) viewHolder.getView(R.id.item_check_gold_iv);

        // Only open == 1 counts as active. This branch overrides any color taken from the item.
        if (!enabled || item.getOpen() != 1) {
            itemCheckGoldIv.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textColor = context.getColor(R.color.line_dd);
            } else {
                textColor = context.getResources().getColor(R.color.line_dd);
            }
        } else {
            itemCheckGoldIv.setVisibility(View.VISIBLE);
        }
        // A resolved value of 0 (fully transparent) leaves the views' existing colors untouched.
        if (textColor != 0) {
            itemCheckGoldTips1.setTextColor(textColor);
            itemCheckGoldTips2.setTextColor(textColor);
            itemCheckGoldCount.setTextColor(textColor);
            viewHolder.getView(R.id.item_check_gold_title_bg).setBackgroundColor(textColor);
        }


        itemCheckGoldTitle.setText(item.getTitle());
        itemCheckGoldTips1.setText(item.getMessage());
        itemCheckGoldCount.setText(item.getTime());

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Rebinds every row so the new state shows at once.
        notifyDataSetChanged();
    }

}

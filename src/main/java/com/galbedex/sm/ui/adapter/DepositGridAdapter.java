/*
 * Backs a grid of prepaid deposit options from a list of PrepaidJsonB entries. getView reuses rows
 * through a holder kept in the view's tag and fills in the item's name. It also switches the row's
 * background and gift line based on the item's free-gift text. setGiftSpan highlights part of that
 * text and falls back to plain text when no pattern matches. getCount reports one fewer than the
 * list size, so the last list entry never gets a row.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.PrepaidJsonB;
import com.galbedex.sm.R;

import java.util.List;

public class DepositGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports zero and getDeposit returns null.
     */
    private List<PrepaidJsonB> items;

    @Override
    public Object getItem(int position) {
        return getDeposit(position);
    }

    public DepositGridAdapter(Context context, LayoutInflater inflater, List<PrepaidJsonB> items) {
        this.context = context;
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Example: a list of four deposits gives a count of 3, so rows are built for indexes 0 to
        // 2 only.
        return items != null ? (items.size() - 1) : 0;
    }

    public PrepaidJsonB getDeposit(int index) {
        return items != null ? items.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepositViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_deposit_gird, parent, false);
            holder = new DepositViewHolder();
            holder.background = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.freeGiftText = (TextView) convertView.findViewById(R.id.tv_free_gift);
            convertView.setTag(holder);
        } else {
            holder = (DepositViewHolder) convertView.getTag();
        }
        // The list is read directly here, not through getDeposit; positions come from getCount, so
        // they stay inside the list.
        PrepaidJsonB prepaid = items.get(position);
        if (prepaid != null) {
            String freegift = prepaid.getFreegift();
            // An empty gift or the literal "-1" gets the plain background and a hidden gift line,
            // so a recycled row never keeps an earlier gift.
            if (TextUtils.isEmpty(freegift) || "-1".equals(freegift)) {
                holder.background.setBackgroundResource(R.drawable.deposit_item_bg);
                holder.freeGiftText.setVisibility(View.GONE);
            } else {
                holder.background.setBackgroundResource(R.drawable.deposit_activity_item_bg);
                // setGiftSpan sets the styled text itself when a pattern matches; the raw string
                // is set here only when it returns false.
                if (!setGiftSpan(holder, freegift)) {
                    holder.freeGiftText.setText(freegift);
                }
                holder.freeGiftText.setVisibility(View.VISIBLE);
            }
            holder.nameText.setText(prepaid.getName());
        }
        return convertView;
    }

    /**
     * 将引号之间或“送”字之后的文字设置为赠送样式，并显示到holder的freeGiftText上
     *
     * @return 是否已设置样式文字
     */
    private boolean setGiftSpan(DepositViewHolder holder, String text) {
        SpannableString ss = new SpannableString(text);
        // The quote rule wins: if any double quote is present, the '送' rule is never tried, even
        // when there is only one quote and nothing gets styled.
        int s = text.indexOf("\"");
        if (s != -1) {
            int e = text.lastIndexOf("\"");
            if (e > s) {
                // The span runs from the first quote up to, but not including, the last one. For
                // a"b"c (quotes at 1 and 3) it covers the opening quote and b; the closing quote
                // stays unstyled.
                ss.setSpan(new TextAppearanceSpan(context, R.style.deposit_activity_gift), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.freeGiftText.setText(ss, TextView.BufferType.SPANNABLE);
                return true;
            }
        } else if (text.contains("送")) {
            // The span starts just after the character. For 充100送20 the '送' sits at index 4, so
            // indexes 5 to 6, the "20", are styled.
            s = text.indexOf("送") + 1;
            ss.setSpan(new TextAppearanceSpan(context, R.style.deposit_activity_gift), s, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.freeGiftText.setText(ss, TextView.BufferType.SPANNABLE);
            return true;
        }
        return false;
    }

    private class DepositViewHolder {
        RelativeLayout background;
        TextView nameText;
        TextView freeGiftText;
    }
}

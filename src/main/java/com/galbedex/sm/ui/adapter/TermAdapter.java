/*
 * Lists a caller-supplied array of choice strings as fixed-height popup rows. Checked rows are
 * highlighted with an accent color and a visible icon. Nothing is checked until select is called.
 * select marks one position true and all others false but does not redraw, so the list reflects it
 * only after notifyDataSetChanged.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.sm.R;

public class TermAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] choices;
    private TermViewHolder holder;
    private Context context;
    private SparseBooleanArray checked;

    public TermAdapter(Context context, String[] choices) {
        this.context = context;
        this.choices = choices;
        inflater = LayoutInflater.from(this.context);

        // Starts empty; SparseBooleanArray.get returns false for missing keys, so every row starts
        // unselected.
        checked = new SparseBooleanArray();
    }

    public void select(int selectedPosition) {
        for (int i = 0; i < choices.length; i++) {
            if (selectedPosition == i) checked.put(i, true);
            else checked.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return choices.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers read the choice text from the array they passed
        // in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_question_popup, null);
            // Rows are 45 dp high, converted to pixels for this screen. The params are set here
            // because a view inflated with no parent gets no layout params from its XML root.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 45)));
            holder = new TermViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.item_ques_choice_txt);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_ques_choice_img);
            convertView.setTag(holder);
        } else {
            holder = (TermViewHolder) convertView.getTag();
        }
        holder.label.setText(choices[position]);
        // Both branches set the color and icon visibility, so recycled rows never keep the other
        // state.
        if (checked.get(position)) {
            holder.label.setTextColor(Color.parseColor("#db4852"));
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.label.setTextColor(Color.parseColor("#646464"));
            holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class TermViewHolder {
        TextView label;
        ImageView icon;
    }
}

/*
 * Drives a horizontal TwoWayGridView of star-sign or zodiac names as a single-choice row of check
 * boxes. The constructor picks the name array from the action code, registers itself as the grid's
 * click listener and selects index 0. The one selected index is stored in a map under key 0.
 * Clicks and setSelectedPosition update it and redraw, but only clicks report to the listener.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayAbsListView;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayAdapterView;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayGridView;

import java.util.Map;

public class StarsignOrZodiacTwoWayGridAdapter extends BaseAdapter implements TwoWayAdapterView.OnItemClickListener {
    private Context context;
    private LayoutInflater inflater;
    private String[] names;
    private OnSelectionListener listener;
    /**
     * Holds a single entry mapping key 0 to the selected index. getView and onItemClick unbox it,
     * so the key must stay present; nothing here removes it.
     */
    private Map<Integer, Integer> selected;

    @Override
    public Object getItem(int position) {
        return getNameAt(position);
    }

    public StarsignOrZodiacTwoWayGridAdapter(Context context, int action, TwoWayGridView zodiacGird, OnSelectionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Action 8 loads star-sign names and 7 loads zodiac names; any other value leaves names
        // null, so getCount returns zero.
        if (action == 8) {
            names = context.getResources().getStringArray(R.array.starsign_name);
        } else if (action == 7) {
            names = context.getResources().getStringArray(R.array.zodiac_name);
        }
        zodiacGird.setOnItemClickListener(this);
        this.listener = listener;
        selected = new ArrayMap<>();
        selected.put(0, 0);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Out-of-range indexes are ignored: with n names, only 0 to n-1 is accepted and anything
        // else changes nothing.
        if (selectedPosition > -1 && selectedPosition < names.length) {
            selected.put(0, selectedPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return names != null ? names.length : 0;
    }

    public String getNameAt(int index) {
        return names != null ? names[index] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StarsignViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_starsign_or_zodiac_tw_grid, parent, false);
            // Each new cell gets TwoWayAbsListView params, sized to its content in width and to
            // the grid's full height.
            convertView.setLayoutParams(new TwoWayAbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new StarsignViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_starsign_or_tarot);
            convertView.setTag(holder);
        } else {
            holder = (StarsignViewHolder) convertView.getTag();
        }
        holder.checkBox.setText(getNameAt(position));
        // Both branches set the check state, so a recycled check box never keeps an old check.
        if (position == selected.get(0)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id) {
        // A click on the cell that is already selected does nothing and skips the listener; every
        // other click calls the listener, which therefore must not be null.
        if (position != selected.get(0)) {
            selected.put(0, position);
            notifyDataSetChanged();
            listener.onSelected(position);
        }
    }

    public interface OnSelectionListener {
        public void onSelected(int position);
    }

    private class StarsignViewHolder {
        CheckBox checkBox;
    }
}

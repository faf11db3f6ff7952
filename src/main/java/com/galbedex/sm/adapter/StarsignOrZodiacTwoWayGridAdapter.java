/*
 * Lists either star-sign or zodiac names in a two-way grid and keeps one cell checked. The
 * constructor picks the string array by info type, registers itself as the grid's item click
 * handler, and starts with position 0 selected. Taps and setSelected both write the selection into
 * selectedMap under key 0 and redraw. Only a tap on a different cell calls the SelectionListener.
 */
package com.galbedex.sm.adapter;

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

/**
 * 星座或生肖列表
 */
public class StarsignOrZodiacTwoWayGridAdapter extends BaseAdapter
                                            implements TwoWayAdapterView.OnItemClickListener {

	private Context context;

    private LayoutInflater inflater;

    private String[] items;

    private SelectionListener listener;

    /**
     * Only key 0 is used; its value is the selected position.
     */
    private Map<Integer, Integer> selectedMap;

    public StarsignOrZodiacTwoWayGridAdapter(Context context, int infoType,
                                             TwoWayGridView gridView,
                                             SelectionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Type 8 loads star signs and 7 loads zodiac names; any other value leaves items null, so
        // getCount returns 0.
        if (infoType == 8) {// 星座
            items = context.getResources().getStringArray(R.array.starsign_name);
        } else if (infoType == 7) {// 生肖
            items = context.getResources().getStringArray(R.array.zodiac_name);
        }
        gridView.setOnItemClickListener(this);
        this.listener = listener;
        selectedMap = new ArrayMap<Integer, Integer>();
        // Position 0 starts selected before any tap or setSelected call.
        selectedMap.put(0, 0);
    }

    public void setSelected(int position) {
        // Out-of-range positions are ignored with no redraw; a valid one redraws but does not call
        // the listener.
        if (position > -1 && position < items.length) {
            selectedMap.put(0, position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    public String getItemText(int position) {
        return items != null ? items[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_starsign_or_zodiac_tw_grid,
                                            parent, false);
            // Cells use the two-way grid's own LayoutParams: width wraps the text and height fills
            // the row.
            convertView.setLayoutParams(new TwoWayAbsListView.LayoutParams(
                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_starsign_or_tarot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.checkBox.setText(getItemText(position));
        // Both branches set the state because a recycled cell keeps the checked state of whatever
        // it showed before.
        if (position == selectedMap.get(0)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id) {
        // Tapping the already selected cell does nothing, so the listener fires only on a change,
        // after the grid is told to redraw.
        if (position != selectedMap.get(0)) {
            selectedMap.put(0, position);
            notifyDataSetChanged();
            // 回调监听器
            listener.onSelected(position);
        }
    }

    private class ViewHolder {
        CheckBox checkBox;
    };

    public interface SelectionListener {
        void onSelected(int position);
    }
}

/*
 * Shows a list of text choices in which at most one row is marked with a check icon and its own
 * text colour. setSelected rewrites the flag for every index, and getView reads the flags to pick
 * each row's text colour and icon visibility.
 */
package com.galbedex.sm.adapter;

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
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the most recently bound row; each getView call overwrites it.
	 */
	private ViewHolder holder;
	private String[] items;
	private SparseBooleanArray checked;

	public TermAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
		checked = new SparseBooleanArray();
	}

	public void setSelected(int position) {
		// Marks only the given index true; an out-of-range position leaves every row unmarked.
		// Nothing redraws here, so the caller must refresh the list afterwards.
		for (int i = 0; i < items.length; i++) {
			if (position == i) {
				checked.put(i, true);
			} else {
				checked.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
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
			// Rows are a fixed 45dp tall and span the list width.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					ScreenUtils.dip2px(context, 45)));
			holder = new ViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.item_ques_choice_txt);
			holder.check = (ImageView) convertView
					.findViewById(R.id.item_ques_choice_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(items[position]);
		// Indexes never set read as false, so before any setSelected call no row is marked.
		if (checked.get(position)) {
			holder.text.setTextColor(Color.parseColor(""));
			holder.check.setVisibility(View.VISIBLE);

		} else {
			holder.text.setTextColor(Color.parseColor(""));
			holder.check.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView text;
		ImageView check;
	}
}

/*
 * Shows a fixed five-option rating list, where each row has a radio button, a label and a star
 * bar. The two arrays are parallel: label i goes with star count ratings[i], from 5 down to 1. The
 * first row starts checked, and select moves the check to one row. Rows redraw only after the
 * adapter is notified.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbedex.sm.R;

public class EvaluationChoiceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] creditArrays = { "非常满意", "满意", "一般", "差", "很差" };
	private int[] ratings = { 5, 4, 3, 2, 1 };
	/**
	 * Shared by every getView call and reassigned for each row, so it only holds the most recently
	 * bound row.
	 */
	private EvaluationViewHolder holder;
	private SparseBooleanArray checked;

	public EvaluationChoiceAdapter(Context context) {
		inflater = LayoutInflater.from(context);

		checked = new SparseBooleanArray();
		for (int i = 0; i < creditArrays.length; i++) {
			// Row 0, the five-star option, is checked at start.
			if (i == 0) {
				checked.put(i, true);
			} else {
				checked.put(i, false);
			}
		}
	}

	/**
	 * Does not call notifyDataSetChanged; a position outside 0 to 4 leaves every row unchecked.
	 */
	public void select(int position) {
		for (int i = 0; i < creditArrays.length; i++) {
			if (i == position) {
				checked.put(i, true);
			} else {
				checked.put(i, false);
			}
		}
	}

	public int[] getRatings() {
		return ratings;
	}

	@Override
	public int getCount() {
		return creditArrays.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adopt_item, null);
			holder = new EvaluationViewHolder();
			holder.radio = (RadioButton) convertView.findViewById(R.id.adopt_radio);
			holder.text = (TextView) convertView.findViewById(R.id.adopt_radio_txt);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.adopt_rating);
			convertView.setTag(holder);
		} else {
			holder = (EvaluationViewHolder) convertView.getTag();
		}
		// Every bind sets the radio state, label and stars, so recycled rows never keep stale
		// values.
		holder.radio.setChecked(checked.get(position));
		holder.text.setText(creditArrays[position]);
		holder.ratingBar.setRating(ratings[position]);
		return convertView;
	}

	public class EvaluationViewHolder {

		RadioButton radio;
		TextView text;
		RatingBar ratingBar;
	}
}

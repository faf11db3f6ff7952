/*
 * Lists five fixed satisfaction choices, each with a radio button, a label and a star rating, for
 * picking one rating. checkedStates records which row is checked: the first row starts checked,
 * and selectPosition moves the single check. The list must be redrawn after selectPosition for
 * getView to show the change. ratings and labels match by index.
 */
package com.galbedex.sm.adapter;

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

/**
 * 评论选项的适配器，带RatingBar的那种
 */
public class EvaluationChoiceAdapter extends BaseAdapter {

	/**
	 * Star value per row, paired with labels by index: row 0 is 5 stars with the first label, and
	 * row 4 is 1 star.
	 */
	private int[] ratings = new int[] { 5, 4, 3, 2, 1 };
	private String[] labels = new String[] { "非常满意", "满意", "一般", "差", "很差" };

	private LayoutInflater inflater;
	private SparseBooleanArray checkedStates;
	private ChoiceViewHolder holder;

	public EvaluationChoiceAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		checkedStates = new SparseBooleanArray();
		for (int i = 0; i < labels.length; i++) {
			if (i == 0) {
				checkedStates.put(i, true);
			} else {
				checkedStates.put(i, false);
			}
		}
	}

	/**
	 * Marks only this position as checked and clears the other four; a position outside 0 to 4
	 * leaves all rows unchecked. The adapter is not notified here.
	 */
	public void selectPosition(int position) {
		for (int i = 0; i < labels.length; i++) {
			if (i == position) {
				checkedStates.put(i, true);
			} else {
				checkedStates.put(i, false);
			}
		}
	}

	/**
	 * Returns the array itself, so a caller can turn the selected position into a rating; position
	 * 2 gives 3.
	 */
	public int[] getRatings() {
		return ratings;
	}

	@Override
	public int getCount() {
		return labels.length;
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
			holder = new ChoiceViewHolder();
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.adopt_radio);
			holder.labelText = (TextView) convertView.findViewById(R.id.adopt_radio_txt);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.adopt_rating);
			convertView.setTag(holder);
		} else {
			holder = (ChoiceViewHolder) convertView.getTag();
		}
		// The radio state is taken from checkedStates on every bind, so a recycled row always
		// shows the current selection.
		holder.radioButton.setChecked(checkedStates.get(position));
		holder.labelText.setText(labels[position]);
		holder.ratingBar.setRating(ratings[position]);
		return convertView;
	}

	public class ChoiceViewHolder {
		TextView labelText;
		RadioButton radioButton;
		RatingBar ratingBar;
	}

}

/*
 * Sub-adapter for a vlayout DelegateAdapter whose rows map one-to-one onto a data list, with no
 * header or footer rows. Subclasses bind each row through onBindItemViewHolder. The base class
 * wires the item click listener and records in isLoadComplete whether an added batch ended the
 * data.
 */
package com.galbedex.baseproject.views.widget.rv;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * vlayout子适配器的基类，管理数据列表和条目点击
 */
public abstract class BaseVLayoutAdapter<T> extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
	private OnRvItemClickListener itemClickListener;
	private List<T> data;
	private boolean isLoadComplete;

	public BaseVLayoutAdapter() {
		super();
		data = new ArrayList<T>();
	}

	abstract protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

	@Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// The position here is also the data index, since getItemCount counts only data.
		onBindItemViewHolder(holder, position);
		if (itemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The position is captured at bind time, so the click reports the index the
					// row had when it was last bound.
					itemClickListener.onClick(holder, position);
				}
			});
		}
	}

	public void addDataList(List<T> datas) {
		if (datas == null || datas.isEmpty()) {
			// When nothing is added, the last row is rebound and the data stays the same.
			notifyItemChanged(getItemCount() - 1);
		} else {
			int lastItem = this.data.size();
			this.data.addAll(datas);
			// A batch size that is not a multiple of 10 marks the data complete. cleanData()
			// resets the flag.
			if (datas.size() % 10 != 0) {
				isLoadComplete = true;
			}
			if (lastItem == 0) {
				notifyDataSetChanged();
			} else {
				// With no header rows the insert range starts at the old size; e.g. 5 existing
				// items and 10 new ones notify 10 inserts from position 5.
				notifyItemRangeInserted(lastItem, datas.size());
			}
		}
	}

	public boolean isLoadComplete() {
		return isLoadComplete;
	}

	public void addData(T data) {
		List<T> datas = new ArrayList<T>();
		datas.add(data);
		addDataList(datas);
	}

	public void cleanData() {
		if (data != null) {
			data.clear();
		}
		isLoadComplete = false;
	}

	public void setData(List<T> datas) {
		// Keeps the caller's list itself, so later appends go into that list.
		this.data = datas;
	}

	public void setItemClickListener(OnRvItemClickListener clickListener) {
		this.itemClickListener = clickListener;
	}

	@Override public int getItemCount() {
		int itemCount = 0;
		itemCount += data.size();
		return itemCount;
	}

	public List<T> getData() {
		return data;
	}


	public interface OnRvItemClickListener {
		void onClick(RecyclerView.ViewHolder holder, int postion);
	}
}

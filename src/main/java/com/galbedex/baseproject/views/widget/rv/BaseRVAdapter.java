/*
 * Adapter base that lays out fixed header views first, then data items, then an optional single
 * footer that reports load-more state. Positions map as headers 0..headViewCount-1, data at
 * position minus headViewCount, and the footer last; getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder all follow that map. Subclasses supply only item holders
 * and item binding. addDataList and the show* methods set the footer state, and the default footer
 * binding applies it each time the footer row is bound.
 */
package com.galbedex.baseproject.views.widget.rv;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.baseproject.R;
import com.galbedex.baseproject.views.widget.custom.CustomProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持头部和加载尾部的RecyclerView适配器
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter {
	protected OnRvItemClickListener itemClickListener;
	/**
	 * One of the FOOTER_* codes; it starts as FOOTER_LOADING.
	 */
	protected int footerState;
	/**
	 * Adds the footer row to getItemCount; changing it does not notify the adapter.
	 */
	protected boolean isShowFooter = true;
	private List<T> data;
	private Context mContext;
	/**
	 * View type reserved for the footer row, so item types from subclasses must differ from it.
	 */
	private static final int FOOTER_TYPE = 1000002;
	protected static final int FOOTER_LOADING = 101;
	protected static final int FOOTER_NODATA = 102;
	protected static final int FOOTER_NET_ERROR = 103;
	protected static final int FOOTER_LOAD_ERROR = 104;
	protected static final int FOOTER_LOAD_COMPLETE = 105;
	/**
	 * Single footer holder, created on the first footer request and returned for every later one,
	 * so the show* methods always change the same views.
	 */
	private RecyclerView.ViewHolder footerHolder;

	private View footerView;

	private View.OnClickListener footerClickListener;
	private String loadingMsg;
	private String loadcompletedMsg;

	private String noDataMsg;

	private boolean isShowFooterLoading;

	private SparseArrayCompat<View> headViews;

	private SparseArrayCompat<RecyclerView.ViewHolder> headViewHolders;

	/**
	 * Headers also use view types 0..headViewCount-1, so subclass item types must stay outside
	 * that range or onCreateViewHolder returns a header holder for them.
	 */
	private int headViewCount = 0;

	public int getHeadViewCount() {
		return headViewCount;
	}

	public BaseRVAdapter() {
		super();
		footerState = FOOTER_LOADING;
		data = new ArrayList<T>();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The first parent's context is kept for inflating the footer and for getContext().
		if (mContext == null) {
			mContext = parent.getContext();
		}
		RecyclerView.ViewHolder holder = null;
		if (viewType == FOOTER_TYPE) {
			if (footerView == null) {
				// The footer click listener is attached only here, so setFooterClickListener must
				// be called before the footer is first created.
				initFooterView(mContext, parent);
			}
			holder = footerHolder;
		} else {
			if (headViewCount != 0) {
				// A header's view type equals its position, which is also its key in
				// headViewHolders, so the loop only confirms the key and returns the
				// caller-supplied holder.
				if (viewType < headViewCount) {
					for (int i = 0; i < headViewCount; i++) {
						if (i == viewType) {
							holder = headViewHolders.get(viewType);
							return holder;
						}
					}
				}
				holder = onCreateItemViewHolder(parent, viewType);
			} else {
				holder = onCreateItemViewHolder(parent, viewType);
			}
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// hasFooter removes the footer row from the data range; e.g. 2 headers, 3 items and a
		// footer give 6 rows, with data at positions 2..4 mapped to dataPosition 0..2 and the
		// footer at 5.
		int hasFooter = isShowFooter ? 1 : 0;
		if (position < headViewCount) {
			onBindHeadViewHolder(holder, position);
		} else if (position >= headViewCount && position <= getItemCount() - 1 - hasFooter) {// 如果
																							// 使用者
																							// 添加
																							// 了
																							// headView
			final int dataPosition = position - headViewCount;
			// Subclasses receive the data index together with the view type of the adapter
			// position.
			onBindItemViewHolder(holder, dataPosition, getItemViewType(position));
			if (itemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// dataPosition is fixed at bind time, so the click reports the index the
						// row had when it was last bound.
						itemClickListener.onClick(holder, dataPosition);
					}
				});
			}
		}
		if (isShowFooter && position == getItemCount() - 1) {
			// When a subclass does not handle the footer, the stored state is shown once. It then
			// goes back to loading (error states stay), so the next bind shows loading unless a
			// state is set again.
			if (!onBindFooterViewHolder(holder, position)) {
				if (footerState == FOOTER_LOADING) {
					showFooterLoading();
				} else if (footerState == FOOTER_LOAD_ERROR) {
					showFooterError();
				} else if (footerState == FOOTER_NET_ERROR) {
					showFooterNoNetWork();
				} else if (footerState == FOOTER_NODATA) {
					showFooterNoData();
				} else if (footerState == FOOTER_LOAD_COMPLETE) {
					showFooterLoadCompleted();
				}
				if (footerState != FOOTER_LOAD_ERROR && footerState != FOOTER_NET_ERROR) {
					footerState = FOOTER_LOADING;
				}
			}
		}
	}

	/**
	 * Return true to bind the footer in the subclass; false applies the stored footerState to the
	 * default views.
	 */
	protected boolean onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
		return false;
	}

	protected void onBindHeadViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public int getItemCount() {
		int itemCount = 0;
		if (headViewCount != 0) {
			itemCount += headViewCount;
		}
		if (isShowFooter) {
			itemCount += 1;
		}
		itemCount += data.size();
		return itemCount;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer is the last row only while isShowFooter is set; otherwise the last row holds
		// data.
		if (!isShowFooter || position != getItemCount() - 1) {
			if (headViewCount > 0) {
				if (position >= headViewCount) {
					return getRealItemType(position);
				}
			} else {
				return getRealItemType(position);
			}
		} else {
			return FOOTER_TYPE;
		}
		// Reached only for header positions, whose type is their own position.
		return position;
	}

	/**
	 * Receives the adapter position with headers counted; by default each row gets its own type,
	 * so holders are not shared between positions.
	 */
	public int getRealItemType(int position) {
		return position;
	}

	public int getFooterState() {
		return footerState;
	}

	abstract protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition, int viewType);

	abstract protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

	public void addHeader(View headView, RecyclerView.ViewHolder holder) {
		if (headView == null || holder == null) {
			return;
		}
		if (headViews == null) {
			headViews = new SparseArrayCompat<View>();
			headViewHolders = new SparseArrayCompat<RecyclerView.ViewHolder>();
		}
		headViews.append(headViewCount, headView);
		headViewHolders.append(headViewCount, holder);
		headViewCount++;
	}

	public void addDataList(List<T> datas) {
		if (datas == null || datas.isEmpty()) {
			// When nothing is added, the last row (the footer when shown) is rebound so it shows
			// the current state.
			notifyItemChanged(getItemCount() - 1);
		} else {

			int lastItem = this.data.size();
			this.data.addAll(datas);
			// A batch size that is not a multiple of 10 marks the end of data; e.g. 7 items switch
			// the footer to load-complete, while 10 or 20 keep it loading. A single addData call
			// is a batch of one, so it always marks complete.
			if (datas.size() % 10 != 0) {
				footerState = FOOTER_LOAD_COMPLETE;
			}
			if (lastItem == 0) {
				notifyDataSetChanged();
			} else {
				// The insert range is offset by the headers; e.g. 2 headers, 5 existing items and
				// 10 new ones notify 10 inserts starting at position 7.
				notifyItemRangeInserted(lastItem + getHeadViewCount(), datas.size());
			}
		}
	}

	public void addData(T data) {
		List<T> datas = new ArrayList<T>();
		datas.add(data);
		addDataList(datas);
	}

	public void cleanData() {
		if (data != null) {
			// Clears in place without notifying the adapter and leaves footerState as it was.
			data.clear();
		}
	}

	public void setData(List<T> datas) {
		// Keeps the caller's list itself, so later appends go into that same list.
		this.data = datas;
	}

	public void setItemClickListener(OnRvItemClickListener clickListener) {
		this.itemClickListener = clickListener;
	}

	public Context getContext() {
		return mContext;
	}

	public List<T> getData() {
		return data;
	}

	public void showFooterView(boolean showFooter) {
		this.isShowFooter = showFooter;
	}

	public void setFooterClickListener(View.OnClickListener footerClickListener) {
		this.footerClickListener = footerClickListener;
	}

	public interface OnRvItemClickListener {
		void onClick(RecyclerView.ViewHolder holder, int postion);
	}

	private void initFooterView(Context context, ViewGroup parent) {
		this.footerView = LayoutInflater.from(context).inflate(R.layout.ablistview_footview, parent, false);
		footerHolder = new DefaultFooterHolder(footerView);
		if (footerClickListener != null) {
			footerHolder.itemView.setOnClickListener(footerClickListener);
		}
	}

	public SparseArrayCompat<RecyclerView.ViewHolder> getHeadViewHolders() {
		return headViewHolders;
	}

	public void unShowFooterView() {
		this.isShowFooter = false;
	}

	// 尾部布局，显示加载状态文字和进度
	static class DefaultFooterHolder extends RecyclerView.ViewHolder {
		public TextView load_more_text;
		public CustomProgressView footer_loading;

		DefaultFooterHolder(View view) {
			super(view);
			load_more_text = (TextView) itemView.findViewById(R.id.footview_text);
			footer_loading = (CustomProgressView) itemView.findViewById(R.id.footer_loading);
		}

	}

	public void setLoadingMsg(String loadingMsg) {
		this.loadingMsg = loadingMsg;
	}

	public void setLoadcompletedMsg(String completedMsg) {
		this.loadcompletedMsg = completedMsg;

	}

	public void setNoDataMsg(String noDataMsg) {
		this.noDataMsg = noDataMsg;
	}

	public void showFooterNoData() {
		isShowFooterLoading = false;
		// Until the footer holder exists these methods change nothing, footerState included,
		// though isShowFooterLoading is still set.
		if (footerHolder instanceof DefaultFooterHolder) {
			DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
			holder.itemView.setVisibility(View.VISIBLE);
			holder.footer_loading.setVisibility(View.GONE);
			String msg = noDataMsg == null ? "没有数据" : noDataMsg;
			holder.load_more_text.setText(msg);
			holder.itemView.setEnabled(false);
			footerState = FOOTER_NODATA;
		}
	}

	public void showFooterLoadCompleted() {
		isShowFooterLoading = false;
		if (footerHolder instanceof DefaultFooterHolder) {
			DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
			holder.itemView.setVisibility(View.VISIBLE);
			holder.footer_loading.setVisibility(View.GONE);
			String msg = loadcompletedMsg == null ? "没有更多了" : loadcompletedMsg;
			holder.load_more_text.setText(msg);
			holder.itemView.setEnabled(false);
			footerState = FOOTER_LOAD_COMPLETE;

		}
	}

	public void showFooterLoading() {
		isShowFooterLoading = true;
		if (footerHolder instanceof DefaultFooterHolder) {
			DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
			holder.itemView.setVisibility(View.VISIBLE);
			holder.footer_loading.setVisibility(View.VISIBLE);
			String msg = loadingMsg == null ? "正在加载中..." : loadingMsg;
			holder.load_more_text.setText(msg);
			holder.itemView.setEnabled(false);
			footerState = FOOTER_LOADING;

		}
	}

	public boolean isShowFooterLoading() {
		return isShowFooterLoading;
	}

	public void showFooterError() {
		isShowFooterLoading = false;
		if (footerHolder instanceof DefaultFooterHolder) {
			DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
			holder.itemView.setVisibility(View.VISIBLE);
			holder.footer_loading.setVisibility(View.GONE);
			holder.load_more_text.setText("点击重新加载");
			// The error footer is the only enabled state, so the footer click listener only gets
			// taps while it shows the reload prompt.
			holder.itemView.setEnabled(true);
			footerState = FOOTER_LOAD_ERROR;
		}
	}

	public void showFooterNoNetWork() {
		isShowFooterLoading = false;
		if (footerHolder instanceof DefaultFooterHolder) {
			DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
			holder.itemView.setVisibility(View.VISIBLE);
			holder.footer_loading.setVisibility(View.GONE);
			holder.load_more_text.setText("当前网络不可用");
			holder.itemView.setEnabled(false);
			footerState = FOOTER_NET_ERROR;
		}
	}

	public void hideFooter() {
		if (footerHolder instanceof DefaultFooterHolder) {
			DefaultFooterHolder holder = (DefaultFooterHolder) footerHolder;
			// Only hides the view; the footer row still counts in getItemCount, and the next
			// default footer bind makes it visible again.
			holder.itemView.setVisibility(View.GONE);
		}
	}

}

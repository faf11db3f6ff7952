/*
 * Shows one page of an emoji grid. The constructor copies, out of the shared list, the slice that
 * belongs to the given page index. getView then shows each map's "image" entry as a drawable
 * resource.
 */
package com.galbedex.sm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galbedex.sm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 表情网格适配器，每页显示一段表情
 */
public class ExpressAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> items;
	private ExpressViewHolder holder;
	/**
	 * Number of emojis on one page.
	 */
	private final int pageSize=28;

	public ExpressAdapter(Context ctx, List<Map<String, Object>> items, int position) {
		this.context = ctx;
		this.items = new ArrayList<Map<String, Object>>();
		// Page index times page size picks the slice: page 2 covers items 56 to 83. The loop stops
		// at the end of the list, so the last page can be shorter and a page past the end is
		// empty.
		int start = position * pageSize;
		int end=start+pageSize;
		while (start<items.size()&&start<end) {
			this.items.add(items.get(start));
			start++;
		}
	}

	@Override
	public int getCount() {
		return items.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.chatgrid_item, null);
			holder = new ExpressViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ExpressViewHolder) convertView.getTag();
		}
		// Each map must hold an Integer resource id under "image", since it is cast directly.
		int id = (Integer) items.get(position).get("image");
		holder.imageView.setImageResource(id);
		return convertView;
	}

	class ExpressViewHolder {

		ImageView imageView;

	}

}

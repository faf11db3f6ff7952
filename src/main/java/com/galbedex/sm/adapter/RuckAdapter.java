/*
 * Binds a list of string-keyed maps to rows of the recharge item layout, each row showing an image
 * resource, a name and an optional gold amount. getView inflates a row only when no recycled view
 * is given and caches its three child views in a holder stored as the view's tag. On reuse it
 * reads them back from that tag before filling them from the map at that position.
 */
package com.galbedex.sm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;

import java.util.List;
import java.util.Map;

public class RuckAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<Map<String, Object>> items;
	
	private LayoutInflater inflater;
	
	private RuckItemHolder holder;
	
	public RuckAdapter(Context context , List<Map<String, Object>> items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return items != null ? items.size() : 0;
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
		if(convertView == null){
			convertView = inflater.inflate(R.layout.recharge_item, null);
			holder = new RuckItemHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.headre_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.namere_text);
			holder.goldText = (TextView) convertView.findViewById(R.id.records_of_gold_txt);
			convertView.setTag(holder);
		}else{
			holder = (RuckItemHolder) convertView.getTag();
		}
		// The "imgid" value must be a non-null Integer, or the unboxing cast throws.
		int img_id = (Integer) items.get(position).get("imgid");
		holder.headImage.setImageResource(img_id);
		String name = (String) items.get(position).get("name");
		holder.nameText.setText(name);
		String golds = (String) items.get(position).get("golds");
		// A null or empty gold string hides the gold text. The else branch makes it visible again
		// because a recycled row may have been hidden by an earlier item.
		if(TextUtils.isEmpty(golds)){
			holder.goldText.setVisibility(View.GONE);
		}else{
			holder.goldText.setText(golds);
			holder.goldText.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	
	class RuckItemHolder{
		ImageView headImage;
		
		TextView nameText;
		
		TextView goldText;
	}

}

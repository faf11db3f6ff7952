/*
 * Lists self-test groups, each row showing a group name above a nested grid of that group's
 * entries. Each bind creates a new SelfButtonAdapterTwo for the row's grid, so grid cells size
 * themselves and handle taps as that adapter defines.
 */
package com.galbedex.sm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.MyGridView;
import com.galbedex.sm.ui.views.test.ClassicTestActivity;

import java.util.List;

public class SelfTestingAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * Groups use ClassicTestActivity's ParentSelfTesting type, not the one nested in
	 * SelfButtonAdapterTwo. Only typeName and selfTestings are read.
	 */
	private List<ClassicTestActivity.ParentSelfTesting> parents;
	
	private LayoutInflater inflater;
	
	private SelfTestingItemHolder holder;
	
	public SelfTestingAdapter(Context context , List<ClassicTestActivity.ParentSelfTesting> parents){
		this.context = context;
		this.parents = parents;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return parents != null ? parents.size() : 0;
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
			convertView = inflater.inflate(R.layout.selftesting_item, null);
			holder = new SelfTestingItemHolder();
			holder.typeNameText = (TextView) convertView.findViewById(R.id.test_type_name_txt);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.test_gridview);
			convertView.setTag(holder);
		}else{
			holder = (SelfTestingItemHolder) convertView.getTag();
		}
		ClassicTestActivity.ParentSelfTesting parentSelfTesting = parents.get(position);
		// A null group leaves a recycled row showing the previous group's name and grid.
		if(parentSelfTesting != null){
			holder.typeNameText.setText(parentSelfTesting.typeName);
			// The grid adapter is rebuilt on every bind, which also recomputes the cell size from
			// the screen width.
			SelfButtonAdapterTwo btnAdapter = new SelfButtonAdapterTwo(context, parentSelfTesting.selfTestings);
			holder.gridView.setAdapter(btnAdapter);
			
		}
		return convertView;
	}
	class SelfTestingItemHolder{
		TextView typeNameText;
		
		MyGridView gridView;
	}

}

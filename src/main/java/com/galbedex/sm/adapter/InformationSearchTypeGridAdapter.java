/*
 * Builds a grid of search categories from resource arrays. Index 0 loads the first-level label,
 * icon and background arrays, and any other index loads the second-level ones. The constructor
 * copies the ids into plain arrays and recycles the TypedArrays. getView then sets each cell's
 * label, puts a 62dp icon to the right of the text and recolors one layer of the cell background.
 */
package com.galbedex.sm.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.sm.R;

/**
 * 
 * 分类搜索界面，GridView适配器
 */
public class InformationSearchTypeGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private String[] labels;
	/**
	 * iconIds holds drawable ids and backgroundIds holds color ids; both match labels by position.
	 */
	private int[] iconIds;
	private int[] backgroundIds;
	private int iconSize;

	/**
	 * 构造方法中初始化数据
	 * @param context	上下文
	 * @param index		0为一级分类，其他为二级分类
	 */
	public InformationSearchTypeGridAdapter(Context context,int index){
		this.context=context;
		inflater=LayoutInflater.from(context);
		TypedArray labelsArray=null;
		TypedArray iconsArray=null;
		TypedArray backgroundArray=null;
		if(index==0){
			labelsArray= context.getResources().obtainTypedArray(R.array.information_type_label);
			iconsArray=context.getResources().obtainTypedArray(R.array.information_type_icon);
			backgroundArray=context.getResources().obtainTypedArray(R.array.information_type_bg);
		}else{
			labelsArray= context.getResources().obtainTypedArray(R.array.information_subtype_label);
			iconsArray=context.getResources().obtainTypedArray(R.array.information_subtype_icon);
			backgroundArray=context.getResources().obtainTypedArray(R.array.information_subtype_bg);
		}
		labels=new String[labelsArray.length()];
		iconIds=new int[iconsArray.length()];
		backgroundIds=new int[backgroundArray.length()];
		// The loop runs over the icon array's length, so the label and background arrays must have
		// at least as many entries. Label entries are string resource ids, read through getString.
		for (int i=0;i<iconsArray.length();i++) {
			labels[i]=context.getResources().getString(labelsArray.getResourceId(i, 0)) ;
			iconIds[i]=iconsArray.getResourceId(i, 0);
			backgroundIds[i]=backgroundArray.getResourceId(i, 0);
		}
		// The TypedArrays are recycled only after every id has been copied out; they must not be
		// read after this.
		labelsArray.recycle();
		iconsArray.recycle();
		backgroundArray.recycle();
		//dp转px
		iconSize=ScreenUtils.dip2px(context,62);
	}
	
	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		// A cell has no data object; callers work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LabelViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_information_classified_search_type_grid, parent, false);
			holder=new LabelViewHolder();
			holder.labelText= (TextView) convertView.findViewById(R.id.tv_information_type);
			convertView.setTag(holder);
		}else{
			holder=(LabelViewHolder) convertView.getTag();
		}
		holder.labelText.setText(labels[position]);
		Drawable iconDrawable = ContextCompat.getDrawable(context, iconIds[position]);  
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to the
		// 62dp square first.
		iconDrawable.setBounds(0, 0, iconSize, iconSize);
		holder.labelText.setCompoundDrawables(null, null, iconDrawable ,null);
		// The cell background must be a LayerDrawable whose item_bg layer is a GradientDrawable.
		// mutate keeps the color change from reaching other cells that share the same drawable
		// state.
		GradientDrawable bgDrawable=(GradientDrawable) ((LayerDrawable)holder.labelText.getBackground().mutate()).findDrawableByLayerId(R.id.item_bg);
		bgDrawable.setColor(context.getResources().getColor(backgroundIds[position]));
		
		return convertView;
	}

	private class LabelViewHolder{
		private TextView labelText;
	}
}

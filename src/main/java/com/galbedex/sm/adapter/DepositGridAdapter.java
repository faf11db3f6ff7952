/*
 * Feeds a grid of deposit options from a list of PrepaidJsonB entries, showing every entry except
 * the last one. For each cell, getView reuses a GridViewHolder, writes the entry name, and picks
 * one of two looks: a plain background with the gift text hidden, or an activity background with
 * the gift text shown. applyGiftSpan styles part of the gift text and reports whether it set the
 * text, so getView falls back to the raw string when it did not.
 */
package com.galbedex.sm.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.PrepaidJsonB;
import com.galbedex.sm.R;

import java.util.List;

/**
 * 
 * 充值主界面，GridView适配器
 */
public class DepositGridAdapter extends BaseAdapter {

	private List<PrepaidJsonB> items;
	private Context context;
	private LayoutInflater inflater;

	
	public DepositGridAdapter(Context ctx, LayoutInflater inflater,List<PrepaidJsonB> items){
		this.context=ctx;
		this.inflater=inflater;
		this.items=items;
	}
	
	@Override
	public int getCount() {
		//最后一项不在网格中显示
		return  items==null?0:items.size()-1;
	}

	@Override
	public Object getItem(int position) {
		return getGridItem(position);
	}

	/**
	 * Grid positions map straight to list indices; returns null when the adapter was built without
	 * a list.
	 */
	public PrepaidJsonB getGridItem(int position) {
	    return items==null?null:items.get(position);
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_deposit_gird, parent, false);
			holder=new GridViewHolder();
			holder.background=(RelativeLayout) convertView.findViewById(R.id.rl_bg);
			holder.nameText=(TextView) convertView.findViewById(R.id.tv_name);
			holder.freeGiftText=(TextView) convertView.findViewById(R.id.tv_free_gift);
			convertView.setTag(holder);
		}else{
			holder=(GridViewHolder) convertView.getTag();
		}
		
		PrepaidJsonB item = items.get(position);
		if(item!=null){
			String giftName=item.getFreegift();
			// An empty value and the literal "-1" both count as no gift, which gives the plain
			// background.
			if(TextUtils.isEmpty(giftName)||"-1".equals(giftName)){
				holder.background.setBackgroundResource(R.drawable.deposit_item_bg);
				holder.freeGiftText.setVisibility(View.GONE);
			}else{
				holder.background.setBackgroundResource(R.drawable.deposit_activity_item_bg);
				// applyGiftSpan returns false when the text has only one double quote, or has
				// neither a quote nor 送; the unstyled text is then set here.
				if(!applyGiftSpan(holder, giftName)){
					holder.freeGiftText.setText(giftName);
				}
				
				holder.freeGiftText.setVisibility(View.VISIBLE);
			}
			holder.nameText.setText(item.getName());
			
		}
		
		
		return convertView;
	}
	
	/**
	 * 对双引号内或“送”字之后的文字设置样式
	 * @param holder				ViewHolder
	 * @param giftName				原始名称
	 * @return						是否已设置样式文字
	 */
	private boolean applyGiftSpan(GridViewHolder holder,String giftName){
		boolean success=true;
		SpannableString ss=new SpannableString(giftName);
		int index=giftName.indexOf("\"");
		if(index!=-1){
			int lastIndex=giftName.lastIndexOf("\"");//可能只有一个双引号
			// Only two distinct quotes get styled; with a single quote the method reports failure
			// and does not try the 送 branch, because that branch is an else-if.
			if(lastIndex>index){
				TextAppearanceSpan colorSpan=new TextAppearanceSpan(context, R.style.deposit_activity_gift);
				// The span runs from the opening quote up to, but not including, the closing
				// quote: for a"bc"d, index 1 and lastIndex 4 style the three characters "bc.
				ss.setSpan(colorSpan, index, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.freeGiftText.setText(ss, TextView.BufferType.SPANNABLE);
			}else{
				success=false;
			}
		
		}else if(giftName.contains("送")){
			//对“送”字之后的文字设置样式
			TextAppearanceSpan colorSpan=new TextAppearanceSpan(context, R.style.deposit_activity_gift);
			// Styles everything after the first 送: in 充100送20 the 送 sits at index 4, so characters
			// 5 to 7, "20", get the style.
			ss.setSpan(colorSpan, giftName.indexOf("送")+1,giftName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.freeGiftText.setText(ss, TextView.BufferType.SPANNABLE);
		}else{
			success=false;
		}
		return success;
	}

	/**
	 * Keeps the three views of a cell so a recycled cell is rebound without findViewById.
	 */
	private class GridViewHolder{
		RelativeLayout background;
		TextView nameText;
		TextView freeGiftText;
	}

	

	


}

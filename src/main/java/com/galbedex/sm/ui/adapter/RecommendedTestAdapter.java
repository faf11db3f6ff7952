/*
 * Lists recommended fun tests in a vlayout linear block, with one row per item in the data given
 * at construction. Each row shows a title, view and reply counts and a photo, and tapping it opens
 * the test detail. Only the first row shows the header strip that leads to the full test list.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.test.FunTestDetailActivity;
import com.galbedex.sm.ui.views.test.FunTestMoreActivity;

import java.util.List;

public class RecommendedTestAdapter extends BaseVLayoutAdapter<SmAskQuestionJson>
{

	private Fragment fragment;

	public RecommendedTestAdapter(Fragment fragment,List<SmAskQuestionJson> recommendedTests)
	{
	 this.fragment=fragment;
	 setData(recommendedTests);
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
	{
		SparseArrayViewHolder holder=(SparseArrayViewHolder)viewHolder;
		// Visibility is set on every bind in both directions, so a recycled first-row holder loses
		// the header when it is reused for a later row.
		holder.getView(R.id.recommended_test02_layout).setVisibility(position==0?View.VISIBLE:View.GONE);
		// The listener is set on every row, but it can only be tapped where the header is visible,
		// which is position 0.
		holder.getView(R.id.recommended_test02_layout).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			Intent intent=new Intent(fragment.getContext(),FunTestMoreActivity.class);
			fragment.startActivity(intent);

			}
		});
		final SmAskQuestionJson item=getData().get(position);
		// The counts are turned into strings by concatenation before they are set.
		holder.setText(R.id.sub_test_title,item.getAskTitle()).setText(R.id.sub_test_look,item.getLookCount()+"").setText(R.id.sub_test_comment,item.getReplyCount()+"");
		ImageView imageView=(ImageView)holder.getView(R.id.sub_test_pic);
		// The default horizontal icon shows until the photo loads.
		ImageLoader.getInstance().load(fragment, HttpStringUtil.getImageRealUrl(item.getPhotoUrl()), imageView, R.drawable.icon_default_horizontal);
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(fragment.getContext(),FunTestDetailActivity.class);
				intent.putExtra("stId", item.getSmAskQuestionId());
				// Each branch stores the item's own kind, so the "kind" extra always equals
				// getKind(), and "stId" carries the question id.
				if(item.getKind() ==10){
					intent.putExtra("kind", 10);					
				}else if(item.getKind() ==11){
					intent.putExtra("kind", 11);					
				}else if(item.getKind() ==12){
					intent.putExtra("kind", 12);					
				}else{
					intent.putExtra("kind", item.getKind());
				}
				fragment.startActivity(intent);

			}
		});
	}

	@Override
	public LayoutHelper onCreateLayoutHelper()
	{
		return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_sub_test02_item, parent, false);
		return new SparseArrayViewHolder(view);
	}


	@Override
	public int getItemCount()
	{
		// There is one row per item, so an empty list shows nothing, not even the header strip.
		return getData().size();
	}
 
	
}

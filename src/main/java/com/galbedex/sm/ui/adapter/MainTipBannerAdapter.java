/*
 * Supplies a single vlayout block that holds a ConvenientBanner paging through the tip list given
 * at construction. With more than two tips, the banner turns automatically every five seconds and
 * shows centered page dots. Otherwise the dots are hidden and looping is turned off.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.galbedex.baseproject.dao.entity.Smmaintip;
import com.galbedex.baseproject.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

import java.util.List;

public class MainTipBannerAdapter extends BaseVLayoutAdapter<Smmaintip>
{

	private Activity activity;

	public MainTipBannerAdapter(Activity activity,List<Smmaintip> banners)
	{
		this.activity = activity;
		// Passing the list to setData is what lets getData() return it when binding.
		setData(banners);
	}

	@Override
	public LayoutHelper onCreateLayoutHelper()
	{
		new com.alibaba.android.vlayout.layout.SingleLayoutHelper();
		return new com.alibaba.android.vlayout.layout.SingleLayoutHelper();

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View inflate = LayoutInflater.from(activity).inflate(R.layout.vlayout_banner, parent, false);
		return new SparseArrayViewHolder(inflate);
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		SparseArrayViewHolder holder = (SparseArrayViewHolder)viewHolder;
		ConvenientBanner viewById = (ConvenientBanner) holder.getView(R.id.vlayout_ad_banner);
		// Two or fewer tips take the static branch. For example, a list of 2 shows no dots, does
		// not loop and never starts auto-turning.
		if (getData().size()>2){

			// The banner calls createHolder for each page, and this creator returns a
			// MaintipBannerHolder built from the activity. startTurning takes its interval in
			// milliseconds.
			viewById.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator()
			{
				public MaintipBannerHolder createViewHolder()

				{
					return new MaintipBannerHolder(activity);

				}

				@Override
				public Object createHolder()
				{
					return createViewHolder();
				}
			}, getData()).setPointViewVisible(true).setPageIndicator(new int[] { R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused }).startTurning(5000l).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

		}else{

			// startTurning is never called here, so the pages change only when swiped.
			viewById.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator()
			{
				public com.bigkoo.convenientbanner.holder.Holder createViewHolder()

				{
					return new MaintipBannerHolder(activity);

				}

				@Override
				public Object createHolder()
				{
					return createViewHolder();
				}
			}, getData()).setPointViewVisible( false).setCanLoop(false);

		}
		
	}

	@Override
	public int getItemCount()
	{
		// There is always exactly one row; the whole list appears inside that one banner rather
		// than as separate rows.
		return 1;
	}

}

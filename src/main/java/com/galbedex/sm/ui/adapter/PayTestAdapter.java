/*
 * Fills one fixed panel of five paid-test tiles from a list, loading each picture and marking it
 * as new or hot. Taps lead either to a web page or to an input screen. The holder looks up the ten
 * image views and wires the "more" button once, when it is created. Binding then maps list entries
 * 0 to 4 onto tiles 1 to 5 through loadTestItem.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.galbedex.baseproject.dao.entity.SmPayTest;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.WebViewActivity;
import com.galbedex.sm.ui.views.test.CommentTestMoreActivity;
import com.galbedex.sm.ui.views.test.PayTestInputActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PayTestAdapter extends BaseVLayoutAdapter<SmPayTest>
{
	private Activity activity;
	/**
	 * The list is held in its own field rather than passed to setData, and binding reads from this
	 * field by index.
	 */
	private List<SmPayTest> tests;

	public PayTestAdapter(Activity activity,List<SmPayTest> tests)
	{
		this.activity=activity;
		this.tests=tests;
	}

	@Override
	public LayoutHelper onCreateLayoutHelper()
	{
		return new com.alibaba.android.vlayout.layout.SingleLayoutHelper();
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		PayTestViewHolder holder=(PayTestViewHolder)viewHolder;
		// The list needs at least five entries, because tests.get(i) throws
		// IndexOutOfBoundsException on a shorter list. Entries past the fifth are never shown.
		for (int i = 0; i < 5; i++)
		{
			SmPayTest test=tests.get(i);
			// Index i fills tile i+1, and i+1 is also the testId that goes into the analytics
			// event name.
			switch (i)
			{
			case 0:
				loadTestItem(holder.test01Pic, holder.test01Flag, test, 1);
				break;
			case 1:
				loadTestItem(holder.test02Pic, holder.test02Flag, test, 2);
				break;
			case 2:
				loadTestItem(holder.test03Pic, holder.test03Flag, test, 3);
				break;
			case 3:
				loadTestItem(holder.test04Pic, holder.test04Flag, test, 4);
				break;
			case 4:
				loadTestItem(holder.test05Pic, holder.test05Flag, test, 5);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view=LayoutInflater.from(activity).inflate(R.layout.include_test, parent, false);
		return new PayTestViewHolder(view);

	}

	@Override
	public int getItemCount()
	{
		// A single row holds all five tiles.
		return 1;
	}

	private class PayTestViewHolder extends RecyclerView.ViewHolder
	{

		TextView moreButton;

		ImageView test01Pic;
		ImageView test02Pic;
		ImageView test03Pic;
		ImageView test04Pic;
		ImageView test05Pic;
		ImageView test01Flag;
		ImageView test02Flag;
		ImageView test03Flag;
		ImageView test04Flag;
		ImageView test05Flag;

		public PayTestViewHolder(View view)
		{
			super(view);
			moreButton=(TextView)view.findViewById(R.id.recommended_test01_more);
			// The listener uses the constructor's view to get the context that opens the
			// more-tests screen.
			moreButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent=new Intent(view.getContext(), CommentTestMoreActivity.class);
					view.getContext().startActivity(intent);
				}
			});
			test01Pic=(ImageView)view.findViewById(R.id.pay_test01);
			test01Flag=(ImageView)view.findViewById(R.id.pay_test01_flag);
			test02Pic=(ImageView)view.findViewById(R.id.pay_test02);
			test02Flag=(ImageView)view.findViewById(R.id.pay_test02_flag);
			test03Pic=(ImageView)view.findViewById(R.id.pay_test03);
			test03Flag=(ImageView)view.findViewById(R.id.pay_test03_flag);
			test04Pic=(ImageView)view.findViewById(R.id.pay_test04);
			test04Flag=(ImageView)view.findViewById(R.id.pay_test04_flag);
			test05Pic=(ImageView)view.findViewById(R.id.pay_test05);
			test05Flag=(ImageView)view.findViewById(R.id.pay_test05_flag);

		}
	}

	private void loadTestItem(ImageView imageView, ImageView flag, final SmPayTest test, final int testId)

	{

		// The default horizontal icon shows until the picture loads.
		ImageLoader.getInstance().load(activity, HttpStringUtil.getImageRealUrl(test.getImg()), imageView, R.drawable.icon_default_horizontal);



		Integer recent=test.getRecent();
		// The flag is hidden first, so neither badge carries over from an earlier bind when the
		// test is neither new nor hot.
		flag.setVisibility(View.GONE);
		if (recent != null && recent == 1)
		{

			flag.setImageResource(R.drawable.test_tab_icon_new);
			flag.setVisibility(View.VISIBLE);
		}
		Integer hot=test.getHot();
		// Hot is checked after new, so a test that is both shows the hot icon.
		if (hot != null && hot == 1)
		{

			flag.setImageResource(R.drawable.test_tab_icon_hot);
			flag.setVisibility(View.VISIBLE);
		}
		
		// Each bind replaces the listener, so a tap always acts on the test from the latest bind.
		imageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// A non-empty link opens the web view with share kind 3. Otherwise the click logs
				// an event such as pay_test_main_2 for the second tile and passes the test object
				// as the "data" extra.
				if (!TextUtils.isEmpty(test.getLink())){
					Intent intent=new Intent(activity, WebViewActivity.class);
					intent.putExtra(WebViewActivity.URL, test.getLink());
					intent.putExtra(WebViewActivity.TITLE, test.getTitle());
					intent.putExtra(WebViewActivity.SHARE_KIND, 3);
					activity.startActivity(intent);
				}else{
					String eventId="pay_test_main_" + testId;
					MobclickAgent.onEvent(activity, eventId);
					Intent intent = new Intent(activity, PayTestInputActivity.class);
					intent.putExtra("data", test);
					activity.startActivity(intent);
				}
			}
		});

	}
}

/*
 * Lists the logged-in user's master orders for one question type, given by the "type" argument, in
 * a paged RecyclerView with pull-to-refresh. Loading starts when the page is first shown. Page one
 * is reloaded after the adapter reports a payment result or the order detail screen reports a
 * change. A broadcast receiver keeps the cached user current, so later loads use the current user
 * id and appraise type.
 */
package com.galbedex.qince.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.MasterQuestion;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.callback.TypedResponseCallback;
import com.galbedex.baseproject.views.base.BaseLazyListFragment;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.qince.Qince;
import com.galbedex.qince.R;
import com.galbedex.qince.adapter.MasterOrderAdapter;
import com.galbedex.qince.api.MasterOrderApi;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.util.List;

public class MasterMyOrderFragment extends BaseLazyListFragment {
	 MasterOrderAdapter mAdapter;
	private int questionType;
	RecyclerView recyclerView;
	PtrFrameLayout refreshLayout;
	private UserSystem me;
	/**
	 * Non-null once registered; the null test in initViewsAndEvents stops a second registration if
	 * the views are rebuilt on the same instance.
	 */
	private MyReceiver myReceiver;
	@Override
	public RecyclerView getRecyclerView() {
		return this.recyclerView;
	}

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViewsAndEvents(View view) {
    	// This receiver reloads me whenever ACTION_MY_INFO_REFRESH is broadcast. It is unregistered
    	// in onDestroy.
    	if(myReceiver == null){
    	myReceiver = new MyReceiver();
    	IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BaseConfig.ACTION_MY_INFO_REFRESH);
        getActivity().registerReceiver(myReceiver, myIntentFilter);
    	}
    	// The arguments must be set before the fragment is shown; MasterMyOrderListActivity fills
    	// "type" with the tab's type id.
    	questionType = getArguments().getInt("type");
    	me = getLoginUser();
    	recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    	refreshLayout= (PtrFrameLayout)view.findViewById(R.id.refresh_layout);
    	setPtrFrameLayout(refreshLayout);
    	if(getLoadingViewManager()!=null)
    	getLoadingViewManager().setDefaultMessage("没有相关的亲测订单");

    }

    @Override
    protected void onFirstUserVisible() {
    	loadData(getDefaultPageOne());
    }

    @Override
    public BaseRVAdapter initAdapter() {
    	mAdapter = new MasterOrderAdapter(this,getLoginUser());
        mAdapter.setOnPayResultListener(new MasterOrderAdapter.OnPayResultListener() {
			@Override
			public void onPayResult() {
				loadData(getDefaultPageOne());
			}
		});
        mAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
			@Override
			public void onClick(RecyclerView.ViewHolder holder, int position) {
				// Opens the detail screen for the clicked order's id with request code 1011, which
				// onActivityResult matches.
				Integer id = mAdapter.getData().get(position).getId();
				Qince.openMyOrderDetailActivity(MasterMyOrderFragment.this, id, 1011);
			}
		});
    	mAdapter.unShowFooterView();
        return mAdapter;
    }
    
    @Override
    protected void loadData(final int page) {
    	// Nothing loads while no user is cached, and the list keeps its current contents.
    	if(me!=null) {
		MasterOrderApi.getInstance().getMasterOrders(me.getAppraiseType(), questionType, page, me.getUserId(), new TypedResponseCallback<MasterQuestion>(this,new TypeToken<List<MasterQuestion>>(){}.getType()) {
			private List<MasterQuestion> mData;
			@Override
			public void _onResponse(okhttp3.Call call, List<MasterQuestion> data) throws IOException {
				mData =data;
				// The first response may arrive before the adapter exists, so the RecyclerView is
				// set up on demand.
				if(mAdapter==null){
					initRecyclerView();
				}
				// A page at or below the first page replaces the list, and later pages append:
				// page 1 clears and then adds, page 2 only adds.
				if(page<=getDefaultPageOne())
					{ mAdapter.cleanData(); mAdapter.notifyDataSetChanged(); }
				mAdapter.addDataList(mData);
			}
			@Override
			public void _onFailure(okhttp3.Call call, Throwable e) {
				super._onFailure(call, e);
			}
		}.unShowDefaultMessage());
    	}
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The list reloads only when the detail screen returns RESULT_CHANGED for request 1011.
    	if(requestCode==1011&&resultCode==MyOrderDetailActivity.RESULT_CHANGED){
    		loadData(getDefaultPageOne());
    	}
    }
    @Override
	public void onDestroy() {
		super.onDestroy();
		if(myReceiver != null){
			getActivity().unregisterReceiver(myReceiver);
			}
	}
    class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();			
			if(BaseConfig.ACTION_MY_INFO_REFRESH.equals(action)){
				me = getLoginUser();
			}
		}
		
	}

   
}

/*
 * Shows the logged-in user's withdrawal history. loadData(0) sends two independent requests with
 * the same user id: one for the total and monthly withdrawal sums shown in recordTxt, and one for
 * the record list that fills the adapter. Each reply is checked for data and parsed with Gson. An
 * empty or unparseable reply goes to the callback's onError with a no-records message and hides
 * its own view, so the summary line and the list header can fail separately.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.CashOrderTemp;
import com.galbedex.baseproject.dao.entity.CashSumMonth;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseListActivity;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.CashRecordAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/*
 * 提现记录
 */
public class MentionRecordActivity extends BaseListActivity {
	
	private CashRecordAdapter recordAdapter;
	/**
	 * Read once in initViewsAndEvents and sent with both requests.
	 */
	private int userId;
	private CashSumMonth cashSumMonth;
	private List<CashOrderTemp> cashRecords;
	@BindView(R.id.ib_back)
	ImageButton ibBack;
	@BindView(R.id.tv_topbar_title)
	TextView tvTopbarTitle;
	@BindView(R.id.ib_search)
	ImageButton ibSearch;
	@BindView(R.id.record_txt)
	TextView recordTxt;
	@BindView(R.id.record_list)
	RecyclerView recordList;
	@BindView(R.id.refresh)
	PtrFrameLayout refresh;
	@BindView(R.id.msg_linear)
	LinearLayout msgLinear;

	@Override
	public int getLayoutId() {
		return R.layout.mentionrecord;
	}

	@Override
	protected void initViewsAndEvents() {
		// Must be set before loadData(0) below, because both requests carry this id.
		userId = getLoginUser().getUserId();
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ibSearch.setVisibility(View.GONE);
		tvTopbarTitle.setText("提现记录");
		setPtrFrameLayout(refresh);
		initRecyclerView();
		// The first load uses type 0, the only type loadData acts on.
		loadData(0);
	}

	@Override
	protected RecyclerView getRecyclerView() {
		return recordList;
	}

	@Override
	public BaseRVAdapter initAdapter() {
		recordAdapter = new CashRecordAdapter();
		return recordAdapter;
	}

	@Override
	protected void loadData(int type) {
		// Only type 0 is handled, and any other type sends no request. Both requests start
		// together, so their callbacks may finish in either order.
		switch (type) {
		case 0:
			ManagerRegistry.getModeImpl().getCashSumMonth(userId, new ResultUICallback(this) {
				@Override
				public void onNext(Object o) {
					handleSumResponse((String)o);
				}
				public void handleSumResponse(String result) {
					// A null or data-less reply counts as no records and is not parsed.
					if(result==null||!StringUtils.hasDatas(result)){
						onError(new ReturnJsonCodeException("没有提现记录哦~"));
						return;
					}
					cashSumMonth = GsonSingleton.getInstance().fromJson(result, CashSumMonth.class);
					if(cashSumMonth==null){
						onError(new ReturnJsonCodeException("没有提现记录哦~"));
						return;
					}
					recordTxt.setVisibility(View.VISIBLE);
					recordTxt.setText("累计提现 : " + cashSumMonth.getSum() + "金币，本月提现 : " + cashSumMonth.getSumMonth() + "金币");
					// The loading view is dismissed only here, after the summary succeeds; the
					// records callback never touches it.
					if(getLoadingViewManager()!=null){
						getLoadingViewManager().dismiss();
					}
				}

				@Override
				public void onError(Throwable t) {
					super.onError(t);
					// On any failure the summary line is hidden, so no stale totals stay on
					// screen.
					recordTxt.setVisibility(View.GONE);
				}
			}.unShowDefaultMessage());
			ManagerRegistry.getModeImpl().getCashRecords(userId, new ResultUICallback(this) {
				@Override
				public void onNext(Object o) {
					handleRecordsResponse((String)o);
				}
				public void handleRecordsResponse(String result) {
					if(result==null||!StringUtils.hasDatas(result)){
						// The header row is hidden whenever there are no records, both for an
						// empty reply here and for an empty parsed list below.
						msgLinear.setVisibility(View.GONE);
						onError(new ReturnJsonCodeException("没有提现记录哦~"));
						return;
					}
					cashRecords = GsonSingleton.getInstance().fromJson(result, new TypeToken<List<CashOrderTemp>>(){}.getType());
					if(cashRecords==null||cashRecords.size()<=0){
						msgLinear.setVisibility(View.GONE);
						onError(new ReturnJsonCodeException("没有提现记录哦~"));
						return;
					}
					msgLinear.setVisibility(View.VISIBLE);
					// Clearing first makes a reload replace the list instead of appending the same
					// records a second time.
					recordAdapter.cleanData();
					recordAdapter.addDataList(cashRecords);
				}
			});

		}
	
	}
}

/*
 * Shows the user's ledger as a grid of entries and opens the matching record screen when one is
 * tapped. getData builds the grid's rows from the logged-in user: an appraise type of 1 adds a
 * withdrawal-record entry at the front, so the grid has five entries instead of four. onItemClick
 * repeats the same appraise-type check, so its position numbers match the order that getData
 * produced. The back button closes the screen.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.adapter.RuckAdapter;
import com.galbedex.sm.ui.views.myinfo.MyPublicRecordActivity;
import com.galbedex.sm.ui.views.myinfo.MentionRecordActivity;
import com.galbedex.sm.ui.views.myinfo.PublicRecordActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RuckActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener{
	@Override
	public int getLayoutId() {
		return R.layout.ruck;
	}

	@Override
	protected void initViewsAndEvents() {
		setupViews();
	}

	/**
	 * Sets up the top bar, hides its search button, and fills the grid from getData. This activity
	 * handles both grid taps and back-button clicks.
	 */
	private void setupViews(){
		ImageButton back = (ImageButton) findViewById(R.id.ib_back);
		TextView ruckTitle = (TextView) findViewById(R.id.tv_topbar_title);
		ruckTitle.setText("我的账本");
		findViewById(R.id.ib_search).setVisibility(View.GONE);
		GridView rechargeGrid = (GridView) findViewById(R.id.recharge_grid);
		RuckAdapter adapter = new RuckAdapter(this, getData());
		rechargeGrid.setOnItemClickListener(this);
		rechargeGrid.setAdapter(adapter);
		back.setOnClickListener(this);
	}
	
	/**
	 * Each entry is a map read by RuckAdapter, with the keys name, imgid, golds and gold_bj. The
	 * order of the list is the order of the grid, and onItemClick relies on it.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		// Only appraise type 1 gets the extra "提现记录" entry at index 0. Every entry after it sits
		// one position later than in the else branch.
		if (getLoginUser().getAppraiseType() == 1) {
			Map<String, Object> map1 = new ArrayMap<String, Object>();
			map1.put("name", "提现记录");
			map1.put("imgid", R.drawable.records_mention_btn);
			map1.put("golds", "");
			map1.put("gold_bj", 0);
			data.add(map1);

			Map<String, Object> map6 = new ArrayMap<String, Object>();
			map6.put("name", "金币兑换");
			map6.put("imgid", R.drawable.goldexchange_btn);
			map6.put("golds", "");
			map6.put("gold_bj", 0);
			data.add(map6);
			
			Map<String, Object> map7 = new ArrayMap<String, Object>();
			map7.put("name", "获奖记录");
			map7.put("imgid", R.drawable.win_record);
			map7.put("golds", "");
			map7.put("gold_bj", 0);
			data.add(map7);

			Map<String, Object> map8 = new ArrayMap<String, Object>();
			map8.put("name", "收入记录");
			map8.put("imgid", R.drawable.income_record_btn);
			// The point count is joined with the text "金币", so a total of 120 shows as "120金币".
			// Entries without a count use an empty string.
			map8.put("golds", getLoginUser().getTotalPoints() + "金币");
			// The two entries that show a count get a corner drawable. The others put 0 under this
			// key.
			map8.put("gold_bj", R.drawable.records_first_corner);
			data.add(map8);

			Map<String, Object> map4 = new ArrayMap<String, Object>();
			map4.put("name", "消费记录");
			map4.put("imgid", R.drawable.recordsofconsumption_btn);
			map4.put("golds", getLoginUser().getHadUsePoints() + "金币");
			map4.put("gold_bj", R.drawable.records_first_corner);
			data.add(map4);
		} else {
			Map<String, Object> map6 = new ArrayMap<String, Object>();
			map6.put("name", "金币兑换");
			map6.put("imgid", R.drawable.goldexchange_btn);
			map6.put("golds", "");
			map6.put("gold_bj", 0);
			data.add(map6);
			
			Map<String, Object> map7 = new ArrayMap<String, Object>();
			map7.put("name", "获奖记录");
			map7.put("imgid", R.drawable.win_record);
			map7.put("golds", "");
			map7.put("gold_bj", 0);
			data.add(map7);
			
			Map<String, Object> map8 = new ArrayMap<String, Object>();
			map8.put("name", "收入记录");
			map8.put("imgid", R.drawable.income_record_btn);
			map8.put("golds", getLoginUser().getTotalPoints() + "金币");
			map8.put("gold_bj", R.drawable.records_first_corner);
			data.add(map8);

			Map<String, Object> map4 = new ArrayMap<String, Object>();
			map4.put("name", "消费记录");
			map4.put("imgid", R.drawable.recordsofconsumption_btn);
			map4.put("golds", getLoginUser().getHadUsePoints() + "金币");
			map4.put("gold_bj", R.drawable.records_first_corner);
			data.add(map4);
		}

		return data;
	}

	/**
	 * Only the back button is registered here; it finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This must be the same test as in getData. Otherwise a tap would open the screen of a
		// different entry.
		if (getLoginUser().getAppraiseType() == 1) {
			switch (position) {
			case 0:
				//提现记录
				Intent intent=new Intent(RuckActivity.this,MentionRecordActivity.class);
				startActivity(intent);
				break;
			case 1:
				//金币兑换
				Intent intentExchange=new Intent(RuckActivity.this,GoldConvertActivity.class);
				startActivity(intentExchange);
				break;
			case 2:
				// The award-record entry only shows a toast and opens no screen.
				Toast.makeText(this, "您没有中奖记录", 0).show();
				break;
			case 3:
				Intent intentPuIncome = new Intent(RuckActivity.this,MyPublicRecordActivity.class);
				intentPuIncome.putExtra("titleName", "收入记录");
				// Income records are opened with type 1 and consumption records with type -1. Both
				// also pass the user's id.
				intentPuIncome.putExtra("type", 1);
				intentPuIncome.putExtra("userId", getLoginUser().getUserId());
				startActivity(intentPuIncome);
				break;
			case 4:
				Intent intentPu = new Intent(RuckActivity.this,PublicRecordActivity.class);
				intentPu.putExtra("titleName", "消费记录");
				intentPu.putExtra("type", -1);
				intentPu.putExtra("userId", getLoginUser().getUserId());
				startActivity(intentPu);
				break;
			}
		} else {
			// Without the withdrawal entry, each case here is one lower than in the branch above.
			// For example, income is position 2 here and 3 there.
			switch (position) {
			case 0:
				Intent getCoinIntent = new Intent(RuckActivity.this,GoldConvertActivity.class);
				startActivity(getCoinIntent);
				break;
			case 1:
				Toast.makeText(this, "您没有中奖记录", 0).show();
				break;
			case 2:
				Intent intentPuIncome = new Intent(RuckActivity.this,MyPublicRecordActivity.class);
				intentPuIncome.putExtra("titleName", "收入记录");
				intentPuIncome.putExtra("type", 1);
				intentPuIncome.putExtra("userId", getLoginUser().getUserId());
				startActivity(intentPuIncome);
				break;
			case 3:
				Intent intentPu = new Intent(RuckActivity.this,PublicRecordActivity.class);
				intentPu.putExtra("titleName", "消费记录");
				intentPu.putExtra("type", -1);
				intentPu.putExtra("userId", getLoginUser().getUserId());
				startActivity(intentPu);
				break;

			}
		}
	}
}

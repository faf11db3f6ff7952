/*
 * Shows the user's orders as tabs, one MasterMyOrderFragment for each question type passed in the
 * "data" intent extra. Each tab's fragment gets its type id as the "type" argument, and the tab
 * titles come from the type names. A return from request 1011 tells the pager adapter that its
 * data changed.
 */
package com.galbedex.qince.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.MasterQuestionType;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.qince.R;

import io.rong.imkit.RongIMManager;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MasterMyOrderListActivity extends BaseActivity implements View.OnClickListener {

	ImageButton ibBack;
	TextView tvTopbarTitle;
	ImageButton ibSearch;
	TabLayout tabLayout;
	ViewPager orderVp;
	ArrayList<MasterQuestionType> masterQuestionTypes;

	@Override
	public int getLayoutId() {
		return R.layout.activity_myorder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RongIMManager.getInstance().initRongIM(this);
	}

	@Override
	protected void initViewsAndEvents() {
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		tvTopbarTitle = (TextView) findViewById(R.id.tv_topbar_title);
		tvTopbarTitle.setText("我的订单");
		ibSearch = (ImageButton) findViewById(R.id.ib_search);
		ibSearch.setVisibility(View.GONE);
		orderVp = (ViewPager) findViewById(R.id.order_vp);
		tabLayout = (TabLayout) findViewById(R.id.order_tab_layout);
		masterQuestionTypes = getIntent().getParcelableArrayListExtra("data");
		initTabLayout();
	}

	private void initTabLayout() {
		// getCount returns 0 when no types were passed, so no tabs appear; getItem and
		// getPageTitle are called only for positions below that count.
		fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				Fragment fragment = new MasterMyOrderFragment();
				Bundle args = new Bundle();
				args.putInt("type", masterQuestionTypes.get(position).getTypeId());
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return masterQuestionTypes == null ? 0 : masterQuestionTypes.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return masterQuestionTypes.get(position).getTypename();
			}
		};
		orderVp.setAdapter(fragmentPagerAdapter);
		// Keeps up to five pages on each side of the current one alive, so switching tabs does not
		// rebuild their lists.
		orderVp.setOffscreenPageLimit(5);
		tabLayout.setupWithViewPager(orderVp);
	}

	private FragmentPagerAdapter fragmentPagerAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked. FragmentPagerAdapter keeps its existing fragment
		// instances, so this refreshes the tab titles rather than recreating the lists.
		if (requestCode == 1011) {
			fragmentPagerAdapter.notifyDataSetChanged();
		}
	}
}

/*
 * Renders one group of self-test entries as fixed-size grid cells and opens the matching screen
 * when a cell is tapped. The constructor derives a single cell size from the screen width. getView
 * applies that size to each new cell, fills in the icon and name, and attaches a click listener
 * only for entries with a non-negative id. A tap either starts the entry's own activity class with
 * its id, or starts the generic self-test activity with a bean looked up by id in a fixed table
 * that buildTestingGroups rebuilds on every lookup.
 */
package com.galbedex.sm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.baseproject.dao.json.bean.SelfTesting;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.test.AvalokitesvaraActivityTwo;
import com.galbedex.sm.ui.views.test.HuangWaveActivityTwo;
import com.galbedex.sm.ui.views.test.MazuWaveActivityTwo;
import com.galbedex.sm.ui.views.test.PalmistryActivity;
import com.galbedex.sm.ui.views.test.SelfTestActivity;
import com.galbedex.sm.ui.views.test.ShakeSignActivityTwo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelfButtonAdapterTwo extends BaseAdapter implements Serializable {
	private Context mContext;

	private List<SelfTesting> selfTestings;

	private LayoutInflater inflater;

	/**
	 * Reassigned on every getView call to the holder of the cell being bound; each cell's own
	 * holder lives in its tag.
	 */
	private SelfButtonItemHolder holder;
	
	/**
	 * Cell size in the units ScreenUtils.getWidth returns, fixed at construction.
	 */
	private int width, height;

	public SelfButtonAdapterTwo(Context mContext,
			List<SelfTesting> selfTestings) {
		this.mContext = mContext;
		this.selfTestings = selfTestings;
		inflater = LayoutInflater.from(mContext);
		// Three cells share the width left after taking off 4, and the height follows a 238:178
		// ratio. For a width of 1080: width = 1076 / 3 = 358 and height = 358 * 178 / 238 = 267,
		// both by integer division.
		width = (ScreenUtils.getWidth(mContext) - 4) / 3;

		height = width * 178 / 238;
	}

	@Override
	public int getCount() {
		return selfTestings != null ? selfTestings.size() : 0;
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

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.self_test_button, null);
			// The fixed size is set only when a cell is inflated, and recycled cells keep it.
			// AbsListView.LayoutParams is the params type a grid expects for its children.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width,height));
			holder = new SelfButtonItemHolder();
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_parent);
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.img_test);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_testname);
			convertView.setTag(holder);
		} else {
			holder = (SelfButtonItemHolder) convertView.getTag();
		}
		// Appending "" turns a null name into the text "null" instead of passing null.
		holder.nameText.setText(selfTestings.get(position).testingName + "");
		int id = selfTestings.get(position).testingId;
		// Entries with id -1 are blank fillers with a white icon, a white background and no
		// listener. Clearing the listener matters because a recycled cell may still carry one from
		// a real entry.
		if (id >= 0) {
			holder.itemLayout
					.setBackgroundResource(R.drawable.self_test_item_bg_selector);
			int resid = selfTestings.get(position).resId;

			holder.iconImage.setImageResource(resid);

			// A new listener on each bind captures the current position and id, so a reused cell
			// never launches the entry it showed before.
			holder.itemLayout
					.setOnClickListener(new BtnOnClick(position, id));
		} else {
			holder.iconImage.setImageResource(android.R.color.white);
			holder.itemLayout
					.setBackgroundResource(android.R.color.white);
			holder.itemLayout.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * 根据id找selfTesting
	 */
	private SelfTesting findTestingById(int id) {

		// The table is built fresh on every call, so lookups return new objects and do not see
		// changes made to the adapter's own list.
		List<ParentSelfTesting> parents = buildTestingGroups();
		// 现遍历父级
		for (int i = 0; i < parents.size(); i++) {
			// 每遍历一个父级。遍历父级下的子级
			List<SelfTesting> childs = parents.get(i).selfTestings;
			// The first entry with a matching id wins; if no group holds it, the method falls
			// through to null.
			for (int j = 0; j < childs.size(); j++) {

				if (childs.get(j).testingId == id) {
					return childs.get(j);
				}
			}
		}
		return null;
	}

	// builds the fixed list of test groups
	private List<ParentSelfTesting> buildTestingGroups() {
		// Five groups in fixed order. The first three hold web entries with a page address, share
		// image and share text but no activity class, while the last two hold entries that name
		// their own activity class. Ids are unique except for the -1 fillers.
		List<ParentSelfTesting> list = new ArrayList<ParentSelfTesting>();
		ParentSelfTesting p_1 = new ParentSelfTesting();
		p_1.resId = R.drawable.fortune_telling;
		p_1.typeName = "八字算命";
		List<SelfTesting> selfTestings1 = new ArrayList<SelfTesting>();

		SelfTesting testing_1 = new SelfTesting();
		testing_1.testingId = 4;
		testing_1.testingName = "称骨算命";
		testing_1.resId = R.drawable.icon_cgsm_test;
		testing_1.url="http://test.fortune.example:9183/sm/selfhtml/fortune.html";
		testing_1.shareimgurl="http://test.fortune.example/sm/media/default/test/test02.jpg";
		testing_1.shareStr="我在使用称骨算命";
		selfTestings1.add(testing_1);

		testing_1 = new SelfTesting();
		testing_1.testingId = 15;
		testing_1.testingName = "生命灵数";
		testing_1.resId = R.drawable.icon_smls_test;
		testing_1.url="http://test.fortune.example:9183/sm/selfhtml/vitanum.html";
		testing_1.shareimgurl="http://test.fortune.example/sm/media/default/test/test03.jpg";
		testing_1.shareStr="我在使用生命灵数";
		selfTestings1.add(testing_1);
		p_1.selfTestings = selfTestings1;
		list.add(p_1);

		ParentSelfTesting p_2 = new ParentSelfTesting();
		p_2.resId = R.drawable.marriage;
		p_2.typeName = "爱情婚配";
		List<SelfTesting> selfTestings2 = new ArrayList<SelfTesting>();
		testing_1 = new SelfTesting();
		testing_1.testingId = 16;
		testing_1.testingName = "星座配对";
		testing_1.resId = R.drawable.icon_xzpd_test;
		testing_1.url="http://test.fortune.example:9183/sm/selfhtml/constell.html";
				testing_1.shareimgurl="http://test.fortune.example/sm/media/default/test/test07.jpg";
				testing_1.shareStr="我在使用星座配对";
		selfTestings2.add(testing_1);

		testing_1 = new SelfTesting();
		testing_1.testingId = 17;
		testing_1.testingName = "生肖配对";
		testing_1.resId = R.drawable.icon_sxpd_test;
		testing_1.url="http://test.fortune.example:9183/sm/selfhtml/shengxiao.html";
				testing_1.shareimgurl="http://test.fortune.example/sm/media/default/test/test06.jpg";
				testing_1.shareStr="我在使用生肖配对";
		selfTestings2.add(testing_1);
		testing_1 = new SelfTesting();
		testing_1.testingId = 18;
		testing_1.testingName = "血型配对";
		testing_1.resId = R.drawable.icon_xxpd_test;
		testing_1.url="http://test.fortune.example:9183/sm/selfhtml/blood.html";
				testing_1.shareimgurl="http://test.fortune.example/sm/media/default/test/test09.jpg";
				testing_1.shareStr="我在使用血型配对";
		selfTestings2.add(testing_1);
		testing_1 = new SelfTesting();
		testing_1.testingId = 2;
		testing_1.testingName = "姓名配对";
		testing_1.resId = R.drawable.icon_xmpd_test;
		testing_1.url="http://test.fortune.example:9183/sm/selfhtml/namegrade.html";
				testing_1.shareimgurl="http://test.fortune.example/sm/media/default/test/test08.jpg";
				testing_1.shareStr="我在使用姓名配对";
		selfTestings2.add(testing_1);

		// Filler entry: getView gives it no click listener, so it shows only as a blank cell.
		testing_1 = new SelfTesting();
		testing_1.testingId = -1;
		testing_1.testingName = "";
		testing_1.resId = android.R.color.white;
		selfTestings2.add(testing_1);

		p_2.selfTestings = selfTestings2;
		list.add(p_2);

		ParentSelfTesting p_3 = new ParentSelfTesting();
		p_3.resId = R.drawable.goodorillluck;
		p_3.typeName = "吉凶测试";
		List<SelfTesting> selfTestings3 = new ArrayList<SelfTesting>();
		testing_1 = new SelfTesting();
		testing_1.testingId = 3;
		testing_1.testingName = "手机号码";
		testing_1.resId = R.drawable.icon_sjhm_test;
		testing_1.url="http://test.fortune.example:9183/sm/selfhtml/phone.html";
		testing_1.shareimgurl="http://test.fortune.example/sm/media/default/test/default.png";
		testing_1.shareStr="我在测试手机号码";
		selfTestings3.add(testing_1);
		testing_1 = new SelfTesting();
		testing_1.testingId = 19;
		testing_1.testingName = "QQ号码";
		testing_1.resId = R.drawable.icon_qqhm_test;
		testing_1.url="http://test.fortune.example:9183/sm/selfhtml/qqtest.html";
		testing_1.shareimgurl="http://test.fortune.example/sm/media/default/test/default.png";
		testing_1.shareStr="我在测试QQ号码";
		selfTestings3.add(testing_1);
		testing_1 = new SelfTesting();
		testing_1.testingId = 22;
		testing_1.testingName = "眼跳吉凶";
		testing_1.resId = R.drawable.icon_ytjx_test;
		testing_1.url="http://test.fortune.example:9183/sm/selfhtml/eyejump.html";
		testing_1.shareimgurl="http://test.fortune.example/sm/media/default/test/default.png";
		testing_1.shareStr="我在测试眼跳吉凶";
		selfTestings3.add(testing_1);
		testing_1 = new SelfTesting();
		testing_1.testingId = 23;
		testing_1.testingName = "指纹吉凶";
		testing_1.url="http://test.fortune.example:9183/sm/selfhtml/fingerprint.html";
		testing_1.shareimgurl="http://test.fortune.example/sm/media/default/test/default.png";
		testing_1.shareStr="我在测试指纹吉凶";
		selfTestings3.add(testing_1);
		// The icon is set after the add and still takes effect, because the list holds the same
		// object.
		testing_1.resId = R.drawable.icon_zwjx_test;
		p_3.selfTestings = selfTestings3;
		list.add(p_3);

		ParentSelfTesting p_4 = new ParentSelfTesting();
		p_4.resId = R.drawable.divination;
		p_4.typeName = "灵签卜卦";
		List<SelfTesting> selfTestings4 = new ArrayList<SelfTesting>();

		SelfTesting testing_2 = new SelfTesting();
		testing_2.testingId = 24;
		testing_2.testingName = "观音灵签";
		testing_2.resId = R.drawable.icon_gylq_test;
		// onClick starts entries with cls set directly, passing only the id and no bean.
		testing_2.cls=AvalokitesvaraActivityTwo.class;
		selfTestings4.add(testing_2);

		testing_2 = new SelfTesting();
		testing_2.testingId = 1;
		testing_2.testingName = "狐仙灵签";
		testing_2.resId = R.drawable.icon_hxlq_test;
		testing_2.cls=ShakeSignActivityTwo.class;
		selfTestings4.add(testing_2);
		testing_2 = new SelfTesting();
		testing_2.testingId = 25;
		testing_2.testingName = "黄大仙灵签";
		testing_2.resId = R.drawable.icon_hdxlq_test;
		testing_2.cls=HuangWaveActivityTwo.class;
		selfTestings4.add(testing_2);
		
		testing_2 = new SelfTesting();
		testing_2.testingId = 26;
		testing_2.testingName = "妈祖灵签";
		testing_2.resId = R.drawable.icon_mzlq_test;
		testing_2.cls=MazuWaveActivityTwo.class;
		selfTestings4.add(testing_2);
		
		testing_2 = new SelfTesting();
		testing_2.testingId = -1;
		testing_2.testingName = "";
		testing_2.resId = android.R.color.white;
		selfTestings4.add(testing_2);
		testing_2 = new SelfTesting();
		testing_2.testingId = -1;
		testing_2.testingName = "";
		testing_2.resId = android.R.color.white;
		selfTestings4.add(testing_2);

		p_4.selfTestings = selfTestings4;
		list.add(p_4);

		ParentSelfTesting p_5 = new ParentSelfTesting();
		p_5.resId = R.drawable.measure;
		p_5.typeName = "其他测算";
		List<SelfTesting> selfTestings5 = new ArrayList<SelfTesting>();

		SelfTesting testing_3 = new SelfTesting();
		testing_3.testingId = 7;
		testing_3.testingName = "周公解梦";
		testing_3.resId = R.drawable.icon_zgjm_test;
		testing_3.cls=PalmistryActivity.class;
		selfTestings5.add(testing_3);

		testing_3 = new SelfTesting();
		testing_3.testingId = -1;
		testing_3.testingName = "";
		testing_3.resId = android.R.color.white;
		selfTestings5.add(testing_3);
		testing_3 = new SelfTesting();
		testing_3.testingId = -1;
		testing_3.testingName = "";
		testing_3.resId = android.R.color.white;
		selfTestings5.add(testing_3);

		p_5.selfTestings = selfTestings5;
		list.add(p_5);

		return list;

	}

	/**
	 * Group record built by buildTestingGroups: a header icon resource, a type name and its
	 * entries. As a non-static inner class, each instance holds a reference to the adapter.
	 */
	public class ParentSelfTesting implements Serializable {
		public int resId;
		public String typeName;
		public List<SelfTesting> selfTestings;
	}

	class SelfButtonItemHolder {
		private LinearLayout itemLayout;
		private ImageView iconImage;
		private TextView nameText;
	}
	
	/**
	 * Serializable like the adapter. pos indexes the adapter's own list, while id keys the lookup
	 * in the fixed table.
	 */
	private class BtnOnClick implements View.OnClickListener, Serializable{
		private int pos;
		private int id;
		

		public BtnOnClick(int pos, int id) {
				this.pos=pos;
				this.id=id;
		}


		@Override
		public void onClick(View v) {
			// The class comes from the adapter's list at the bound position, while the bean comes
			// from the fixed table by id. An id absent from that table puts a null bean in the
			// intent.
			if (selfTestings.get(pos).cls != null) {
				Intent intent = new Intent(mContext,
						selfTestings.get(pos).cls);
				// The target activity receives only the id, under "smSelfTestingId".
				intent.putExtra("smSelfTestingId", id);
				mContext.startActivity(intent);
				
			} else {
				Intent intent = new Intent(mContext,
						SelfTestActivity.class);
				intent.putExtra("bean", findTestingById(id));
				mContext.startActivity(intent);
			}

		}
		
	}

}

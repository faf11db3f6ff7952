/*
 * Shows the "my ledger" grid menu, whose entries depend on the logged-in user's appraise type.
 * setupGrid builds the entry list with buildMenuItems, passes it to RuckAdapter and registers this
 * activity as both the click and the item-click listener. onItemClick maps grid positions back to
 * actions using the same appraise type check. For that reason the order of entries in
 * buildMenuItems and the cases in onItemClick must change together. Users with type 1 get five
 * entries, starting with withdrawal records; every other user gets four, each one position
 * earlier.
 */
package com.galbedex.sm.ui.views.myinfo;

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
import com.galbedex.sm.ui.GoldConvertActivity;
import com.galbedex.sm.adapter.RuckAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的账本
 *
 */
public class RuckActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.ruck;
    }

    @Override
    protected void initViewsAndEvents() {
        setupGrid();
    }

    /**
     * 設置九宫格菜单
     */
    private void setupGrid() {
        // The back button is found here but gets its listener only at the end of setupGrid.
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_back);

        TextView titleText = (TextView) findViewById(R.id.tv_topbar_title);
        titleText.setText("我的账本");
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        GridView gridView = (GridView) findViewById(R.id.recharge_grid);
        // The list is built once, so the balances shown come from the login user at the time the
        // screen opens.
        List<Map<String, Object>> items = buildMenuItems();
        RuckAdapter ruckadapter = new RuckAdapter(this, items);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(ruckadapter);
        ibBack.setOnClickListener(this);
    }


    /**
     * Every entry map carries the same four keys: name is the label, imgid is an icon drawable,
     * golds is a balance string ("" when the entry has none) and gold_bj is a corner drawable or
     * 0.
     */
    private List<Map<String, Object>> buildMenuItems() {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

        // Only appraise type 1 puts the withdrawal-record entry first. That shifts every later
        // entry down by one position compared with the else branch.
        if (getLoginUser().getAppraiseType() == 1) {

            Map<String, Object> item2 = new ArrayMap<String, Object>();
            item2.put("name", "提现记录");
            item2.put("imgid", R.drawable.records_mention_btn);
            item2.put("golds", "");
            item2.put("gold_bj", 0);
            items.add(item2);

            Map<String, Object> item = new ArrayMap<String, Object>();
            item.put("name", "金币兑换");
            item.put("imgid", R.drawable.goldexchange_btn);
            item.put("golds", "");
            item.put("gold_bj", 0);
            items.add(item);


            Map<String, Object> item3 = new ArrayMap<String, Object>();
            item3.put("name", "获奖记录");
            item3.put("imgid", R.drawable.win_record);
            item3.put("golds", "");
            item3.put("gold_bj", 0);
            items.add(item3);

            Map<String, Object> item4 = new ArrayMap<String, Object>();
            item4.put("name", "收入记录");
            item4.put("imgid", R.drawable.income_record_btn);
            // The balance text joins the number and the unit. A totalPoints of 300 becomes
            // "300金币".
            item4.put("golds", getLoginUser().getTotalPoints()
                    + "金币");
            item4.put("gold_bj", R.drawable.records_first_corner);
            items.add(item4);

            Map<String, Object> item5 = new ArrayMap<String, Object>();
            item5.put("name", "消费记录");
            item5.put("imgid", R.drawable.recordsofconsumption_btn);
            item5.put("golds", getLoginUser().getHadUsePoints()
                    + "金币");
            item5.put("gold_bj", R.drawable.records_first_corner);
            items.add(item5);

        } else {

            Map<String, Object> item = new ArrayMap<String, Object>();
            item.put("name", "金币兑换");
            item.put("imgid", R.drawable.goldexchange_btn);
            item.put("golds", "");
            item.put("gold_bj", 0);
            items.add(item);


            Map<String, Object> item3 = new ArrayMap<String, Object>();
            item3.put("name", "获奖记录");
            item3.put("imgid", R.drawable.win_record);
            item3.put("golds", "");
            item3.put("gold_bj", 0);
            items.add(item3);

            Map<String, Object> item4 = new ArrayMap<String, Object>();
            item4.put("name", "收入记录");
            item4.put("imgid", R.drawable.income_record_btn);
            item4.put("golds", getLoginUser().getTotalPoints()
                    + "金币");
            item4.put("gold_bj", R.drawable.records_first_corner);
            items.add(item4);

            Map<String, Object> item5 = new ArrayMap<>();
            item5.put("name", "消费记录");
            item5.put("imgid", R.drawable.recordsofconsumption_btn);
            item5.put("golds", getLoginUser().getHadUsePoints()
                    + "金币");
            item5.put("gold_bj", R.drawable.records_first_corner);
            items.add(item5);
        }
        return items;
    }

    /**
     * Only the back button is registered with this listener, so any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                RuckActivity.this.finish();
                break;
            default:
                break;
        }

    }

    /**
     * Positions are resolved through the same appraise type branch that built the grid. For
     * example, position 3 opens income records for type 1 but spending records for every other
     * type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getLoginUser().getAppraiseType() == 1) {
            switch (position) {
                case 0:
                    startActivity(new Intent(RuckActivity.this,
                            MentionRecordActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(RuckActivity.this,
                            GoldConvertActivity.class));
                    break;
                case 2:
                    // The win-record entry opens nothing; it only shows a "no winning records"
                    // toast.
                    Toast.makeText(RuckActivity.this, "没有中奖记录", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Intent intent1 = new Intent(RuckActivity.this,
                            MyPublicRecordActivity.class);
                    // titleName, type and userId are the same keys PublicRecordActivity reads from
                    // its Intent. Type 1 selects income.
                    intent1.putExtra("titleName", "收入记录");
                    intent1.putExtra("type", 1);
                    intent1.putExtra("userId", getLoginUser().getUserId());
                    startActivity(intent1);
                    break;
                case 4:
                    Intent intent2 = new Intent(RuckActivity.this,
                            MyPublicRecordActivity.class);
                    intent2.putExtra("titleName", "消费记录");
                    // Type -1 selects spending records.
                    intent2.putExtra("type", -1);
                    intent2.putExtra("userId", getLoginUser().getUserId());
                    startActivity(intent2);
                    break;

                default:
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    startActivity(new Intent(RuckActivity.this,
                            GoldConvertActivity.class));
                    break;
                case 1:
                    Toast.makeText(RuckActivity.this, "没有中奖记录", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Intent intent1 = new Intent(RuckActivity.this,
                            MyPublicRecordActivity.class);
                    intent1.putExtra("titleName", "收入记录");
                    intent1.putExtra("type", 1);
                    intent1.putExtra("userId", getLoginUser().getUserId());
                    startActivity(intent1);
                    break;
                case 3:
                    Intent intent2 = new Intent(RuckActivity.this,
                            MyPublicRecordActivity.class);
                    intent2.putExtra("titleName", "消费记录");
                    intent2.putExtra("type", -1);
                    intent2.putExtra("userId", getLoginUser().getUserId());
                    startActivity(intent2);
                    break;

                default:
                    break;
            }

        }
    }
}

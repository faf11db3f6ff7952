/*
 * Lets the user pick a gold-coin package and pay for it in one of three ways. The package is
 * either the fixed one from extra "data", with the grid hidden, or one tapped in a grid filled
 * from the server list; either way it ends up in goods. The pay button picks the PaymentHelper
 * call from the checked radio button. It passes a callback that reports the outcome through the
 * activity result and, on success, a gold-change broadcast.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.CouponJson;
import com.galbedex.baseproject.dao.entity.PrepaidJsonB;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.PaymentHelper;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.adapter.DepositGridAdapter;
import com.google.gson.reflect.TypeToken;
import com.iapppay.sdk.main.IAppPay;

import okhttp3.Call;

import java.util.List;

/**
 * 金币充值. Extras: "data" a fixed PrepaidJsonB (otherwise the list is loaded), "deposit_type"
 * the source (2 = another screen asked for it), "buqian_date" the day a make-up sign-in pays for.
 * Once a payment has come out, the screen returns result code 1314 with "isSucRecharge" telling
 * whether it was paid.
 */
public class GoldCoinsDepositActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Used as the result code instead of RESULT_OK; callers match on it and then read
     * "isSucRecharge".
     */
    public static final int RESULT_DEPOSITED = 1314;

    private TextView goodsText;
    private GridView goodsGrid;
    private RadioGroup payWayGroup;
    private DepositGridAdapter adapter;
    /**
     * Null until a package is given or chosen; protected so subclasses can read it.
     */
    protected PrepaidJsonB goods;
    private String buqianDate;
    private int depositType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gold_coins_deposit;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("金币充值");
        // Sets up the IAppPay SDK before any startAppPay call can happen.
        IAppPay.init(this, 1, BaseConfig.IPPID);
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so a subclass override of it also covers the toolbar
                // button.
                onBackPressed();
            }
        });
        goodsText = (TextView) findViewById(R.id.deposit_goods_tv);
        goodsGrid = (GridView) findViewById(R.id.deposit_goods_gv);
        payWayGroup = (RadioGroup) findViewById(R.id.deposit_payway_rg);
        findViewById(R.id.deposit_pay_btn).setOnClickListener(this);
        goodsGrid.setOnItemClickListener(this);

        // Set to 1 when the extra is absent. The same value goes to the package list request and
        // to startAppPay.
        depositType = getIntent().getIntExtra("deposit_type", 1);
        buqianDate = getIntent().getStringExtra("buqian_date");
        goods = (PrepaidJsonB) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.deposit_balance_tv)).setText("当前余额: " + getLoginUser().getUserPoints() + " 金币");
        if (goods != null) {
            goodsGrid.setVisibility(View.GONE);
            showGoods();
        } else {
            loadGoldList();
        }
    }

    private void loadGoldList() {
        ManagerRegistry.getPostObjectService().requestGoldList(this, getLoginUser().getUserId(), depositType, new ResponseCallback(this) {
            @Override
            public void _onResponse(Call call, Object response) {
                // The response is taken as a JSON string and parsed with Gson into the package
                // list, and a new adapter is set on each load.
                List<PrepaidJsonB> list = GsonSingleton.getInstance().fromJson((String) response,
                        new TypeToken<List<PrepaidJsonB>>() {
                        }.getType());
                adapter = new DepositGridAdapter(GoldCoinsDepositActivity.this, getLayoutInflater(), list);
                goodsGrid.setAdapter(adapter);
            }
        });
    }

    private void showGoods() {
        goodsText.setText(goods.getContent() + "  " + goods.getJinbi() + " 金币 / " + goods.getJine() + " 元");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only reached in list mode, since the grid is hidden when a fixed package was passed in
        // and it only has cells once the adapter is set.
        goods = adapter.getGridItem(position);
        showGoods();
    }

    @Override
    public void onClick(View v) {
        // With nothing selected, warn and start no payment.
        if (goods == null) {
            Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        int userId = getLoginUser().getUserId();
        PaymentHelper.PayCallback callback = new PaymentHelper.PayCallback() {
            @Override
            public void onSuccess(String orderNo, CouponJson couponJson) {
                Toast.makeText(GoldCoinsDepositActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                BaseConfig.sendUserGoldChangeBroadcast(GoldCoinsDepositActivity.this);
                setResult(RESULT_DEPOSITED, new Intent().putExtra("isSucRecharge", true));
                finish();
            }

            @Override
            public void onFailed(String failedMessage) {
                Toast.makeText(GoldCoinsDepositActivity.this, failedMessage, Toast.LENGTH_SHORT).show();
                // The screen stays open so the user can retry. A later success replaces this false
                // result with true before finishing.
                setResult(RESULT_DEPOSITED, new Intent().putExtra("isSucRecharge", false));
            }
        };
        // WeChat goes to startPayment and Alipay to startRecharge. Any other id, including -1 when
        // no button is checked, goes to startAppPay, the only call that also gets depositType.
        switch (payWayGroup.getCheckedRadioButtonId()) {
            case R.id.deposit_wechat_rb:
                PaymentHelper.startPayment(this, userId, goods.getJine(), goods.getJinbi(), 0, buqianDate, 0, callback);
                break;
            case R.id.deposit_alipay_rb:
                PaymentHelper.startRecharge(this, userId, goods.getJine(), goods.getJinbi(), 0, buqianDate, 0, callback);
                break;
            default:
                PaymentHelper.startAppPay(this, userId, depositType, goods.getJine(), goods.getJinbi(), 0, buqianDate, 0, callback);
                break;
        }
    }
}

/*
 * Reads the order key "mid" from the intent, requires a logged-in user, and asks
 * MasterOrderPresenter to load the detail. The presenter answers through the MyOrderDetailImpl
 * callbacks, which fill the text views and choose which actions to show from the order's status
 * and whether the current user is the buyer. Button taps go to the presenter's pay, cancel and
 * comment calls, or open a private chat. After a payment or a comment the screen sets the result
 * and reloads; after a delete it sets the result and finishes.
 */
package com.galbedex.qince.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.MasterQuestionJson;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.annotation.Presenter;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.qince.R;
import com.galbedex.qince.presenter.MasterOrderPresenter;
import com.galbedex.qince.views.impl.MyOrderDetailImpl;

import io.rong.imkit.RongIMManager;

/**
 * 亲测订单详情: the buyer pays or cancels an unpaid order (status 0), chats while it runs (1),
 * and rates the master once it is done (2). Any change returns result 1011 so the list reloads.
 */
@Presenter(MasterOrderPresenter.class)
public class MyOrderDetailActivity extends BaseActivity<MasterOrderPresenter> implements MyOrderDetailImpl, View.OnClickListener {

    public static final int RESULT_CHANGED = 1011;
    /**
     * If the intent has no "mid" extra this is -1, and that value is passed on to the presenter
     * unchanged.
     */
    private int mid;
    private UserSystem me;
    private MasterQuestionJson order;
    private TextView typeTv, masterTv, priceTv, statusTv, contentTv;
    private Button payBtn, cancelBtn, chatBtn, commentBtn;
    private View commentLayout;
    private RatingBar jlRb, zqRb, hyRb;
    private EditText commentEt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("订单详情");
        typeTv = (TextView) findViewById(R.id.order_detail_type);
        masterTv = (TextView) findViewById(R.id.order_detail_master);
        priceTv = (TextView) findViewById(R.id.order_detail_price);
        statusTv = (TextView) findViewById(R.id.order_detail_status);
        contentTv = (TextView) findViewById(R.id.order_detail_content);
        payBtn = (Button) findViewById(R.id.order_detail_pay_btn);
        cancelBtn = (Button) findViewById(R.id.order_detail_cancel_btn);
        chatBtn = (Button) findViewById(R.id.order_detail_chat_btn);
        commentLayout = findViewById(R.id.order_detail_comment_layout);
        jlRb = (RatingBar) findViewById(R.id.order_detail_jllv);
        zqRb = (RatingBar) findViewById(R.id.order_detail_zqlv);
        hyRb = (RatingBar) findViewById(R.id.order_detail_hylv);
        commentEt = (EditText) findViewById(R.id.order_detail_comment_et);
        commentBtn = (Button) findViewById(R.id.order_detail_comment_btn);
        payBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        mid = getIntent().getIntExtra("mid", -1);
        me = getLoginUser();
        if (me == null) {
            Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Before the detail arrives, order is null so the user counts as not the buyer, and -1
        // matches no status, so every action view starts hidden.
        showActions(-1);
        getPresenter().loadOrderDetail(me.getUserId(), mid, 0);
    }

    @Override
    public void onGetOrderDetailResult(MasterQuestionJson detail) {
        // A failed load keeps the previous order and views as they are, including the actions
        // already shown.
        if (detail == null) {
            Toast.makeText(this, "订单获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        order = detail;
        typeTv.setText(detail.getMastertype());
        masterTv.setText(detail.getMastername());
        priceTv.setText(detail.getPrice() + "金币");
        statusTv.setText(statusText(detail.getStatus()));
        contentTv.setText(detail.getContent());
        showActions(detail.getStatus());
    }

    /**
     * Only the buyer pays, cancels and rates; both sides can chat while the order runs.
     */
    private void showActions(int status) {
        // For example, with status 1 only chat is shown, for either side. With status 2 the buyer
        // sees chat and the rating form, while the other side sees only chat. With status 3 or
        // higher nothing is shown.
        boolean buyer = order != null && order.getUserid() == me.getUserId();
        payBtn.setVisibility(buyer && status == 0 ? View.VISIBLE : View.GONE);
        cancelBtn.setVisibility(buyer && status == 0 ? View.VISIBLE : View.GONE);
        chatBtn.setVisibility(status == 1 || status == 2 ? View.VISIBLE : View.GONE);
        commentLayout.setVisibility(buyer && status == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Any status other than 0, 1 or 2, including negative values, maps to the last label.
     */
    public static String statusText(int status) {
        switch (status) {
            case 0:
                return "待付款";
            case 1:
                return "进行中";
            case 2:
                return "待评价";
            default:
                return "已完成";
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            finish();
        } else if (order == null) {
            return;
        } else if (id == R.id.order_detail_pay_btn) {
            getPresenter().payForQince(me.getUserId(), order.getOrderid(), order.getPrice());
        } else if (id == R.id.order_detail_cancel_btn) {
            // Cancelling passes mid rather than the order's orderid.
            getPresenter().cancelOrder(this, me.getUserId(), mid);
        } else if (id == R.id.order_detail_chat_btn) {
            boolean buyer = order.getUserid() == me.getUserId();
            // The chat partner is the other side: the buyer talks to mUserid and anyone else talks
            // to the order's userid. The master's name is passed only on the buyer's side, and the
            // order id is passed in both cases.
            RongIMManager.getInstance().startPrivateConversation(this, String.valueOf(buyer ? order.getmUserid() : order.getUserid()),
                    order.getOrderid(), buyer ? order.getMastername() : null, "1");
        } else if (id == R.id.order_detail_comment_btn) {
            String content = commentEt.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请填写评价内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // The three ratings are read as floats from the rating bars, together with the order's
            // stid, mid, the master's id, the user's id and the order id.
            getPresenter().postComment(jlRb.getRating(), zqRb.getRating(), hyRb.getRating(), content, order.getStid(), mid,
                    order.getmUserid(), me.getUserId(), order.getOrderid(), null);
        }
    }

    @Override
    public void onPostCommentResult(ReturnJson returnJson) {
        Toast.makeText(this, returnJson.getContent(), Toast.LENGTH_SHORT).show();
        changed();
    }

    @Override
    public void onPayForQinceResult(ReturnJson returnJson) {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        // A payment spends gold, so the gold-change broadcast is sent before the screen reloads.
        BaseConfig.sendUserGoldChangeBroadcast(this);
        changed();
    }

    @Override
    public void onDeleteOrderResult(ReturnJson returnJson) {
        Toast.makeText(this, returnJson.getContent(), Toast.LENGTH_SHORT).show();
        // Deleting finishes the screen instead of reloading, but still sets RESULT_CHANGED so the
        // caller knows the list changed.
        setResult(RESULT_CHANGED);
        finish();
    }

    /**
     * This sets the result and then reloads with the same arguments as the first load, so the
     * status text and the visible actions follow the new state.
     */
    private void changed() {
        setResult(RESULT_CHANGED);
        getPresenter().loadOrderDetail(me.getUserId(), mid, 0);
    }
}

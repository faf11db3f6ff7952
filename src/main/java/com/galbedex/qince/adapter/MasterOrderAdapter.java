/*
 * Order list adapter that shows each MasterQuestion's type, master, price in gold and status text,
 * plus one action button per row for the buyer. The click handler reads the order's status at
 * click time. Status 0 calls pay, which on success sets the order to 1, broadcasts a gold change
 * and notifies OnPayResultListener. Status 1 opens a private RongIM conversation with the master
 * for that order.
 */
package com.galbedex.qince.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.MasterQuestion;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.qince.R;
import com.galbedex.qince.api.MasterOrderApi;
import com.galbedex.qince.views.MyOrderDetailActivity;

import java.io.IOException;

import io.rong.imkit.RongIMManager;

import okhttp3.Call;

/**
 * 我的亲测订单: one row per order. The buyer can pay an unpaid order from gold; a paid one opens
 * the chat with the master.
 */
public class MasterOrderAdapter extends BaseRVAdapter<MasterQuestion> {

    public interface OnPayResultListener {
        void onPayResult();
    }

    private final Fragment fragment;
    private final UserSystem me;
    private OnPayResultListener onPayResultListener;

    public MasterOrderAdapter(Fragment fragment, UserSystem me) {
        this.fragment = fragment;
        this.me = me;
    }

    public void setOnPayResultListener(OnPayResultListener onPayResultListener) {
        this.onPayResultListener = onPayResultListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SparseArrayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_order, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition, int viewType) {
        SparseArrayViewHolder h = (SparseArrayViewHolder) holder;
        final MasterQuestion order = getData().get(dataPosition);
        h.setText(R.id.item_order_type, order.getTypename());
        h.setText(R.id.item_order_master, order.getMastername());
        h.setText(R.id.item_order_price, order.getPrice() + "金币");
        // The status wording is shared with MyOrderDetailActivity through its statusText method.
        h.setText(R.id.item_order_status, MyOrderDetailActivity.statusText(order.getStatus()));
        // Only the buyer acts from the list: pay while unpaid (0), chat while in progress (1).
        boolean buyer = me != null && me.getAppraiseType() != 1;
        // The button is hidden for masters (appraise type 1), when me is null, and for any status
        // above 1. For example, a buyer's order in status 2 shows no button.
        h.setVisible(R.id.item_order_action, buyer && order.getStatus() <= 1);
        h.setText(R.id.item_order_action, order.getStatus() == 0 ? "立即支付" : "联系大师");
        h.setOnClickListener(R.id.item_order_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read when the button is clicked, not when the row is bound, so after
                // pay sets it to 1 the same handler opens the chat.
                if (order.getStatus() == 0) {
                    pay(order);
                } else {
                    // The conversation targets the order's mUserid as a string and carries the
                    // order id and the master's name.
                    RongIMManager.getInstance().startPrivateConversation(fragment.getContext(), String.valueOf(order.getmUserid()),
                            order.getOrderid(), order.getMastername(), "1");
                }
            }
        });
    }

    private void pay(final MasterQuestion order) {
        // Only success is overridden. Failures go to ResponseCallback's own handling, and the
        // listener is not called.
        MasterOrderApi.getInstance().payOrder(me.getUserId(), order.getOrderid(), 1, order.getPrice(), new ResponseCallback<ReturnJson>(fragment) {
            @Override
            protected void _onResponse(Call call, ReturnJson response) throws IOException {
                // Only the in-memory order is updated. This callback does not notify the adapter,
                // so the row's views change only when the row is bound again.
                order.setStatus(1);
                Toast.makeText(fragment.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                // Uses BaseConfig to tell the rest of the app that the user's gold balance
                // changed.
                BaseConfig.sendUserGoldChangeBroadcast(fragment.getContext());
                if (onPayResultListener != null) {
                    onPayResultListener.onPayResult();
                }
            }
        });
    }

}

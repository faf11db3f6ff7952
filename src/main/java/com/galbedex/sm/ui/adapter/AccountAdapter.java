/*
 * RecyclerView adapter listing the user's cash accounts, each with a type label, holder name and
 * number, and a check mark on one selected row. The caller picks the row with setSelectedPosition,
 * but the mark only moves on the next bind. clearData empties the list and resets the selection
 * together.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.baseproject.dao.entity.Account;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

/**
 * Cash accounts of the user; the selected one carries a check mark. Account type 1 is a bank card,
 * 2 Alipay and 3 WeChat.
 */
public class AccountAdapter extends BaseRVAdapter<Account> {
    private Activity activity;
    private UserSystem user;
    /**
     * -1 means no row is marked. This is a list position, so after the data changes it may point
     * at a different account.
     */
    private int selectedPosition = -1;

    public AccountAdapter(Activity activity, UserSystem user) {
        this.activity = activity;
        this.user = user;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not notify the adapter: the caller must refresh the list for the mark to move.
        this.selectedPosition = selectedPosition;
    }

    public void clearData() {
        cleanData();
        selectedPosition = -1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SparseArrayViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_account, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        Account account = getData().get(position);
        // Type 2 reads as Alipay and 3 as WeChat; any other value, including 1, reads as bank
        // card.
        viewHolder.setText(R.id.tv_account_type, account.getAccountType() == 2 ? "支付宝" : account.getAccountType() == 3 ? "微信" : "银行卡")
                .setText(R.id.tv_account_name, account.getName())
                .setText(R.id.tv_account_number, account.getBanknumber());
        // INVISIBLE rather than GONE keeps every row's layout the same whether it is marked or
        // not.
        viewHolder.getView(R.id.iv_account_selected).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
    }
}

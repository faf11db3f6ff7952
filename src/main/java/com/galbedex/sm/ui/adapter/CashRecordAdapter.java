/*
 * Shows each withdrawal record as one row: creation time, gold spent and cash received, order
 * number, and a state label. Views are inflated with the parent's context, and rows come from the
 * base adapter's getData.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galbedex.baseproject.dao.entity.CashOrderTemp;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

/**
 * Withdrawal records: time, gold spent, cash and state (0 pending, 1 paid, other refused).
 */
public class CashRecordAdapter extends BaseRVAdapter<CashOrderTemp> {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SparseArrayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_record, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        CashOrderTemp record = getData().get(position);
        // Status 0 reads 处理中, 1 reads 已到账, and any other value reads 未通过. Consumegold 100 with
        // cashmoney 1 shows "100金币 → 1元"; time and order number show as their raw values.
        String status = record.getStatus() == 0 ? "处理中" : record.getStatus() == 1 ? "已到账" : "未通过";
        ((SparseArrayViewHolder) holder).setText(R.id.tv_cash_time, String.valueOf(record.getCreatetime()))
                .setText(R.id.tv_cash_money, record.getConsumegold() + "金币 → " + record.getCashmoney() + "元")
                .setText(R.id.tv_cash_order, String.valueOf(record.getOrdernumber()))
                .setText(R.id.tv_cash_status, status);
    }
}

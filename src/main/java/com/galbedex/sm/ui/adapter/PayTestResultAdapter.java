package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.baseproject.dao.entity.SmPayTestResult;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

/**
 * Sections of a paid test's result. Until the user's status is 1 (paid) only the first section
 * shows, followed by a locked row whose tap goes to the footer click listener to pay.
 */
public class PayTestResultAdapter extends TestResultAdapter {
    private static final int TYPE_LOCKED = 1000010;
    private View.OnClickListener lockedClickListener;

    public PayTestResultAdapter(Activity activity, SmPayTestResult result) {
        super(activity, result);
    }

    private boolean isPaid() {
        return result == null || result.getUser() == null || result.getUser().getStatus() == 1;
    }

    @Override
    public void setFooterClickListener(View.OnClickListener footerClickListener) {
        super.setFooterClickListener(footerClickListener);
        this.lockedClickListener = footerClickListener;
    }

    @Override
    public int getItemCount() {
        if (isPaid() || getData().size() <= 1) {
            return super.getItemCount();
        }
        // The first section and the locked row; the base adds its footer when one is shown.
        return super.getItemCount() - getData().size() + 2;
    }

    @Override
    public int getRealItemType(int position) {
        return !isPaid() && position == 1 ? TYPE_LOCKED : super.getRealItemType(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOCKED) {
            return new SparseArrayViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_pay_test_locked, parent, false));
        }
        return super.onCreateItemViewHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        if (viewType == TYPE_LOCKED) {
            holder.itemView.setOnClickListener(lockedClickListener);
        } else {
            super.onBindItemViewHolder(holder, position, viewType);
        }
    }
}

/*
 * RecyclerView adapter for the appraisals one master has received. Each row binds the rating,
 * content and creation time of one MasterAppraisedJson, and shows the master's user name after 评价.
 */
package com.galbedex.qince.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.galbedex.baseproject.dao.entity.MasterAppraisedJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.qince.R;

/**
 * 大师收到的评价: stars, text and time of each appraisal of the master.
 */
public class MasterAppraiseAdapter extends BaseRVAdapter<MasterAppraisedJson> {

    private final BaseActivity activity;
    private final UserSystem master;

    public MasterAppraiseAdapter(BaseActivity activity, UserSystem master) {
        this.activity = activity;
        this.master = master;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is not consulted.
        return new SparseArrayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_appraise, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition, int viewType) {
        SparseArrayViewHolder h = (SparseArrayViewHolder) holder;
        // dataPosition, as given by BaseRVAdapter, indexes getData() directly.
        MasterAppraisedJson appraise = getData().get(dataPosition);
        ((RatingBar) h.getView(R.id.item_appraise_level)).setRating(appraise.getLevel());
        h.setText(R.id.item_appraise_content, appraise.getContent());
        h.setText(R.id.item_appraise_time, appraise.getCreatetime());
        // The same master appears on every row, because it is fixed at construction rather than
        // read from each appraisal.
        h.setText(R.id.item_appraise_master, "评价 " + master.getUserName());
    }
}

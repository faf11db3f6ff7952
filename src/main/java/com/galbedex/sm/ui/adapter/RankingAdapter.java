/*
 * Binds one ranking row per TotalRank in the list the base adapter holds. Each row is inflated
 * from the activity's inflater, and binding fills the four texts and loads the avatar. The place
 * shown comes from the list position, so the data must already be in ranking order when it is set.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.baseproject.dao.entity.TotalRank;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

/**
 * Master ranking rows: place, head, name, points and rate of accepted answers.
 */
public class RankingAdapter extends BaseRVAdapter<TotalRank> {
    private Activity activity;

    public RankingAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SparseArrayViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_ranking, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        TotalRank rank = getData().get(position);
        // The place is the position plus one, so position 0 shows "1". Points get a 金币 suffix and
        // the rate a 采纳率 prefix.
        viewHolder.setText(R.id.tv_rank_place, String.valueOf(position + 1))
                .setText(R.id.tv_rank_name, String.valueOf(rank.getFirstname()))
                .setText(R.id.tv_rank_points, rank.getTotalPoints() + "金币")
                .setText(R.id.tv_rank_odds, "采纳率 " + rank.getGoodOdds());
        ImageView head = viewHolder.getView(R.id.iv_rank_head);
        // The stored head path goes through HttpStringUtil.getImageRealUrl before ImageLoader
        // loads it into the row. R.drawable.icon_default is passed as the default image.
        ImageLoader.getInstance().load(activity, HttpStringUtil.getImageRealUrl(rank.getUserHeadUrl()), head, R.drawable.icon_default);
    }
}

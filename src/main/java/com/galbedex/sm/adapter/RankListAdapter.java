/*
 * Binds master ranking entries into search-result rows, leaving layout, header, footer and click
 * handling to SearchListAdapter.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.TotalRank;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;

import java.util.List;

/**
 * 搜索结果: 大师, 显示收入与好评率
 */
public class RankListAdapter extends SearchListAdapter<TotalRank> {

    public RankListAdapter(Activity activity, List<TotalRank> data, View headerView, View footerView) {
        super(activity, data, headerView, footerView);
    }

    @Override
    protected void bindItem(TotalRank rank, ImageView head, TextView title, TextView desc) {
        ImageLoader.getInstance().loadCircleHead(activity, HttpStringUtil.getImageRealUrl(rank.getUserHeadUrl()), head, 0, 2);
        // The master's first name is the row title.
        title.setText("" + rank.getFirstname());
        // Both values print as their getters return them; for example, 300 points and a rate of 95
        // read "收入 300 金币  好评率 95".
        desc.setText("收入 " + rank.getTotalPoints() + " 金币  好评率 " + rank.getGoodOdds());
    }
}

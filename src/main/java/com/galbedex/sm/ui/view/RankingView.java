package com.galbedex.sm.ui.view;

import com.galbedex.baseproject.dao.entity.TotalRank;
import com.galbedex.baseproject.views.impl.IBaseViewImpl;

import java.util.List;

public interface RankingView extends IBaseViewImpl {

    /**
     * Called with a non-null list, from the cache first and then from the network.
     */
    void showRankings(List<TotalRank> rankings);
}

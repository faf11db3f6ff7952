/*
 * Supplies the total and weekly ranking lists to RankingView. Each load first reads from
 * SmDataProvider, and when that pass completes it schedules the matching fetch method 200 ms later
 * to refresh from the network. In every callback, a null list or a detached view is routed to
 * onError with a ReturnJsonCodeException.
 */
package com.galbedex.sm.presenter;

import com.galbedex.baseproject.dao.entity.TotalRank;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.task.DelayedBackgroundTask;
import com.galbedex.baseproject.net.retrofit.cacheproviders.SmDataProvider;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.sm.ui.view.RankingView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RankingPresenter extends BasePresenter<RankingView> {

    public void loadTotalRankings(){
        // The cached-pass callback is built without the view, while the fetch methods pass it.
        SmDataProvider.getInstance().getTotalRankings(null, new ResultUICallback() {

            @Override
            public void onNext(Object o) {
                showRankings((List<TotalRank>)o);
            }

            public void showRankings(List<TotalRank> o){
                // A null list and a missing view both take the error path, so a detached view
                // still triggers error handling instead of being skipped.
                if (o!=null && RankingPresenter.this.getView() != null){
                    RankingPresenter.this.getView().showRankings(o);
                }else {
                    onError(new ReturnJsonCodeException("数据获取失败"));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The refresh runs only after the cached pass completes, so the network result
                // replaces the cached one on screen.
                new DelayedBackgroundTask(200, TimeUnit.MILLISECONDS,RankingPresenter.this.getView()){
                    @Override
                    public Object doSomethingBackground() {
                        fetchTotalRankings();
                        return 0;
                    }
                }.execute();
            }
        }.unShowDefaultMessage());
    }

    public void  loadWeekRankings(){
        SmDataProvider.getInstance().getWeekRankings(null, new ResultUICallback() {
            @Override
            public void onNext(Object o) {
                showRankings((List<TotalRank>)o);
            }

            public void showRankings(List<TotalRank> o){
                if (o != null && RankingPresenter.this.getView() != null) {
                    RankingPresenter.this.getView().showRankings(o);
                } else {
                    onError(new ReturnJsonCodeException("数据获取失败"));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Same chain as the total list, but it schedules fetchWeekRankings.
                new DelayedBackgroundTask(200, TimeUnit.MILLISECONDS,RankingPresenter.this.getView()){
                    @Override
                    public Object doSomethingBackground() {
                        fetchWeekRankings();
                        return 0;
                    }
                }.execute();
            }
        }.unShowDefaultMessage());
    }

    /**
     * Public, so callers can reach the network list directly and skip the cache.
     */
    public void  fetchTotalRankings(){
        ManagerRegistry.getModeImpl().getTotalRankings(new ResultUICallback(getView()) {
            @Override
            public void onNext(Object o) {
                showRankings((List<TotalRank>) o);
            }

            public void showRankings(List<TotalRank> o) {
                if (o != null && RankingPresenter.this.getView() != null) {
                    RankingPresenter.this.getView().showRankings(o);
                } else {
                    onError(new ReturnJsonCodeException("数据获取失败"));
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * The weekly counterpart of fetchTotalRankings, with the same null handling.
     */
    public void  fetchWeekRankings(){
        ManagerRegistry.getModeImpl().getWeekRankings(new ResultUICallback(getView()) {
            @Override
            public void onNext(Object o) {
                showRankings((List<TotalRank>)o);
            }

            public void showRankings(List<TotalRank> o){
                if (o != null && RankingPresenter.this.getView() != null) {
                    RankingPresenter.this.getView().showRankings(o);
                } else {
                    onError(new ReturnJsonCodeException("数据获取失败"));
                }
            }
        }.unShowDefaultMessage());
    }
}

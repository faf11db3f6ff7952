/*
 * Each loader builds its request through request, which packs paging and filter values into a
 * string map for getQuestionAndAd. The three public loaders differ in the page they ask for and
 * the view method that receives the answer. Answers are dropped when getView() returns null.
 */
package com.galbedex.sm.presenter;

import android.support.v4.util.ArrayMap;

import com.galbedex.baseproject.dao.entity.HomeQuesAndAdJson;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.sm.ui.view.QuestionListView;

import java.util.Map;

/**
 * Presenter of the home question list. Every page comes from the same question-and-banner request;
 * the first page replaces the list, later pages only append their questions.
 */
public class QuestionListPresenter extends BasePresenter<QuestionListView> {

    /**
     * Asks for defaultPage and passes the whole answer, questions and banners together, to
     * showQuestions.
     */
    public void loadInitialQuestions(int userId, int pageSize, int defaultPage, int sort, int adopt) {
        request(userId, defaultPage, pageSize, sort, adopt, new ResultUICallback<HomeQuesAndAdJson>(getView()) {
            @Override
            public void onNext(HomeQuesAndAdJson json) {
                if (getView() != null) {
                    getView().showQuestions(json);
                }
            }
        });
    }

    /**
     * Asks for the same page as the initial load, but the answer goes to refreshQuestions so the
     * view can tell a reload from a first show.
     */
    public void reloadQuestions(int userId, int pageSize, int defaultPage, int sort, int adopt) {
        request(userId, defaultPage, pageSize, sort, adopt, new ResultUICallback<HomeQuesAndAdJson>(getView()) {
            @Override
            public void onNext(HomeQuesAndAdJson json) {
                if (getView() != null) {
                    getView().refreshQuestions(json);
                }
            }
        });
    }

    public void loadMoreQuestions(int userId, int page, int pageSize, int defaultPage, int sort, int adopt) {
        // page is the page the caller wants next. Only its question list reaches the view, and the
        // rest of the answer is dropped.
        request(userId, page, pageSize, sort, adopt, new ResultUICallback<HomeQuesAndAdJson>(getView()) {
            @Override
            public void onNext(HomeQuesAndAdJson json) {
                if (getView() != null) {
                    getView().appendQuestions(json.getQuesList());
                }
            }
        });
    }

    /**
     * userId 0 asks as a visitor; sort and adopt are the list's filter codes.
     */
    private void request(int userId, int page, int pageSize, int sort, int adopt, ResultUICallback<HomeQuesAndAdJson> callback) {
        Map<String, String> map = new ArrayMap<>();
        // All values go as strings; for example, a visitor asking for page 2 of 10 sends appuserId
        // "0", page "2" and pageSize "10".
        map.put("appuserId", String.valueOf(userId));
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("sort", String.valueOf(sort));
        map.put("adopt", String.valueOf(adopt));
        ManagerRegistry.getModeImpl().getQuestionAndAd(map, 0, callback);
    }
}

package com.galbedex.sm.ui.view;

import com.galbedex.baseproject.dao.entity.HomeQuesAndAdJson;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.views.impl.IBaseListViewImpl;

import java.util.List;

/**
 * The home question list: a first page with its adverts, a pulled refresh, and further pages.
 */
public interface QuestionListView extends IBaseListViewImpl {

    void showQuestions(HomeQuesAndAdJson data);

    void refreshQuestions(HomeQuesAndAdJson data);

    void appendQuestions(List<SmAskQuestionJson> questions);
}

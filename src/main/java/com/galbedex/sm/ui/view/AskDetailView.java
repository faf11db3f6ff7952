package com.galbedex.sm.ui.view;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.views.impl.IBaseListViewImpl;

import java.util.List;

/**
 * A question with its replies. AskDetailPresenter reports under its own names (showQuestionDetail,
 * showReplies, ...), which hand over to the implementer's on... methods.
 */
public interface AskDetailView extends IBaseListViewImpl {

    void onQuestionLoaded(SmAskQuestionJson question);

    void onRepliesLoaded(List<SmAskReplyJson> replies);

    void onAcceptResult(SmAskReplyJson reply, boolean isSuccess);

    void onRewardResult(boolean isSuccess);

    /**
     * isCz is the server's answer to praising the question.
     */
    void onQuestionPraised(String isCz);

    void onReplyPraiseResult(boolean isSuccess, String isCz, SmAskReplyJson reply, int position);

    void onFavoriteSuccess();

    void onUnfavoriteSuccess();

    default void showQuestionDetail(SmAskQuestionJson question) {
        onQuestionLoaded(question);
    }

    default void showReplies(List<SmAskReplyJson> replies) {
        onRepliesLoaded(replies);
    }

    default void showLikeResult(String result) {
        onQuestionPraised(result);
    }

    default void onPraiseResult(boolean isSuccess, String result, SmAskReplyJson reply, int position) {
        onReplyPraiseResult(isSuccess, result, reply, position);
    }

    default void onFavorited() {
        onFavoriteSuccess();
    }

    default void onUnfavorited() {
        onUnfavoriteSuccess();
    }
}

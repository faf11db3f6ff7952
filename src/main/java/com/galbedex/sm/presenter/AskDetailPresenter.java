/*
 * Backs the question detail screen by loading a question and its replies, and by sending accept,
 * reward, like, praise, evaluation, favorite and unfavorite requests through services reached from
 * ManagerRegistry. Each request gets an anonymous callback that reads getView() again when the
 * response arrives and skips the view call if no view is attached. Most action results come back
 * as short strings: "1" (or, for like and praise, any non-empty text) counts as success. Other
 * results go to the callback's own error path, or to a toast, so the view learns of a failure the
 * same way it learns of a network error.
 */
package com.galbedex.sm.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.MasterEvaluation;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.SmAskReplyJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.callback.TypedResponseCallback;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.sm.ui.view.AskDetailView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AskDetailPresenter extends BasePresenter<AskDetailView> {

    /**
     * Sends p as appuserId and id as smAskQuestionId, with isShowImg fixed at 1. The ids are also
     * passed separately to getStarsignTarotDetailAndReplys alongside the map.
     */
    public void loadQuestionDetail(final int p, final int id){
        final Map<String,String> map= DownloadClient.createParams();
        map.put("appuserId",String.valueOf(p));
        map.put("smAskQuestionId",String.valueOf(id));
        map.put("isShowImg",String.valueOf(1));
        ManagerRegistry.getModeImpl().getStarsignTarotDetailAndReplys(map, p, id, new ResultUICallback(getView()){
            @Override
            public void onNext(Object o) {
                // The model is expected to deliver a SmAskQuestionJson. Any other type makes this
                // cast throw ClassCastException.
                setQuestion((SmAskQuestionJson)o);
            }

            public void setQuestion(SmAskQuestionJson smAskQuestion){
                // The response is asynchronous, so the view may have been detached by the time it
                // arrives. A null view means the result is dropped.
                if (AskDetailPresenter.this.getView() != null){
                    AskDetailPresenter.this.getView().showQuestionDetail(smAskQuestion);
                }
            }
        });
    }

    public void loadReplies(Context context, final int p, int id, int page){
        final Map<String,String> map= DownloadClient.createParams();
        map.put("appuserId",String.valueOf(p));
        map.put("smAskQuestionId",String.valueOf(id));
        map.put("page",String.valueOf(page));
        ManagerRegistry.getStarsignTarotService().requestReplies(context, p, id, page,
                new TypedResponseCallback<SmAskReplyJson>(getView(),new TypeToken<List<SmAskReplyJson>>(){}.getType()) {
                    @Override
                    public void _onResponse(Call call, List<SmAskReplyJson> response) throws IOException {
                        if (AskDetailPresenter.this.getView() != null) {
                            AskDetailPresenter.this.getView().showReplies(response);
                        }
                    }

                    @Override
                    public void _onFailure(Call call, Throwable t) {
                        // The base failure handling runs first. Only a JsonSyntaxException,
                        // meaning the body could not be parsed as the reply list, then calls
                        // showReplies(null), so the view must treat null as "no usable replies".
                        // Other failures never reach showReplies.
                        super._onFailure(call, t);
                        if (t instanceof JsonSyntaxException && AskDetailPresenter.this.getView() != null){
                            AskDetailPresenter.this.getView().showReplies(null);
                        }
                    }
                }.unShowDefaultMessage());
    }

    /**
     * questionId is sent as a string. item is captured so the view can update the exact reply that
     * was accepted, on both success and failure.
     */
    public void acceptReply(final Context context, int questionId, int replyId, UserSystem userSystem, final SmAskReplyJson item){
        ManagerRegistry.getModeImpl().acceptReply(String.valueOf(questionId),replyId,userSystem,new ResultUICallback(getView()){
            @Override
            public void onNext(Object o) {
                handleAccept((String)o);
            }

            public void handleAccept(String o){
                // Only the exact text "1" counts as accepted; for example "0" or an empty result
                // goes to onError.
                if (!TextUtils.isEmpty(o) && "1".equals(o)){
                    // The broadcast is sent even when no view is attached, so other screens still
                    // learn of the accept.
                    BaseConfig.sendAcceptSucBroadcast(context);
                    if (AskDetailPresenter.this.getView() != null){
                        AskDetailPresenter.this.getView().onAcceptResult(item,true);
                    }
                }else {
                    // Routing through onError makes the failure take the same path as a network
                    // error: base handling, then onAcceptResult(item, false).
                    onError(new Throwable("采纳失败"));
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (AskDetailPresenter.this.getView() != null){
                    AskDetailPresenter.this.getView().onAcceptResult(item,false);
                }
            }
        });
    }

    /**
     * rewardCount is forwarded to dsUser as given. A "1" result fires the gold change broadcast
     * before the view is told.
     */
    public void rewardReply(final Context context, UserSystem userSystem, SmAskReplyJson item, int rewardCount){
        ManagerRegistry.getPostModelImpl().dsUser(userSystem, item, rewardCount, new ResultUICallback(getView()) {
            @Override
            public void onNext(Object o) {
                handleReward((String)o);
            }

            public void  handleReward(String o){
                if (!TextUtils.isEmpty(o) && "1".equals(o)){
                    BaseConfig.sendUserGoldChangeBroadcast(context);
                    if (AskDetailPresenter.this.getView() != null){
                        AskDetailPresenter.this.getView().onRewardResult(true);
                    }
                }else {
                    // A non-"1" result reuses onError, so the view gets onRewardResult(false) just
                    // as it would for a network error.
                    onError(new Throwable("打赏没成功,请重试下"));
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (AskDetailPresenter.this.getView() != null){
                    AskDetailPresenter.this.getView().onRewardResult(false);
                }
            }
        });
    }

    /**
     * Any non-empty result string is passed to showLikeResult verbatim. An empty result is
     * reported through _onFailure with a null Call.
     */
    public void likeReply(Context context,final int id,int reply_id){
        ManagerRegistry.getStarsignTarotService().praiseQuestion(context, id, reply_id, new ResponseCallback(getView()) {
            @Override
            public void _onResponse(Call call, Object response) throws IOException {
                onLikeResult(call,(String) response);
            }

            public void onLikeResult(Call call,String result) throws IOException {
                if (!TextUtils.isEmpty(result)) {
                    if (AskDetailPresenter.this.getView() != null) {
                        AskDetailPresenter.this.getView().showLikeResult(result);
                    }
                } else {
                    _onFailure(null, new Throwable("赞失败,请重试!"));
                }
            }
        });
    }

    /**
     * This callback is built without the view, unlike most others here. pos and item are handed
     * back so the view can update that row.
     */
    public void praiseReply(String replyId, UserSystem userSystem, final SmAskReplyJson item, final int pos){
        ManagerRegistry.getModeImpl().czReply(replyId, userSystem, new ResultUICallback() {
            @Override
            public void onNext(Object o) {
                handlePraise((String)o);
            }

            public void handlePraise(String result){
                // The non-empty result text is forwarded with true. An empty result goes through
                // onError, which reports false with a null result.
                if (!TextUtils.isEmpty(result)){
                    if (AskDetailPresenter.this.getView() != null){
                        AskDetailPresenter.this.getView().onPraiseResult(true,result,item,pos);
                    }
                }else {
                    onError(new Throwable("称赞失败"));
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (AskDetailPresenter.this.getView() != null){
                    AskDetailPresenter.this.getView().onPraiseResult(false,null,item,pos);
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * The MasterEvaluation fields are passed one by one to addMasterAppraise. The result never
     * reaches the view and only decides which toast to show when showMessage is true.
     */
    public void submitEvaluation(final Context context, MasterEvaluation evaluation, final boolean showMessage){
        ManagerRegistry.getPostModelImpl().addMasterAppraise(evaluation.getMa_level(), evaluation.getMa_content(),
                evaluation.getSmAskQuestionId(), evaluation.getMaster_UserId(), evaluation.getReply_id(), evaluation.getReply_userId(),evaluation.getIsDefault(),
                new ResultUICallback(getView()) {
                    @Override
                    public void onNext(Object o) {
                        handleResult((String)o);
                    }

                    public void  handleResult(String mString){
                        if (showMessage) {
                            if (!TextUtils.isEmpty(mString) && "1".equals(mString)) {
                                Toast.makeText(context, "评价成功！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "评价失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    public void  favorite(final Context context, int p, int id, int useridType){
        ManagerRegistry.getFavoriteService().addFavorite(context, p, id, useridType, new ResponseCallback(getView()) {
            @Override
            public void _onResponse(Call call, Object result) throws IOException {
                handleFavorite(call,(String) result);
            }

            public void handleFavorite(Call call,String result) throws IOException {
                if (!TextUtils.isEmpty(result)) {
                    // Both "0" and "1" count as favorited. Any other non-empty string does
                    // nothing: there is no view call and no failure.
                    if ("0".equals(result) || "1".equals(result)){
                        if (AskDetailPresenter.this.getView() != null) {
                            AskDetailPresenter.this.getView().onFavorited();
                        }
                    }
                } else {
                    // An empty result is pushed through _onFailure with a null Call, matching
                    // likeReply.
                    _onFailure(null, new Throwable("收藏失败,请重试!"));
                }
            }
        });
    }

    public void  unfavorite(final Context context, int p, int id, int useridType){
        // deleteFavorites takes the id as a string.
        String str = String.valueOf(id);
        ManagerRegistry.getFavoriteService().deleteFavorites(context, p, str, useridType, new ResponseCallback(getView()) {
            @Override
            public void _onResponse(Call call, Object result) throws IOException {
                handleUnfavorite(call,(String) result);
            }

            public void handleUnfavorite(Call call,String result) throws IOException {
                // Only "1" notifies the view. Any other result shows a toast directly and skips
                // the failure path, so onUnfavorited is never called on failure.
                if (!TextUtils.isEmpty(result) && "1".equals(result)) {
                    if (AskDetailPresenter.this.getView() != null) {
                        AskDetailPresenter.this.getView().onUnfavorited();
                    }
                } else {
                    Toast.makeText(context, "取消收藏失败!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

/*
 * Connects the order detail view to the master question service: each method fires one request and
 * forwards the parsed reply to the view. Every callback checks getView() for null first, since the
 * reply can arrive after the view has gone. cancelOrder alone asks for confirmation and shows a
 * progress dialog while the delete request runs.
 */
package com.galbedex.qince.presenter;

import android.app.Dialog;
import android.content.Context;

import com.galbedex.baseproject.dao.entity.MasterQuestionJson;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.qince.api.MasterOrderApi;
import com.galbedex.qince.api.MasterQuestionService;
import com.galbedex.qince.views.impl.MyOrderDetailImpl;

import java.io.IOException;

import okhttp3.Call;

public class MasterOrderPresenter extends BasePresenter<MyOrderDetailImpl> {

    /**
     * mid is unboxed with intValue, so a null mid throws before any request is made.
     */
    public void loadOrderDetail(int uid, Integer mid, int stid){
        MasterQuestionService api = MasterOrderApi.getService();
        // Default error messages are switched off for this call. On failure the view still gets
        // onGetOrderDetailResult, but with null, so it must treat null as a failed load.
        api.getMasterQuestionDetail(uid,mid.intValue(),stid, new ResponseCallback<MasterQuestionJson>(getView()) {
            @Override
            public void _onResponse(Call call, MasterQuestionJson mastserQuestionJson) throws IOException {
                if (getView() != null) {
                    getView().onGetOrderDetailResult(mastserQuestionJson);
                }
            }
            @Override
            public void _onFailure(Call call, Throwable e) {
                super._onFailure(call, e);
                if (getView() != null) {
                    getView().onGetOrderDetailResult(null);
                }
            }
        }.unShowDefaultMessage());
    }

    public void postComment(float jllv, float zqlv, float hylv, String content, int stid, int mid, int muid, int uid, String orderId,String photo){
        MasterQuestionService api = MasterOrderApi.getService();
                // Arguments pass straight through to addMasterAppraise; only the reply is handled
                // here, with no failure override.
                api.addMasterAppraise(jllv,zqlv,hylv,content,stid,mid,muid,uid,orderId,photo, new ResponseCallback<ReturnJson>(getView()) {
                    @Override
                    public void _onResponse(Call call, ReturnJson returnJson) throws IOException {
                        if (getView() != null) {
                            getView().onPostCommentResult(returnJson);
                        }
                    }
                });
    }

    /**
     * Records payment by updating the order with the given price; it does not itself start a
     * deposit.
     */
    public void payForQince(int uid,String oid,int price){
        MasterQuestionService api = MasterOrderApi.getService();
                // The status is always sent as 1 here, whatever the order's current state.
                api.updateMasterQuestion(uid,oid,1,price, new ResponseCallback<ReturnJson>(getView()) {
                    @Override
                    public void _onResponse(Call call, ReturnJson returnJson) throws IOException {
                        if (getView() != null) {
                            getView().onPayForQinceResult(returnJson);
                        }
                    }
                });
    }

    /**
     * Only the positive button sends the delete request.
     */
    public void cancelOrder(final Context cx, final int uid, final int mid){
        new SmDefaultDialog.Builder(cx)
                .setTitle("删除确认提示")
                .setMessage("您确认要取消亲测订单么?")
                .setPositiveButton("删除", new SmDefaultDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // The confirmation is closed first, so the progress dialog replaces it on
                        // screen.
                        dialog.dismiss();
                        final Dialog loadingDia= new SmProgressDialog.Builder(cx).setMessage("请稍等...").show();
                        MasterQuestionService api = MasterOrderApi.getService();
                        api.deleteMasterQuestion(uid,mid, new ResponseCallback<ReturnJson>(getView()) {
                            @Override
                            public void _onResponse(Call call, ReturnJson returnJson) throws IOException {
                                if (getView() != null) {
                                    getView().onDeleteOrderResult(returnJson);
                                }
                            }
                            @Override
                            public void _onFinished() {
                                // The progress dialog created above is closed here, when the
                                // callback reports the call finished.
                                super._onFinished();
                                loadingDia.dismiss();
                            }
                        });
                    }
                })
                .show()
        ;
    }
}

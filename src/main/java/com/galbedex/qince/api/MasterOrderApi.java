package com.galbedex.qince.api;

import android.support.v4.app.Fragment;

import com.galbedex.baseproject.dao.entity.MasterQuestion;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.net.callback.ResponseCallback;

import okhttp3.Callback;

/**
 * 亲测订单接口入口: the service, plus the order calls the screens make by name.
 */
public class MasterOrderApi {

    private static MasterQuestionService service;
    private static MasterOrderApi instance;

    public static synchronized MasterQuestionService getService() {
        if (service == null) {
            service = new MasterQuestionServiceImpl();
        }
        return service;
    }

    public static synchronized MasterOrderApi getInstance() {
        if (instance == null) {
            instance = new MasterOrderApi();
        }
        return instance;
    }

    /**
     * Opens the top-up for the order's price; the fragment gets requestCode back.
     */
    public void startPayForResult(Fragment fragment, MasterQuestion question, int requestCode) {
        getService().payForQuestion(fragment, question, requestCode);
    }

    /**
     * Pays the order from gold: the order moves to status (1 = paid) at price.
     */
    public void payOrder(int uid, String orderId, int status, int price, ResponseCallback<ReturnJson> callback) {
        getService().updateMasterQuestion(uid, orderId, status, price, callback);
    }

    /**
     * One page of my orders: appraiseType 1 lists them as the master, otherwise as the user;
     * tabType is the tab's status filter.
     */
    public void getMasterOrders(int appraiseType, int tabType, int page, int uid, Callback callback) {
        getService().getMasterQuestionList(appraiseType, tabType, page, uid, callback);
    }
}

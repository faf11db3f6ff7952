package com.galbedex.qince.views.impl;

import com.galbedex.baseproject.dao.entity.MasterQuestionJson;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.views.impl.IBaseViewImpl;

/**
 * 亲测订单详情页: the answers MasterOrderPresenter hands back.
 */
public interface MyOrderDetailImpl extends IBaseViewImpl {

    /**
     * @param masterQuestionJson null when loading failed
     */
    void onGetOrderDetailResult(MasterQuestionJson masterQuestionJson);

    void onPostCommentResult(ReturnJson returnJson);

    void onPayForQinceResult(ReturnJson returnJson);

    void onDeleteOrderResult(ReturnJson returnJson);
}

package com.galbedex.sm.ui.impl;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.views.impl.IBaseListViewImpl;

import java.util.List;

/**
 * 趣味测试列表 as MainRelaxFunTestPresenter sees it.
 */
public interface IRelaxFunTestViewImpl extends IBaseListViewImpl {

    /**
     * Called with the cached list first, then with the network one; never null.
     */
    void onDataResult(List<SmAskQuestionJson> smAskQuestionJsons);
}

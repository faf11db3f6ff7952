package com.galbedex.sm.ui.impl;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.views.impl.IBaseListViewImpl;

import java.util.List;

/**
 * 视频资讯列表 as MainRelaxInfoPresenter sees it.
 */
public interface IRelaxInformationImpl extends IBaseListViewImpl {

    /**
     * The list may be null.
     */
    void onInfoListResult(List<SmAskQuestionJson> data);
}

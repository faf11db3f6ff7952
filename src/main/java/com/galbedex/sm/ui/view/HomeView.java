package com.galbedex.sm.ui.view;

import com.galbedex.baseproject.dao.entity.SelfTestMainJson;
import com.galbedex.baseproject.dao.entity.ZixunToutiaoJson;
import com.galbedex.baseproject.views.impl.IBaseListViewImpl;

import java.util.List;

/**
 * The self-test home page: headlines and the self-test main data from InfoPresenter.
 */
public interface HomeView extends IBaseListViewImpl {

    /**
     * Only ever called with a non-empty list.
     */
    void showToutiao(List<ZixunToutiaoJson> data);

    /**
     * May be called twice: once from the cache, then from the network.
     */
    void showSelfTestMain(SelfTestMainJson data);
}

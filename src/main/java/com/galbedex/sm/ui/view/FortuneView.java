/*
 * Implementers write only onLoadCartoons and onLoadMainTestView; overriding a show... default
 * instead replaces its hand-over, so the matching on... method is no longer called through it.
 */
package com.galbedex.sm.ui.view;

import com.galbedex.baseproject.dao.entity.MainTestViewJson;
import com.galbedex.baseproject.dao.entity.SmCartoon;
import com.galbedex.baseproject.views.impl.IBaseListViewImpl;

import java.util.List;

/**
 * The relax tab. FortunePresenter reports through showCartoons/showFreeTest, which hand over to
 * the implementer's onLoadCartoons/onLoadMainTestView.
 */
public interface FortuneView extends IBaseListViewImpl {

    void onLoadCartoons(List<SmCartoon> cartoons);

    void onLoadMainTestView(MainTestViewJson mainTestViewJson);

    /**
     * The list is handed over as it arrives, with no check for null or empty.
     */
    default void showCartoons(List<SmCartoon> cartoons) {
        onLoadCartoons(cartoons);
    }

    default void showFreeTest(MainTestViewJson mainTestViewJson) {
        onLoadMainTestView(mainTestViewJson);
    }
}

package com.galbedex.sm.ui.view;

import com.galbedex.baseproject.views.impl.IBaseViewImpl;

/**
 * The five-tab home screen as MainPresenter sees it.
 */
public interface MainView extends IBaseViewImpl {
}

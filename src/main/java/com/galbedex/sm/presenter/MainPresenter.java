package com.galbedex.sm.presenter;

import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.sm.ui.view.MainView;

/**
 * Presenter of the home shell. The shell loads nothing itself; its tabs have their own presenters.
 */
public class MainPresenter extends BasePresenter<MainView> {
}

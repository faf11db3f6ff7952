/*
 * Callbacks a view receives when a data load completes, fails or has no network.
 */
package com.galbedex.baseproject.views.impl;

public interface IBaseViewImpl {

    void onLoadDataCompleted();

    void onLoadDataFailed(String errMsg);

    void showNoNetWork();

}

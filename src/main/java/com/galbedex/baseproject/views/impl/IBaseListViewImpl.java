/*
 * View callback for list screens that also receives the raw failure Throwable.
 */
package com.galbedex.baseproject.views.impl;

public interface IBaseListViewImpl extends IBaseViewImpl {

    void onGetDataListFailed(Throwable throwable);

}

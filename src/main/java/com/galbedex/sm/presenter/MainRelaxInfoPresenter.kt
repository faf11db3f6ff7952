/*
 * Loads the main information list for a user, first from cache through SmDataProvider and then
 * from the main API. Both passes hand their lists to the view's onInfoListResult. The network
 * request is chained from the cache callback's onComplete, so the cached list is shown first and
 * the fresh one replaces it. The cache callback has its default message turned off before the
 * request is made.
 */
package com.galbedex.sm.presenter

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson
import com.galbedex.baseproject.net.retrofit.cacheproviders.SmDataProvider
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback
import com.galbedex.baseproject.presenter.BasePresenter
import com.galbedex.sm.ui.impl.IRelaxInformationImpl

class MainRelaxInfoPresenter : BasePresenter<IRelaxInformationImpl>() {
    fun loadDataFromCacheAndNet(userId:Int, page:Int) {
        val callback = object : ResultListUICallback<List<SmAskQuestionJson>>(view) {
            override fun onNext(o: List<SmAskQuestionJson>) {
                showInfoList(o)
            }

            private fun showInfoList(smAskQuestionJsons: List<SmAskQuestionJson>?) {
                this@MainRelaxInfoPresenter.view?.onInfoListResult(smAskQuestionJsons)
            }

            override fun onComplete() {
                super.onComplete()
                // The network load starts only once the cached stream completes, which keeps the
                // two results in a fixed order.
                loadDataFromNet(userId, page)
            }


        }
        // This must be called before the callback is handed to the provider so that it takes
        // effect for the cache request.
        callback.unShowDefaultMessage()
        SmDataProvider.getInstance()
                .getMainInfoList(null, userId, page, callback)
    }

    fun loadDataFromNet(userId:Int, page:Int) {
        com.galbedex.baseproject.net.ApiManager.getMainApi().getMainInfoList(userId, page, object : ResultListUICallback<List<SmAskQuestionJson>>(view) {
            override fun onNext(o: List<SmAskQuestionJson>) {
                showInfoList(o)
            }

            private fun showInfoList(smAskQuestionJsons: List<SmAskQuestionJson>?) {
                // A null view means the presenter was detached, and the list is then discarded.
                this@MainRelaxInfoPresenter.view?.onInfoListResult(smAskQuestionJsons)
            }
        })
    }
}

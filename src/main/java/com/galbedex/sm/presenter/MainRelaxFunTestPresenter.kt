/*
 * Loads the self-test question list in two passes: a cached read through SmDataProvider first,
 * then a request through the test API. Each pass hands its list to the view's onDataResult. The
 * view can therefore receive the list twice, cached first and then fresh. The network pass is
 * started only from the cache callback's onComplete, so it always follows the cached result.
 */
package com.galbedex.sm.presenter

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson
import com.galbedex.baseproject.net.retrofit.cacheproviders.SmDataProvider
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback
import com.galbedex.baseproject.presenter.BasePresenter
import com.galbedex.sm.ui.impl.IRelaxFunTestViewImpl

class MainRelaxFunTestPresenter : BasePresenter<IRelaxFunTestViewImpl>() {

    fun loadDataFromCacheAndNet(userId:Int,defaultPage:Int){
         SmDataProvider.getInstance()
             .selfTestingForFiveData(null, defaultPage, object:ResultListUICallback<List<SmAskQuestionJson>>(){
                 override fun onNext(o: List<SmAskQuestionJson>) {
                     showQuestions(o)
                 }

                 override fun onComplete() {
                     super.onComplete()
                     // Starting the network load here, instead of alongside the cache read, keeps
                     // the fresh list from being overwritten by a later cached one.
                     loadDataFromNet(userId, defaultPage)
                 }

                 private fun showQuestions(smAskQuestionJsons: List<SmAskQuestionJson>) {
                     // The view is nullable, so a list that arrives after the view has been
                     // detached is dropped.
                     this@MainRelaxFunTestPresenter.view?.onDataResult(smAskQuestionJsons)
                 }

             })
    }

    fun loadDataFromNet(userId:Int,page:Int){
        // Unlike the cache pass, this callback is built with the view.
        com.galbedex.baseproject.net.ApiManager.getTestApi().selfTestingForFiveData(userId, page, object:ResultListUICallback<List<SmAskQuestionJson>>(view){
            override fun onNext(o: List<SmAskQuestionJson>) {
                showQuestions(o)
            }

            private fun showQuestions(smAskQuestionJsons: List<SmAskQuestionJson>) {
                this@MainRelaxFunTestPresenter.view?.onDataResult(smAskQuestionJsons)
            }
        })
    }
}

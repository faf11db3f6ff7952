/*
 * View callbacks for the information list; the result list may be null.
 */
package com.galbedex.sm.ui.view

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson
import com.galbedex.baseproject.views.impl.IBaseListViewImpl

interface RelaxInformationListView : IBaseListViewImpl {

    fun onInfoListResult(data: List<SmAskQuestionJson>?)

}

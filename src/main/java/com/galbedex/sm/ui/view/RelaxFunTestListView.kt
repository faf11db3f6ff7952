/*
 * View callbacks for the fun test list, which receives the loaded question entries.
 */
package com.galbedex.sm.ui.view

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson
import com.galbedex.baseproject.views.impl.IBaseListViewImpl

/**
 * 趣味测试列表
 */
interface RelaxFunTestListView : IBaseListViewImpl {

    fun onDataResult(smAskQuestionJsons: List<SmAskQuestionJson>)
}

/*
 * A placeholder "gold exchange" screen that sets the top-bar title, wires back to finish, hides
 * search and shows only an empty-state message.
 */
package com.galbedex.sm.ui

import android.view.View
import android.widget.TextView
import com.galbedex.baseproject.presenter.BasePresenter
import com.galbedex.baseproject.views.base.BaseActivity
import com.galbedex.baseproject.views.impl.IBaseViewImpl
import com.galbedex.sm.R

class GoldConvertActivity : BaseActivity<BasePresenter<IBaseViewImpl>>() {

    override fun getLayoutId(): Int {
        return R.layout.goldconvert
    }

    override fun initViewsAndEvents() {
        findViewById<TextView>(R.id.tv_topbar_title)!!.setText("金币兑换")
        findViewById<View>(R.id.ib_back)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<View>(R.id.ib_search)!!.setVisibility(View.GONE)
        // No data is requested here; the empty state with the "no gold exchange activity yet" text
        // is the screen's only content.
        loadingViewManager.loading_empty("暂无金币兑换活动")
    }

}

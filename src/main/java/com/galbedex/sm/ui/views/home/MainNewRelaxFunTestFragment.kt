/*
 * Shows a paged list of question entries in a RecyclerView inside a pull-to-refresh layout, with
 * the data fetched by MainRelaxFunTestPresenter. The first time the fragment becomes visible, it
 * requests page one from both cache and network. loadData requests any page from the network
 * alone. Results come back through onDataResult, which resets the list on page one and appends on
 * later pages. DataAdapter binds each entry and opens FunTestDetailActivity when a row is tapped.
 */
package com.galbedex.sm.ui.views.home

import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson
import com.galbedex.baseproject.util.HttpStringUtil
import com.galbedex.baseproject.util.ImageLoader
import com.galbedex.baseproject.util.annotation.Presenter
import com.galbedex.baseproject.views.base.BaseLazyListFragment
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder
import com.galbedex.sm.R
import com.galbedex.sm.presenter.MainRelaxFunTestPresenter
import com.galbedex.sm.ui.impl.IRelaxFunTestViewImpl
import com.galbedex.sm.ui.views.test.FunTestDetailActivity
import `in`.srain.cube.views.ptr.PtrFrameLayout

@Presenter(MainRelaxFunTestPresenter::class)
class MainNewRelaxFunTestFragment : BaseLazyListFragment<MainRelaxFunTestPresenter>(), IRelaxFunTestViewImpl {
    var list_Rv: RecyclerView? = null



    /**
     * Returns null until initViewsAndEvents has looked up the view.
     */
    override fun getRecyclerView(): RecyclerView? = list_Rv

    var mAdapter: DataAdapter? = null

    override fun getContentViewLayoutID(): Int = R.layout.fragment_base_list

    override fun initViewsAndEvents(view: View?) {
        list_Rv = view?.findViewById<RecyclerView>(R.id.recycler_view)
        list_Rv?.setBackgroundColor(Color.WHITE)
        setPtrFrameLayout(view!!.findViewById<PtrFrameLayout>(R.id.refresh_layout))
        // Page one is 1, and both onFirstUserVisible and onDataResult compare against this value.
        setDefaultPageOne(1)
    }

    override fun initAdapter(): BaseRVAdapter<SmAskQuestionJson> {
        mAdapter = DataAdapter(this)
        return mAdapter as DataAdapter
    }

    override fun onFirstUserVisible() {
        presenter.loadDataFromCacheAndNet(loginUser.userId, defaultPageOne)
    }


    override fun loadData(page: Int) {
        presenter.loadDataFromNet(loginUser.userId, page)
    }

    override fun onDataResult(smAskQuestionJsons: List<SmAskQuestionJson>) {
        // mAdapter is assigned only in initAdapter, so a null here means the list has not been set
        // up yet.
        if (mAdapter == null) {
            initRecyclerView()
        }
        // When nowPage equals page one, the old rows are cleared before appending, so a refresh
        // replaces the list. For page 2, for example, the new rows go after the existing ones.
        if (nowPage == defaultPageOne)
            mAdapter?.cleanData()
        mAdapter?.addDataList(smAskQuestionJsons)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    class DataAdapter(fragment: Fragment) : BaseRVAdapter<SmAskQuestionJson>() {
        val mFragment: Fragment = fragment

        companion object {
            val TYPE_IMG = 1
            val TYPE_TEXT = 2
        }

        override fun getRealItemType(position: Int): Int {
            // Every fifth position starting at 0 (0, 5, 10 and so on) gets TYPE_TEXT, and all
            // other positions get TYPE_IMG.
            return if (position%5 == 0) TYPE_TEXT else TYPE_IMG
        }

        override fun onCreateItemViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // TYPE_TEXT rows inflate fragment_relax_fun_test_img_item and all others inflate
            // fragment_relax_fun_test_item. Both layouts are bound through the same view ids
            // below.
            val view = if (viewType == TYPE_TEXT) LayoutInflater.from(group?.context).inflate(R.layout.fragment_relax_fun_test_img_item, group,
                    false) else LayoutInflater.from(group?.context).inflate(R.layout.fragment_relax_fun_test_item, group,
                    false)
            return SparseArrayViewHolder(view)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int, viewType: Int) {
            val holder = holder as SparseArrayViewHolder
            val item = getData()[position]
            // A null lookCount or replyCount throws here. Appending "" turns each count into text.
            holder.setText(R.id.sub_test_title, item.askTitle).setText(R.id.sub_test_look, item.lookCount!!.toString() + "").setText(R.id.sub_test_comment, item.replyCount!!.toString() + "")
            val imageView = holder.getView<View>(R.id.sub_test_pic)
            ImageLoader.getInstance().load(mFragment, HttpStringUtil.getImageRealUrl(item.photoUrl),
                    imageView as ImageView, R.drawable.icon_default_horizontal)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(mFragment.context, FunTestDetailActivity::class.java)
                    intent.putExtra("stId", item.smAskQuestionId)
                    // Kinds 10, 11 and 12 are put as Int extras. Any other kind is put with
                    // item.kind's own type, so the receiving activity gets a different extra type
                    // for those kinds.
                    if (item.kind == 10.toShort())
                        intent.putExtra("kind", 10)
                    else if (item.kind == 11.toShort())
                        intent.putExtra("kind", 11)
                    else if (item.kind == 12.toShort())
                        intent.putExtra("kind", 12)
                    else
                        intent.putExtra("kind", item.kind)
                    mFragment.startActivity(intent)
                }

            })
        }
    }
}

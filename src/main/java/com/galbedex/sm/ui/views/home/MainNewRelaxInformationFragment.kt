/*
 * Shows a paged list of SmAskQuestionJson items, each drawn as a video card or as a text card with
 * up to three thumbnails, and opens a detail screen when a row is tapped. On first visibility the
 * fragment asks the presenter for page one from cache and network, and later pages come from the
 * network through loadData. The presenter hands results back to onInfoListResult, which builds the
 * list on first use, clears it on page one and appends the rest. DataAdapter picks each row's
 * layout from whether the item has a video URL.
 */
package com.galbedex.sm.ui.views.home

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView

import com.galbedex.baseproject.bindView
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson
import com.galbedex.baseproject.util.HttpStringUtil
import com.galbedex.baseproject.util.ImageLoader
import com.galbedex.baseproject.util.ScreenUtils
import com.galbedex.baseproject.util.annotation.Presenter
import com.galbedex.baseproject.views.base.BaseLazyListFragment
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter
import com.galbedex.baseproject.views.widget.rv.RecyclerViewSpace
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder
import com.galbedex.sm.R
import com.galbedex.sm.presenter.MainRelaxInfoPresenter
import com.galbedex.sm.ui.impl.IRelaxInformationImpl
import com.galbedex.sm.ui.views.information.InformationDetailActivity
import com.galbedex.sm.ui.views.information.VideoDetailActivity

import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.util.Locale

@Presenter(value = MainRelaxInfoPresenter::class)
class MainNewRelaxInformationFragment : BaseLazyListFragment<MainRelaxInfoPresenter>(), IRelaxInformationImpl {

    /**
     * RecyclerView
     */
    val list_Rv by bindView<RecyclerView>(R.id.recycler_view)

    override fun initAdapter(): DataAdapter {
        return DataAdapter(this)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_base_list
    }

    override fun getRecyclerView(): RecyclerView? {
        return list_Rv
    }

    override fun initViewsAndEvents(view: View?) {
        setPtrFrameLayout(view?.findViewById<PtrFrameLayout>(R.id.refresh_layout))
    }

    /**
     * Runs when the user first sees the fragment and loads page one from cache and network;
     * without a logged-in user the id falls back to 0.
     */
    override fun onFirstUserVisible() {
        presenter.loadDataFromCacheAndNet(loginUser?.userId ?: 0, defaultPageOne)
    }

    /**
     * Later pages come only from the network and use the same user-id fallback.
     */
    override fun loadData(page: Int) {
        presenter.loadDataFromNet(loginUser?.userId ?: 0, page)

    }

    override fun onInfoListResult(data: List<SmAskQuestionJson>?) {
        // The adapter may not exist yet when the first result arrives, so the recycler view is
        // built here before data is added.
        if(adapter ==null){
            initRecyclerView();
        }
        // A result for page one or below replaces the list, so a pull-to-refresh does not
        // duplicate rows; later pages are appended.
        if (nowPage <= defaultPageOne) {
            adapter?.cleanData()
        }
        adapter?.addDataList(data)
    }



    /**
     * Keeps the fragment for its context, its resources, image loading and starting detail
     * activities.
     */
    class DataAdapter(var mFragment: Fragment) : BaseRVAdapter<SmAskQuestionJson>() {
        companion object {
            val TYPE_TEXT = 1
            val TYPE_VIDEO = 2
        }

        /**
         * One 5dp spacing decoration is shared by every nested thumbnail grid this adapter binds.
         */
        val itemDivider = RecyclerViewSpace(ScreenUtils.dp2px(mFragment.context, 5f))

        override fun onCreateItemViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view: View
            if (viewType == TYPE_VIDEO) {
                view = LayoutInflater.from(group?.context).inflate(R.layout.fragment_relax_video_item, group, false)
            } else {
                view = LayoutInflater.from(group?.context).inflate(R.layout.fragment_relax_video_text_item, group, false)
            }
            return SparseArrayViewHolder(view)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int, viewType: Int) {
            val holder = holder as SparseArrayViewHolder
            val item = data[position]
            if (viewType == TYPE_VIDEO) {
                // photoUrl may hold several URLs joined by '#', and only the first is the cover,
                // so "a.jpg#b.jpg" gives "a.jpg".
                val photo = item.photoUrl.split("#")[0]
                ImageLoader.getInstance().load(mFragment, HttpStringUtil.getImageRealUrl(photo), holder.getView<ImageView>(R.id.relax_video_img), R.drawable.icon_default_horizontal)
                ImageLoader.getInstance().loadCircleHead(mFragment, HttpStringUtil.getImageRealUrl(item.userHeadUrl), holder.getView<ImageView>(R.id.relax_video_head), R.color.line_dd, ScreenUtils.dp2px(mFragment.context,1f));
                holder.setText(com.galbedex.sm.R.id.relax_video_title, item.askTitle)
                    .setText(com.galbedex.sm.R.id.relax_video_name, item.askUserName)
                    .setText(com.galbedex.sm.R.id.relax_video_play_count,String.format(Locale.CHINESE,mFragment.resources.getString(R.string.relax_video_play) ,item.lookCount))
                    .setText(com.galbedex.sm.R.id.relax_video_comment_count,item.replyCount?.toString())
                    .setText(com.galbedex.sm.R.id.relax_video_share_count,item.shareCount?.toString());
            } else if (viewType == TYPE_TEXT) {
                val rv = holder.getView<RecyclerView>(R.id.relax_video_text_rv)
                // Each bind gives the recycled holder a new three-column layout manager and
                // adapter. Visibility is reset because an earlier bind may have hidden the grid at
                // the else branch below.
                rv.layoutManager = GridLayoutManager(context,3)
                rv.visibility = View.VISIBLE;
                val adapter = object : BaseRVAdapter<String>() {
                    // Measured once per nested adapter from the first cell's runnable, then reused
                    // for the remaining cells.
                    var itemWidth = 0;
                    override fun onCreateItemViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
                        val imageView = ImageView(group?.context)
                        // Posted so the grid has been laid out and has a real width. With a width
                        // of 1080px, margins of 30px each and 10dp equal to 30px, the width is
                        // (1080 - 30 - 30 - 60) / 3 = 320, which becomes the cell height.
                        imageView.post(Runnable {
                            if (itemWidth == 0) {
                                // three columns separated by two 10dp gaps
                                val params = group?.layoutParams as ViewGroup.MarginLayoutParams
                                itemWidth = (group!!.width - params.leftMargin - params.rightMargin - ScreenUtils.dp2px(group.context, 10f) * 2) / 3;
                            }
                            imageView.layoutParams.height = itemWidth;
                        })
                        // These params are set before the posted runnable runs, and it then
                        // changes their height.
                        imageView.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        // The fixed id 101 is how onBindItemViewHolder finds this ImageView again.
                        imageView.id = 101;
                        return SparseArrayViewHolder(imageView);
                    }

                    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int, viewType: Int) {
                        val h = holder as SparseArrayViewHolder
                        val img = h.getView<ImageView>(101)
                        // The grid always has three cells, so cells past the last photo are hidden
                        // and fewer photos leave empty slots.
                        if (position > data.size - 1) {
                            img.visibility = View.GONE
                        } else {
                            img.visibility = View.VISIBLE
                            ImageLoader.getInstance().load(mFragment, HttpStringUtil.getImageRealUrl(data[position]), img, R.drawable.icon_default)
                        }
                    }

                    // Fixed at three cells, so photos beyond the third are never shown.
                    override fun getItemCount(): Int {
                        return 3;
                    }
                }
                rv.adapter = adapter;
                adapter.unShowFooterView();
                rv.isNestedScrollingEnabled = false
                rv.setHasFixedSize(true);
                // Removing before adding keeps the shared decoration from stacking up each time a
                // recycled holder is bound again.
                rv.removeItemDecoration(itemDivider)
                rv.addItemDecoration(itemDivider)
                // photoUrls is used first, then photoUrl, and both are split on '#'. When both are
                // empty, the grid is hidden.
                if(!TextUtils.isEmpty(item.photoUrls)){
                    adapter.addDataList(item.photoUrls?.split("#"))
                }else if(!TextUtils.isEmpty(item.photoUrl)){
                    adapter.addDataList(item.photoUrl?.split("#"))
                }else{
                    rv.visibility = View.GONE
                }
                holder.setText(R.id.relax_video_text_title, item.askTitle)
                    .setText(R.id.relax_video_text_tip, item.typeName)
                    .setText(R.id.relax_video_text_read_count, String.format(Locale.CHINA,mFragment.resources.getString(R.string.relax_video_text_read),item.lookCount))
            }
            // The listener is set again on each bind so it captures this row's item and not a
            // recycled one.
            holder.itemView.setOnClickListener {
                val intent: Intent
                // Items of kind 13 open VideoDetailActivity, and every other kind opens
                // InformationDetailActivity.
                if (item.questionkindid == 13) {
                    intent = Intent(mFragment.context, VideoDetailActivity::class.java)
                } else {
                    intent = Intent(mFragment.context, InformationDetailActivity::class.java)
                }
                intent.putExtra("smAskQuestionId", item.smAskQuestionId)
                // The whole item goes in as an extra, so SmAskQuestionJson must match a
                // Serializable or Parcelable overload of putExtra.
                intent.putExtra("data", item)
                mFragment.startActivity(intent)
            }
        }

        /**
         * A null or empty videoUrl gives a text row, and anything else gives a video row.
         */
        override fun getRealItemType(position: Int): Int {
            return if (TextUtils.isEmpty(data[position]?.videoUrl)) TYPE_TEXT else TYPE_VIDEO
        }

    }


}

/*
 * Shows one question's details with its paged replies in a single RecyclerView built from two
 * vlayout delegate adapters: a one-row header and a reply list. On first visibility, page one is
 * fetched through SmDataProvider, and that request's completion calls loadData, which fetches page
 * one again through ManagerRegistry's mode implementation. Every page-one result replaces
 * smVideoData, re-runs initRecyclerViewWithVLayout and refills the reply adapter; later pages only
 * append replies. The activity's ReplyWithJustFaceManager is shared by the fragment and the reply
 * rows: the fragment registers a refresh callback and dismisses it on drag, and rows open it aimed
 * at the tapped reply.
 */
package com.galbedex.sm.ui.views.information

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.galbedex.baseproject.BaseConfig
import com.galbedex.baseproject.bindView
import com.galbedex.baseproject.dao.entity.ReplyTempBean
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson
import com.galbedex.baseproject.dao.entity.SmAskReplyJson
import com.galbedex.baseproject.dao.entity.UserSystem
import com.galbedex.baseproject.net.ManagerRegistry
import com.galbedex.baseproject.net.client.DownloadClient
import com.galbedex.baseproject.net.retrofit.cacheproviders.SmDataProvider
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback
import com.galbedex.baseproject.presenter.BasePresenter
import com.galbedex.baseproject.util.ExpressionUtil
import com.galbedex.baseproject.util.HttpStringUtil
import com.galbedex.baseproject.util.ImageLoader
import com.galbedex.baseproject.views.base.BaseLazyListFragment
import com.galbedex.baseproject.views.impl.IBaseListViewImpl
import com.galbedex.baseproject.views.widget.rv.BaseVLayoutAdapter
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder
import com.galbedex.sm.R
import com.galbedex.sm.ui.adapter.SubReplyAdapter
import com.galbedex.sm.ui.util.ReplyWithJustFaceManager
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

class VideoDetailFragment : BaseLazyListFragment<BasePresenter<IBaseListViewImpl>>() {
    var smVideoData: SmAskQuestionJson? = null
    /**
     * Holds the list returned by initVLayoutDataAdapters, in which index 1 must be the
     * VideoReplyAdapter, because onGetDataResult casts that slot.
     */
    var adapters: List<DelegateAdapter.Adapter<RecyclerView.ViewHolder>>? = null
    var videoAdapter: VideoReplyAdapter? = null

    var mReplyManager: ReplyWithJustFaceManager? = null
    /**
     * Kotlin lazy reads the manager's replyTempBean on first access, which is the first drag, not
     * construction, and keeps that value afterwards. If mReplyManager is still null then, the
     * cached value stays null for good.
     */
    var mDefaultReplyData: Lazy<ReplyTempBean?> = lazy { mReplyManager?.replyTempBean }
    private var mScrollListener: RecyclerView.OnScrollListener? = null
    val listRv: RecyclerView by bindView(R.id.video_detail_rv)

    /**
     * Casts slot 1 of the given list, so a null list or a list of fewer than two adapters throws
     * rather than returning. The result is also stored in videoAdapter for
     * onGetFirstPageDataResult.
     */
    override fun getVLayoutMainSubAdapter(adapters: MutableList<DelegateAdapter.Adapter<RecyclerView.ViewHolder>>?): VideoReplyAdapter {
        videoAdapter = adapters?.get(1) as VideoReplyAdapter
        return videoAdapter as VideoReplyAdapter
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_video_detail
    }

    override fun getRecyclerView(): RecyclerView {
        return listRv
    }

    /**
     * The header goes first and the replies second, matching the index 1 that the other methods
     * cast.
     */
    override fun initVLayoutDataAdapters(): List<DelegateAdapter.Adapter<RecyclerView.ViewHolder>> {
        val temp = ArrayList<DelegateAdapter.Adapter<RecyclerView.ViewHolder>>(2)
        temp.add(VideoInfoAdapter(this@VideoDetailFragment, smVideoData))
        // With no replies yet, the no-data footer is set on the list's handler 200 ms later, not
        // during this call.
        if (smVideoData?.getSmAskReplyJsons() == null) {
            listRv.postDelayed({
                vLayoutAdapter.setNoDataMsg("\u4f60\u662f\u7b2c\u4e00\u4e2a\uff0c\u5feb\u6765\u62a2\u697c\u5427~")
                vLayoutAdapter.showFooterNoData()
            }, 200)
        }
        temp.add(VideoReplyAdapter(this@VideoDetailFragment, loginUser, smVideoData))
        adapters = temp
        return temp
    }

    /**
     * Data and the reply manager are taken only when hosted by VideoDetailActivity; otherwise
     * smVideoData stays null and onFirstUserVisible shows the empty state.
     */
    override fun initViewsAndEvents(view: View?) {
        if (activity is VideoDetailActivity) {
            smVideoData = (activity as VideoDetailActivity).getSmVideoData()
            mReplyManager = (activity as VideoDetailActivity).getReplyManager()
            mReplyManager?.setReplyManagerCallback(object : ReplyWithJustFaceManager.ReplyManagerCallback {
                override fun onRefresh() {
                    // The refresh callback resets paging before reloading, so later page loads
                    // count up from page one again.
                    nowPage = defaultPageOne
                    loadData(defaultPageOne)
                }
            })
        }
        initRecyclerViewWithVLayout()
        vLayoutAdapter.showFooterLoading()
    }

    override fun onFirstUserVisible() {
        loadingViewManager.dismiss()
        // Every fetch below casts the question id with as Int, so this null check keeps those
        // casts from throwing.
        if (smVideoData == null) {
            loadingViewManager.loading_empty("\u8bfb\u53d6\u6570\u636e\u5f02\u5e38")
        } else {
            // Logged-out users are sent as user id 0.
            loadDataFromCacheAndNet((if (loginUser == null) 0 else loginUser!!.userId), defaultPageOne)
        }
    }

    /**
     * Runs at setup and again after every page-one result, so the old listener is removed first;
     * otherwise each refresh would add one more listener and dismiss the manager several times per
     * drag.
     */
    override fun initRecyclerViewWithVLayout() {
        super.initRecyclerViewWithVLayout()
        mScrollListener?.let { listRv.removeOnScrollListener(it) }
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 1 is RecyclerView.SCROLL_STATE_DRAGGING, so this fires when the user starts
                // dragging, not on settle or fling.
                if (newState == 1) {
                    // Restores the bean cached by mDefaultReplyData before dismissing, so a target
                    // chosen by tapping a reply row does not outlive the drag.
                    var temp = mDefaultReplyData.value
                    if (temp != null) {
                        mReplyManager?.setReplyTempBean(temp)
                    }
                    mReplyManager?.dismiss()
                }
            }
        }
        mScrollListener = listener
        listRv.addOnScrollListener(listener)

    }

    /**
     * Page one asks for the question together with its replies; any other page asks only for the
     * reply list, which is appended.
     */
    private fun loadDataFromCacheAndNet(userId: Int, page: Int) {
        if (page == defaultPageOne) {
            val mProvider = SmDataProvider.getInstance()
            // Passes null in the first slot where loadData passes its params map; the question id
            // is cast with as Int, which throws if the id is null.
            mProvider.getStarsignTarotDetailAndReplys(null, userId, smVideoData?.getSmAskQuestionId() as Int, page, object : ResultUICallback<SmAskQuestionJson>() {
                override fun onNext(askQuestionJson: SmAskQuestionJson) {
                    onGetFirstPageDataResult(askQuestionJson)
                }

                // Chains the ManagerRegistry request after this one completes, so page one reaches
                // onGetFirstPageDataResult twice, once per source.
                override fun onComplete() {
                    super.onComplete()
                    loadData(page)
                }
            })
        } else {
            var mProvider = SmDataProvider.getInstance()
            mProvider.getStarsignTarotReplys(null, userId, smVideoData?.getSmAskQuestionId() as Int, page, object : ResultListUICallback<List<SmAskReplyJson>>() {
                override fun onNext(list: List<SmAskReplyJson>) {
                    onGetDataResult(list)
                }
            })
        }
    }

    /**
     * Both branches read user and question ids from the current smVideoData and loginUser, so a
     * page-one result that replaced smVideoData changes the ids used by later pages.
     */
    override fun loadData(page: Int) {
        if (page == defaultPageOne) {
            // 刷新
            var params = DownloadClient.getParams()
            params.put("appuserId", loginUser?.userId.toString())
            params.put("smAskQuestionId", smVideoData?.getSmAskQuestionId().toString())
            params.put("isShowImg", 1.toString())
            var api = ManagerRegistry.getModeImpl()
            // The user id falls back to 0 when logged out, matching loadDataFromCacheAndNet.
            api.getStarsignTarotDetailAndReplys(params, loginUser?.userId ?: 0, smVideoData?.getSmAskQuestionId() as Int,
                    object : ResultUICallback<SmAskQuestionJson>(this@VideoDetailFragment) {
                        override fun onNext(askQuestionJson: SmAskQuestionJson) {
                            onGetFirstPageDataResult(askQuestionJson)
                        }
                    }.unShowDefaultMessage())
        } else {
            // 加载
            var params = DownloadClient.getParams()
            params.put("appuserId", loginUser?.userId.toString())
            params.put("smAskQuestionId", smVideoData?.getSmAskQuestionId().toString())
            params.put("page", page.toString())
            var api = ManagerRegistry.getModeImpl()
            api.getStarsignTarotReplys(loginUser?.userId ?: 0, smVideoData?.getSmAskQuestionId() as Int, page,
                    object : ResultListUICallback<List<SmAskReplyJson>>(this) {
                        override fun onNext(list: List<SmAskReplyJson>) {
                            onGetDataResult(list)
                        }
                    }.unShowDefaultMessage())
        }
    }

    /**
     * Appends to whatever adapter sits in slot 1 of adapters; the cast throws if adapters is null.
     */
    private fun onGetDataResult(list: List<SmAskReplyJson>?) {
        (adapters?.get(1) as VideoReplyAdapter).addDataList(list)
    }

    /**
     * Replaces the question data, then rebuilds the list before adding replies. The reply manager
     * is attached here rather than when the adapter is built, so rows tapped before the first
     * result have no manager to open.
     */
    private fun onGetFirstPageDataResult(askQuestionJson: SmAskQuestionJson?) {
        this.smVideoData = askQuestionJson
        initRecyclerViewWithVLayout()
        videoAdapter?.setReplyWithJustFaceManager(mReplyManager)
        videoAdapter?.addDataList(this.smVideoData?.getSmAskReplyJsons())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * One-row header adapter that shows the question's title, description and reply count.
     */
    class VideoInfoAdapter(var mFragment: Fragment, var smAskQuestionJson: SmAskQuestionJson?) : BaseVLayoutAdapter<SmAskQuestionJson>() {

        override fun onCreateLayoutHelper(): SingleLayoutHelper {
            val helper = SingleLayoutHelper()
            return helper
        }

        /**
         * Always reports one row, even without data; onBindItemViewHolder hides that row with GONE
         * instead.
         */
        override fun getItemCount(): Int {
            return 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var itemView = LayoutInflater.from(parent?.context).inflate(R.layout.fragment_video_detail_item_info, parent, false)
            return SparseArrayViewHolder(itemView)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int) {
            var holder = holder as SparseArrayViewHolder
            if (smAskQuestionJson == null) {
                holder.itemView.visibility = View.GONE
            } else {
                holder.itemView.visibility = View.VISIBLE
                // The reply count is joined to a fixed prefix by string concatenation.
                holder.setText(R.id.video_detail_title, smAskQuestionJson?.askTitle)
                        .setText(R.id.video_detail_introduction, smAskQuestionJson?.queDes)
                        .setText(R.id.video_detail_reply_count, "\u8bc4\u8bba\u00b7" + smAskQuestionJson?.replyCount)
            }
        }
    }

    /**
     * Reply list adapter. Each row shows the author, an expression-parsed reply text, a like
     * button and a nested preview of sub-replies, and tapping a row points the shared reply
     * manager at that reply.
     */
    class VideoReplyAdapter(val mFragment: Fragment, var loginUser: UserSystem?, var smAskQuestionJson: SmAskQuestionJson?) : BaseVLayoutAdapter<SmAskReplyJson>() {
        var mReplyPopupWindow: ReplyWithJustFaceManager? = null

        fun setReplyWithJustFaceManager(replyWithJustFaceManager: ReplyWithJustFaceManager?) {
            mReplyPopupWindow = replyWithJustFaceManager
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var itemView: View = LayoutInflater.from(parent?.context).inflate(R.layout.fragment_video_detail_item_comment, parent, false)
            return SparseArrayViewHolder(itemView)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, dataPosition: Int) {
            var holder = holder as SparseArrayViewHolder
            // Each click listener set below captures this reply and dataPosition as they were at
            // bind time.
            val reply: SmAskReplyJson? = data[dataPosition]
            if (reply != null) {
                ImageLoader.getInstance().loadCircleHead(mFragment, HttpStringUtil.getImageRealUrl(reply.getUserHeadUrl()), holder.getView(R.id.video_detail_item_head) as ImageView, 0, 0)
                holder.setText(R.id.video_detail_item_name, reply.getUserName())
                        .setText(R.id.video_detail_item_comment, reply.childcount.toString())
                        .setText(R.id.video_detail_item_zany_count, reply.czCount.toString())

                // 表情解析替换
                var reText = ExpressionUtil.getExpressionString(mFragment.context, reply.replyDes)
                (holder.getView(R.id.video_detail_item_comment) as TextView).text = reText

                // 点赞
                holder.getView<View>(R.id.video_detail_item_zany_count).setOnClickListener(object : View.OnClickListener {
                    // Logged-out users are sent to login, and liking one's own reply only shows a
                    // toast; otherwise the like request is sent.
                    override fun onClick(v: View?) {
                        if (loginUser == null) {
                            BaseConfig.goToLoginActivity(mFragment.context)
                        } else {
                            if (loginUser?.userId == reply.appuserId) {
                                // toast 不能赞自己
                                Toast.makeText(mFragment.context, "\u4e0d\u80fd\u79f0\u8d5e\u81ea\u5df1", Toast.LENGTH_SHORT).show()
                            } else {
                                var mProvider = ManagerRegistry.getModeImpl()
                                mProvider.czReply(reply.smAskReplyId.toString(), loginUser, object : ResultUICallback<String>() {
                                    override fun onNext(response: String) {
                                        if (!TextUtils.isEmpty(response)) {
                                            // Only the local count changes, and only when the
                                            // response text is non-empty; notifyDataSetChanged
                                            // then rebinds every row.
                                            reply.czCount = reply.czCount + 1
                                            notifyDataSetChanged()
                                        }
                                    }
                                })
                            }
                        }
                    }
                })
                // 子评论列表
                val subList = reply.subAskReplyJsons
                // The sub-reply block is shown only when childcount is above zero, even if the
                // reply carries no sub-reply objects.
                val cCount = reply.childcount
                if (cCount > 0) {
                    holder.getView<View>(R.id.video_detail_item_sub_reply_layout).visibility = View.VISIBLE
                    var childs: MutableList<SmAskReplyJson>? = reply.subAskReplyJsons
                    // With no preloaded children, up to four are copied from subAskReplyJsons.
                    // Example: childcount 7 and three sub-replies gives max 4, so min(4, 3) = 3
                    // are copied, and extra below is 7 - 3 = 4.
                    if (childs == null || childs.size <= 0) {
                        childs = ArrayList()
                        var max = if (cCount > 4) {
                            4
                        } else {
                            cCount
                        }
                        // A null sub-reply list counts as size 0, so the range is empty and
                        // nothing is copied.
                        for (i in 0..minOf(max, subList?.size ?: 0) - 1) {
                            childs!!.add(i, subList[i])
                        }
                        reply.setDisplayedSubReplyJsons(childs)
                    }
                    // Writes this adapter's whole current list into the question object, so
                    // SubReplyAdapter gets the same replies it is shown with, alongside this row's
                    // dataPosition.
                    smAskQuestionJson?.setSmAskReplyJsons(data)
                    val ad = SubReplyAdapter(mFragment.activity as RxAppCompatActivity?, smAskQuestionJson, loginUser, dataPosition)
                    ad.setReplyInputController(mReplyPopupWindow)
                    ad.setDataList(childs)
                    val list = holder.getView(R.id.video_detail_item_sub_comment_rv) as RecyclerView
                    list.layoutManager = LinearLayoutManager(mFragment.context)
                    list.setHasFixedSize(true)
                    // Turning nested scrolling off leaves scrolling to the outer list.
                    list.isNestedScrollingEnabled = false
                    list.adapter = ad
                    list.visibility = View.VISIBLE
                    // Counts children not shown in the preview; zero or less hides the "more"
                    // line.
                    val extra = cCount - childs.size
                    if (extra <= 0) {
                        holder.getView<View>(R.id.video_detail_item_more_sub_comment).visibility = View.GONE
                    } else {
                        // The string resource is a format template filled with the count of hidden
                        // children.
                        var mTemplate = mFragment.resources.getString(R.string.information_detail_more_sub_replys)
                        (holder.getView(R.id.video_detail_item_more_sub_comment) as TextView).text = String.format(mTemplate, extra)
                        holder.getView<View>(R.id.video_detail_item_more_sub_comment).visibility = View.VISIBLE
                    }
                } else {
                    holder.getView<View>(R.id.video_detail_item_sub_reply_layout).visibility = View.GONE
                }

                //点击回复
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    // When the manager already targets this reply and its author, it is just shown
                    // again. Otherwise a new ReplyTempBean is built from the logged-in user and
                    // this reply, then shown.
                    override fun onClick(v: View?) {
                        var json = data[dataPosition]
                        val item = mReplyPopupWindow?.replyTempBean
                        if (json.getSmAskReplyId() == item?.parentsId && json.getAppuserId() == item?.toappuser) {
                            mReplyPopupWindow?.show()
                        } else {
                            var temp = ReplyTempBean()
                            temp.appUserId = loginUser?.userId
                            temp.appUserType = loginUser?.appraiseType
                            temp.parentsId = json.smAskReplyId
                            temp.stId = json.smAskQuestionId
                            temp.userName = json.userName
                            temp.toappuser = json.appuserId
                            mReplyPopupWindow?.replyTempBean = temp
                            mReplyPopupWindow?.show()
                        }
                    }
                })
            }
        }

        /**
         * Counts only loaded replies; the header row belongs to VideoInfoAdapter.
         */
        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * A plain linear layout helper stacks reply rows under the single header row.
         */
        override fun onCreateLayoutHelper(): LayoutHelper {
            return LinearLayoutHelper()
        }
    }
}

/*
 * Shows a fixed row of three square-cropped image cells for a list of image paths, as a
 * RecyclerView adapter built on BaseRVAdapter. Each ImageView is created in code and then given a
 * height after layout, when the parent's width is known. Binding turns each path into a full
 * address with HttpStringUtil and loads it through ImageLoader, tied to the fragment if one was
 * given, else to the activity. The item count is fixed at three, so cells beyond the data are only
 * hidden.
 */
package com.galbedex.sm.ui.adapter

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.galbedex.baseproject.util.HttpStringUtil
import com.galbedex.baseproject.util.ImageLoader
import com.galbedex.baseproject.util.ScreenUtils
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder
import com.galbedex.sm.R

/***
 * 图片显示3列的Adapter
 */
class PhotoAdapter : BaseRVAdapter<String> {

    var mContext: Context? = null

    var mActivity: Activity? = null

    var mFragment:Fragment? = null

    constructor()
    {
        if (mActivity!=null)
        {
            mContext = mActivity
        } else if (mFragment!=null)
        {
            mContext = mFragment?.context
        }
        unShowFooterView()
    }

    constructor(activity: Activity?):this()
    {
        this.mActivity = activity
    }

    constructor(fragment: Fragment?):this()
    {
        this.mFragment = fragment
    }

    /**
     * Cell height in pixels, shared by every cell; zero means not yet measured.
     */
    private var height:Int = 0

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val iv = ImageView(parent.context)
        // The posted block runs after layout, when parent.width is set, and after the layout
        // params below have been attached.
        iv.post {
            // The computed height is stored in the adapter and shared, so it is only worked out
            // once; every cell takes it.
            if (height == 0) {
                // 计算图片大小
                val params = parent.layoutParams as ViewGroup.MarginLayoutParams
                // Three cells across, less the parent's side margins and two 10dp gaps; e.g. width
                // 1080, no margins, 10dp = 30px gives (1080 - 60) / 3 = 340.
                height = (parent.width - params.leftMargin - params.rightMargin - ScreenUtils.dp2px(parent.context, 10f) * 2) / 3
            }
            iv.layoutParams.height = height
        }
        val rvParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        iv.layoutParams = rvParams
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        return SparseArrayViewHolder(iv)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, dataPosition: Int, viewType: Int) {
        val iv = holder.itemView as ImageView
        // With two paths, position 2 exceeds index 1, so that cell turns INVISIBLE and still keeps
        // its space in the row.
        if (dataPosition > data.size-1)
        {
            iv.visibility = View.INVISIBLE
        } else {
            iv.visibility = View.VISIBLE
            // A fragment takes priority; with neither a fragment nor an activity, no image is
            // loaded.
            if (mFragment!=null){
                ImageLoader.getInstance().load(mFragment, HttpStringUtil.getImageRealUrl(data.get(dataPosition)),iv,R.drawable.icon_default)
            } else if (mActivity!=null) {
                ImageLoader.getInstance().load(mActivity, HttpStringUtil.getImageRealUrl(data.get(dataPosition)),iv,R.drawable.icon_default)
            }
        }
    }

    override fun getItemCount(): Int {
        // The count is always three, whatever the size of data, so short lists leave hidden cells.
        return 3
    }
}

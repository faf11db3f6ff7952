/*
 * Shows an about screen with a title bar, a version line and a two-row list: the first row checks
 * for a newer version and the second opens a profile link or a download page. init fills the views
 * and, when a version name exists, starts a background upgrade query that can replace the list
 * adapter with one that shows a badge on the first row. setListener then wires up the back button
 * and row clicks. Both adapters come from menuRows, so the row order there must match the click
 * indices in setListener.
 */
package com.galbedex.sm.ui.views.myinfo

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.SimpleAdapter
import android.widget.TextView
import android.widget.Toast

import com.galbedex.baseproject.net.ManagerRegistry
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback
import com.galbedex.baseproject.presenter.BasePresenter
import com.galbedex.baseproject.util.AppUtil
import com.galbedex.baseproject.views.base.BaseActivity
import com.galbedex.baseproject.views.impl.IBaseViewImpl
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog
import com.galbedex.sm.R
import com.galbedex.sm.ui.util.AppInstallUtil
import com.galbedex.sm.ui.util.CornerListView
import com.galbedex.sm.utils.ShortcutUpgradeUtil

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity<BasePresenter<IBaseViewImpl>>() {
    private var listView: CornerListView? = null
    private var backBtn: ImageButton? = null
    private var titleText: TextView? = null
    /**
     * Progress dialog for a manual version check, kept in a field so the network callback can
     * close it.
     */
    private var dialog: Dialog? = null
    override fun getLayoutId(): Int {
        return R.layout.about
    }

    /**
     * init must run before setListener because the listeners are attached to views that init looks
     * up; in the other order the !! calls would throw.
     */
    override fun initViewsAndEvents() {
        init()
        setListener()
    }

    private fun init() {
        backBtn = findViewById<View>(R.id.toolbar_left_ib) as ImageButton
        titleText = findViewById<View>(R.id.tv_topbar_title) as TextView
        titleText!!.setText(resources.getString(R.string.about_us_title))
        findViewById<View>(R.id.ib_search)!!.setVisibility(View.GONE)
        val versionView = findViewById<View>(R.id.tv_version_name) as TextView
        val versiontemp =
            resources.getString(R.string.version_name)
        val versionName = AppUtil.getAppVersionName()
        // With an empty or null version name, the version text keeps its layout value and no badge
        // query is sent.
        if (!TextUtils.isEmpty(versionName)) {
            // versiontemp is used as a format pattern, with the version name as its only argument.
            val version = java.lang.String.format(versiontemp, AppUtil.getAppVersionName())
            versionView.setText(version)
            initVersionUpdateInfo(versionName)
        }
        listView = findViewById<View>(R.id.about_list) as CornerListView
        // The list starts without a badge; the keys item and badge fill the views item_title and
        // badge in each row.
        val simpleAdapter = SimpleAdapter(this, menuRows(false), R.layout.simple_list_item_1,
            arrayOf("item", "badge"), intArrayOf(R.id.item_title, R.id.badge))
        listView!!.setAdapter(simpleAdapter)
    }

    private fun setListener() {
        backBtn!!.setOnClickListener(View.OnClickListener {finish()})
        listView!!.setOnItemClickListener(AdapterView.OnItemClickListener { adapterView, view, i, l ->
            when (i) {
                0 -> {
                    dialog = SmProgressDialog.Builder(this).setMessage("正在检查软件是否有新的版本...").show()
                    val versionName = AppUtil.getAppVersionName()
                    // If the version name is empty, no request is sent.
                    if (versionName != null && versionName.isNotEmpty()) {
                        ManagerRegistry.getModeImpl().isUpgradeApps(versionName, object : ResultUICallback<String>(this@AboutUsActivity) {
                            fun handleResult(result: String) {
                                if (dialog != null && dialog!!.isShowing) {
                                    dialog!!.dismiss()
                                    dialog!!.cancel()
                                }
                                // A non-empty reply containing "no" means the app is up to date;
                                // any other reply, including an empty one, goes to the upgrade
                                // dialog with false.
                                if (!TextUtils.isEmpty(result) && result.contains("no")) {
                                    Toast.makeText(this@AboutUsActivity, "当前已经是最新版本", Toast.LENGTH_SHORT).show()
                                } else {
                                    ShortcutUpgradeUtil.showUpgradeDialog(result, false)
                                }
                            }

                            override fun onNext(result: String) {
                                handleResult(result)
                            }

                            override fun onError(e: Throwable) {
                                // The progress dialog is closed before the base class handles the
                                // error.
                                dialog?.dismiss()
                                super.onError(e)
                            }
                        })
                    }
                }
                // If the checked package is not installed, the download page opens instead of the
                // profile.
                1 -> if (!AppUtil.isAppInstalled(this@AboutUsActivity, "com.sina.weibo")) {
                    AppInstallUtil.openDownloadPage(this@AboutUsActivity)
                } else {
                    val intent = Intent()
                    intent.setAction("android.intent.action.VIEW")
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    val weiboId = "1000000000"
                    intent.setData(Uri.parse("sinaweibo://userinfo?uid=$weiboId"))
                    startActivity(intent)
                }
                else -> {
                }
            }
        })
    }



    /**
     * Runs quietly on screen entry; unlike the row-0 check, it shows no progress dialog and no
     * message.
     */
    private fun initVersionUpdateInfo(versionName: String) {
        ManagerRegistry.getModeImpl().isUpgradeApps(versionName, object : ResultUICallback<String>(this@AboutUsActivity) {
            override fun onNext(result: String) {
                handleResult(result)
            }

            // Only a reply containing "yes" swaps in a new adapter with the update badge on the
            // first row; any other reply leaves the unbadged list.
            fun handleResult(result: String?) {
                if (result != null && result.contains("yes")) {
                    val simpleAdapter = SimpleAdapter(
                        this@AboutUsActivity, menuRows(true), R.layout.simple_list_item_1,
                        arrayOf("item", "badge"), intArrayOf(R.id.item_title, R.id.badge)
                    )
                    listView!!.setAdapter(simpleAdapter)
                }
            }
        })
    }

    /**
     * Builds the two list rows in click order; in the badge field, 0 means no drawable, so
     * menuRows(false) gives two rows with badge 0 and menuRows(true) puts ic_version_update_tag on
     * the first row only.
     */
    fun menuRows(isOlder: Boolean): List<Map<String, Any>> {
        val list: MutableList<Map<String, Any>> = ArrayList()
        var map: MutableMap<String, Any> = ArrayMap()
        map.put("item", "检查新版本")
        map.put("badge", if (isOlder) R.drawable.ic_version_update_tag else 0)
        list.add(map)
        map = ArrayMap()
        map["item"] = "官方微博"
        map["badge"] = 0
        list.add(map)
        return list
    }
}

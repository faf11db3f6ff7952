/*
 * A splash screen that makes sure a user session exists, then shows a cached launch advert with a
 * skip countdown before moving to MainFragmentActivity. Login is checked first. When nobody is
 * logged in, the phone-state permission request and then the presenter's login check run before
 * the advert step. showAdvert reads the first cached advert, which also sets smScreenAdvert and
 * the countdown length, and loads its image after a one-second delay. adSub holds the countdown
 * subscription so that skipping, tapping the advert or destroying the activity can cancel it
 * before it navigates on its own.
 */
package com.galbedex.sm.ui

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.galbedex.baseproject.UserSessionManager
import com.galbedex.baseproject.dao.DaoManager
import com.galbedex.baseproject.dao.GenericDao
import com.galbedex.baseproject.dao.entity.SmScreenAdvert
import com.galbedex.baseproject.net.task.DelayedBackgroundTask
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber
import com.galbedex.baseproject.presenter.BasePresenter
import com.galbedex.baseproject.presenter.PresenterManager
import com.galbedex.baseproject.util.ImageLoader
import com.galbedex.baseproject.util.PermissionUtil
import com.galbedex.baseproject.views.base.BaseActivity
import com.galbedex.baseproject.views.impl.IBaseViewImpl
import com.galbedex.sm.R
import com.galbedex.sm.listeners.LaunchImageService
import com.galbedex.sm.presenter.MainViewPresenter
import com.galbedex.sm.ui.views.WebViewActivity
import com.galbedex.sm.ui.views.home.MainFragmentActivity
import com.galbedex.sm.utils.ShortcutUpgradeUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.sql.SQLException
import java.util.concurrent.TimeUnit

class WelcomeActivity : BaseActivity<BasePresenter<IBaseViewImpl>>() {
    override fun getStatusBarColor(): Int {
        return Color.TRANSPARENT
    }

    /**
     * This is set by getAdUrlFromLocal, and the advert click handler relies on it being non-null
     * whenever a non-empty URL was returned.
     */
    private var smScreenAdvert: SmScreenAdvert? = null
    /**
     * This is kept so that the skip button, an advert tap and onDestroy can stop the countdown,
     * and so that its onComplete does not launch the main screen a second time.
     */
    private var adSub: Disposable? = null
    override fun getLayoutId(): Int {
        return R.layout.welcome_layout
    }

    /**
     * This is the countdown length in seconds; a cached advert with a non-zero time overrides the
     * default of 3.
     */
    private var showADTime = 3
    override fun initViewsAndEvents() {
        // FLAG_TRANSLUCENT_NAVIGATION exists only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {// 透明导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        // The skip button stays hidden until an advert image has actually loaded.
        findViewById<View>(R.id.welcome_step_btn)!!.visibility = View.GONE
        checkLoginAndPermission() //检查登录状态，同时检查启动图缓存情况

    }

    private fun checkLoginAndPermission() {
        JudgeInstall()//判断快捷方式

        // A logged-in user goes straight to the advert; otherwise login must be attempted first.
        if (loginUser != null) {
            UserSessionManager.startInitService(this@WelcomeActivity)
            showAdvert()
        } else {
            var runnable = object : Runnable {
                override fun run() {
                    val mainPresenter = PresenterManager.getInstance().getPresenter(MainViewPresenter::class.java) as MainViewPresenter
                    mainPresenter.checkLoginThen(this@WelcomeActivity, object : Runnable {
                        override fun run() {
                            // The advert is shown even when login fails; the toast only reports
                            // the failure.
                            showAdvert()

                            if (loginUser == null) {
                                Toast.makeText(this@WelcomeActivity, "登录失败", Toast.LENGTH_SHORT).show()
                            } else {
                                UserSessionManager.startInitService(this@WelcomeActivity)
                            }
                        }
                    })

                }

            }
            // The same runnable is passed for both callback arguments, so the login attempt and
            // advert run however the permission request ends.
            PermissionUtil.checkAndRequestPermissions(this@WelcomeActivity, runnable, runnable, Manifest.permission.READ_PHONE_STATE)

        }


    }

    private fun showAdvert() {
        val adUrl: String = getAdUrlFromLocal()
        // The launch-image service is started on both paths, with or without a cached advert.
        startLaunchImageService()
        if (TextUtils.isEmpty(adUrl)) {

            // With no cached image URL, the main screen opens after the fixed 1.5 s delay in
            // startToMainActivity.
            startToMainActivity(false)
        } else {
            findViewById<View>(R.id.welcome_ad_iv)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (adSub != null) {
                        // This cancels the countdown so that its onComplete does not also open the
                        // main screen behind the web page.
                        adSub!!.dispose()
                    }
                    ///进入广告页面
                    val intent: Intent = Intent(this@WelcomeActivity, WebViewActivity::class.java)
                    intent.putExtra(WebViewActivity.TITLE, smScreenAdvert!!.title)
                    intent.putExtra(WebViewActivity.URL, smScreenAdvert!!.weburl)
                    intent.putExtra(WebViewActivity.FROM, WebViewActivity.FROM_LAUNCH)
                    startActivity(intent)
                    finish()
                }

            })

            object : DelayedBackgroundTask<Int>(1, TimeUnit.SECONDS) {
                override //延长启动图显示时间，提供对启动图进行操作的时间，并不耗时做任务
                fun doSomethingBackground(): Int {
                    return 0
                }

                override fun onNext(t: Int?) {

                    // A loaded image switches to the skip-and-countdown path, while a failed load
                    // falls back to the delayed plain launch.
                    ImageLoader.getInstance().load(this@WelcomeActivity, adUrl, 0, object : GlideDrawableImageViewTarget(findViewById<ImageView>(R.id.welcome_ad_iv)) {
                        override fun onResourceReady(resource: GlideDrawable, transition: GlideAnimation<in GlideDrawable>?) {
                            super.onResourceReady(resource, transition)
                            findViewById<View>(R.id.welcome_ad_iv)!!.visibility = View.VISIBLE

                            startToMainActivity(true)

                        }

                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            super.onLoadFailed(e, errorDrawable)
                            startToMainActivity(false)

                        }
                    })
                }

            }.execute()
        }
    }

    /**
     * 开启启动图detail service
     * */
    private fun startLaunchImageService() {
        startService(Intent(this@WelcomeActivity, LaunchImageService::class.java))
    }

    private fun startToMainActivity(isShowAd: Boolean) {
        if (!isShowAd) {
            findViewById<View>(R.id.welcome_ad_iv)!!.postDelayed(
                    object : Runnable {
                        override fun run() {
                            val intent: Intent = Intent(this@WelcomeActivity, MainFragmentActivity::class.java)
                            // CLEAR_TOP brings an existing MainFragmentActivity to the front
                            // instead of stacking a new one.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                            this@WelcomeActivity.finish()
                            this@WelcomeActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        }

                    }, 1500)
        } else {
            findViewById<View>(R.id.welcome_step_btn)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.welcome_step_btn)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Disabling the button keeps a double tap from starting the main screen twice.
                    findViewById<View>(R.id.welcome_step_btn)!!.isEnabled = false
                    val intent = Intent(this@WelcomeActivity, MainFragmentActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    this@WelcomeActivity.finish()
                    this@WelcomeActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    if (adSub != null) {
                        adSub!!.dispose()
                    }

                }

            })
            // interval emits 0,1,2… each second, and take(showADTime+1) keeps showADTime+1 ticks.
            // With showADTime = 3, the mapped values are 3,2,1,0 at 0–3 s, and the stream then
            // completes and opens the main screen.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take((showADTime + 1).toLong())
                    .map({ behindSeconds: Long? ->
                        showADTime - behindSeconds!!
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleSubscriber<Long?>() {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    super.onSubscribe(d)
                    // The disposable is stored here, at subscription time, so that cancellation
                    // works even before the first tick.
                    this@WelcomeActivity.adSub = d
                }

                override fun onNext(t: Long) {
                    findViewById<Button>(R.id.welcome_step_btn)!!.text = "跳过 ${t}" + " s"

                }

                override fun onComplete() {
                    val intent: Intent = Intent(this@WelcomeActivity, MainFragmentActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    this@WelcomeActivity.finish()
                    this@WelcomeActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

                }
            })
        }
    }

    /**
     * On an empty table, a null first row, a null localUrl or a SQLException, this returns "" so
     * that showAdvert takes the no-advert path. A time of 0 leaves showADTime unchanged.
     */
    private fun getAdUrlFromLocal(): String {

        try {
            var screenAdverts: List<SmScreenAdvert>? = GenericDao(helper.smScreenAdvertDao).queryAll()
            if (screenAdverts == null || screenAdverts.isEmpty()) {
                return ""
            } else {
                // Only the first stored advert is ever used.
                smScreenAdvert = screenAdverts.get(0)

                if (smScreenAdvert == null) {
                    return ""
                } else {
                    showADTime = if (smScreenAdvert!!.time == 0) showADTime else smScreenAdvert!!.time
                    return smScreenAdvert!!.localUrl ?: ""
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Disposing here stops the countdown from calling startActivity after the splash has been
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (adSub != null) {
            adSub!!.dispose()
        }
    }

    // Back is ignored while the splash screen is shown
    override fun onBackPressed() {
    }
    /**
     * 判断是否安装快捷方式，没有安装则安装
     *
     * */
    private fun JudgeInstall() {
        // The "create_quick" flag makes this check run once: after the first pass, the flag is set
        // whether or not a shortcut was created. Exceptions are printed and ignored so that the
        // splash flow continues.
        try {
            var shortcutFlagSet = DaoManager.getSyhcDao(this@WelcomeActivity).isFlagSet(helper.syhcDao, "create_quick")
            if (!shortcutFlagSet) {
                val shortcutUpgradeUtil = ShortcutUpgradeUtil()
                val hasShortcut = shortcutUpgradeUtil.hasShortcut(this@WelcomeActivity)
                if (!hasShortcut) {
                    shortcutUpgradeUtil.createShortcut(this@WelcomeActivity)
                }
                // The flag is set even when a shortcut already existed, so the lookup is not
                // repeated on later launches.
                DaoManager.getSyhcDao(this@WelcomeActivity).setFlag(helper.syhcDao, "create_quick")

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

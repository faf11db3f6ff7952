/*
 * Hosts three child pages, fun tests, video information and social posts, in a ViewPager under a
 * MagicIndicator tab bar. The search entry is wired up as soon as views are created. Building the
 * pager and the tabs waits until the fragment is first shown to the user, so both fields stay null
 * until then. The page count, the tab count and the page and title order must agree across the two
 * adapters.
 */
package com.galbedex.sm.ui.views.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.galbedex.baseproject.presenter.BasePresenter
import com.galbedex.baseproject.util.ScreenUtils
import com.galbedex.baseproject.views.base.BaseLazyFragment
import com.galbedex.baseproject.views.impl.IBaseViewImpl
import com.galbedex.sm.R
import com.galbedex.sm.ui.views.information.SocialListFragment

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MainNewRelaxFragment :
    BaseLazyFragment<BasePresenter<IBaseViewImpl>>() {

    /**
     * Null until onFirstUserVisible runs.
     */
    var indicator: MagicIndicator? = null

    var mViewPager: ViewPager?=null

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_new_relax
    }

    override fun initViewsAndEvents(rootView: View?) {

        if (rootView != null) {

            // The search entry may be missing from the layout; clicks are wired only when it
            // exists.
            val searchView: View? = rootView.findViewById(R.id.fragment_relax_search)
            searchView?.let {
                it.setOnClickListener {
                    val intent = Intent(context, SearchActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onFirstUserVisible() {

        val rootView = rootView

        // The non-null cast requires the root view and the pager both to exist by this point, or
        // it throws.
        mViewPager = rootView?.findViewById<View>(R.id.fragment_relax_view_pager) as ViewPager

        // With only three pages, this keeps every page alive once it has been created.
        mViewPager?.offscreenPageLimit = 3

        mViewPager?.setAdapter(object: FragmentPagerAdapter(childFragmentManager) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for a position; any
            // position other than 0 or 1 gives the social list.
            override fun getItem(position: Int): Fragment {

                return when (position) {
                    0 -> MainNewRelaxFunTestFragment()
                    1 -> MainNewRelaxInformationFragment()
                    else -> SocialListFragment()
                }
            }

            override fun getCount(): Int {
                // Must match the navigator's count below.
                return 3
            }

        })

        val commonNavigator = CommonNavigator(context)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {

                val titleView = ColorTransitionPagerTitleView(context)

                titleView.setNormalColor(Color.WHITE)

                // getColor with a theme argument only exists from API 23; older versions use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    titleView.setSelectedColor(resources.getColor(R.color.app_main_color, null))
                else
                    titleView.setSelectedColor(resources.getColor(R.color.app_main_color))

                // Titles follow the same order as the pages in getItem.
                when (index) {
                    0-> titleView.text = "趣味测试"
                    1-> titleView.text = "视频资讯"
                    2-> titleView.text = "社交动态"
                }

                titleView.setOnClickListener {
                    // Tapping a title switches the pager to that page.
                    mViewPager?.setCurrentItem(index);
                }

                return titleView
            }

            override fun getCount(): Int {
                return 3
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                // Draws a white rounded block behind the selected title; a 12dp radius becomes
                // 36px at a density of 3.
                val indicator = WrapPagerIndicator(context)
                indicator.verticalPadding = 4
                indicator.fillColor = Color.WHITE
                indicator.roundRadius = ScreenUtils.dp2px(context, 12.0f).toFloat()
                return indicator
            }
        })

        indicator = getRootView().findViewById<View>(R.id.fragment_relax_indicator) as MagicIndicator
        indicator?.navigator = commonNavigator

        // A local copy is needed for the smart cast, because a var property could change between
        // checks.
        val magicIndicator = indicator
        mViewPager?.let {page->
            magicIndicator?.let {
                // Binding makes the indicator follow pager scrolls and page changes; it is skipped
                // if either view is null.
                ViewPagerHelper.bind(magicIndicator, page)
            }
        }


    }
}

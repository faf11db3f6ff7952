/*
 * Implements every ViewPager page change callback as empty, so a subclass overrides only the
 * callbacks it needs.
 */
package com.galbedex.baseproject.views.widget.simplelistener;

import android.support.v4.view.ViewPager;

public abstract class SimpleOnPagerChangeListener implements ViewPager.OnPageChangeListener{
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

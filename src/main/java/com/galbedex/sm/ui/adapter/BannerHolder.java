package com.galbedex.sm.ui.adapter;

import android.support.v4.app.FragmentActivity;

/**
 * Banner page of the home question list; opens a tip the same way as the relax page banner.
 */
public class BannerHolder extends MaintipBannerHolder {

    public BannerHolder(FragmentActivity activity) {
        super(activity);
    }
}

/*
 * Static helpers for common UI setup that keep no state. One renders an online status into a
 * TextView, choosing the text, color and icon from a status code. The other configures a
 * PtrFrameLayout with a PtrSmLoadingHeader that both draws the pull header and decides when to
 * refresh. It can also attach an AppBarLayout listener that allows pulling only while the app bar
 * is fully expanded. Each helper does all of its setup in one call.
 */
package com.galbedex.baseproject.views.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.widget.TextView;

import com.galbedex.baseproject.R;
import com.galbedex.baseproject.views.widget.rv.PtrSmLoadingHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 公共UI设置
 */
public class CommentUISetUtil {

    /**
     * 设置大师在线状态
     *
     * @param leftDrawable 是否将图标放置在文字左边
     */
    public static void setupMasterOnlineStauts(Context context, TextView tvState, int onlineStatus, boolean leftDrawable) {
        // Status 0 maps to 在线 with the main app color and 2 maps to 离开 with the answer text color.
        // Every other value, including 1 and negative numbers, falls into the default branch (忙碌,
        // yellow button color).
        int color;
        Drawable statusDrawable;
        String status;
        switch (onlineStatus) {
            case 0://在线
                // Resource lookups branch on API level because the Theme-taking getDrawable
                // overload exists from Lollipop and the Theme-taking getColor from Marshmallow;
                // passing null applies no theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusDrawable = context.getResources().getDrawable(R.drawable.icon_myinfo_online, null);
                } else {
                    statusDrawable = context.getResources().getDrawable(R.drawable.icon_myinfo_online);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = context.getResources().getColor(R.color.app_main_color, null);
                    status = "在线";
                } else {
                    color = context.getResources().getColor(R.color.app_main_color);
                    status = "在线";
                }
                break;
            case 2://离开

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusDrawable = context.getResources().getDrawable(R.drawable.icon_myinfo_offline, null);
                } else {
                    statusDrawable = context.getResources().getDrawable(R.drawable.icon_myinfo_offline);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = context.getResources().getColor(R.color.answer_text_color, null);
                    status = "离开";
                } else {
                    color = context.getResources().getColor(R.color.answer_text_color);
                    status = "离开";
                }
                break;
            default://忙碌
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusDrawable = context.getResources().getDrawable(R.drawable.icon_myinfo_basy, null);
                } else {
                    statusDrawable = context.getResources().getDrawable(R.drawable.icon_myinfo_basy);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = context.getResources().getColor(R.color.app_yellow_btn_normal_color, null);
                    status = "忙碌";
                } else {
                    color = context.getResources().getColor(R.color.app_yellow_btn_normal_color);
                    status = "忙碌";
                }
        }
        tvState.setTextColor(color);
        tvState.setText(status);
        // setCompoundDrawables draws nothing until bounds are set, so the bounds come from the
        // drawable's minimum size. leftDrawable picks the left or the right slot, and the other
        // slots are cleared.
        statusDrawable.setBounds(0, 0, statusDrawable.getMinimumWidth(), statusDrawable.getMinimumHeight());
        if (leftDrawable) {
            tvState.setCompoundDrawables(statusDrawable, null, null, null);
        } else
            tvState.setCompoundDrawables(null, null, statusDrawable, null);

    }

    public static void initPtrFrameLayout(final PtrFrameLayout frame, final Runnable refreshCallback) {
        // Short form with no app bar and a bg of 0, which selects the default background color.
        initPtrFrameLayout(frame, null, 0, refreshCallback);
    }

    public static void initPtrFrameLayout(final PtrFrameLayout frame, @Nullable AppBarLayout appbar, @ColorRes int bg, final Runnable refreshCallback) {
        if (frame == null)
            return;
        // The same header serves as header view, UI handler and PtrHandler, so it gets the pull
        // progress callbacks and also runs refreshCallback when a refresh starts.
        final PtrSmLoadingHeader header = new PtrSmLoadingHeader(frame.getContext());
        frame.setHeaderView(header);
        frame.addPtrUIHandler(header);
        // A bg of 0 means no color was given; the frame and header then share color_loading_bg, so
        // the area revealed by the pull matches the header.
        if (bg != 0) {
            frame.setBackgroundResource(bg);
            header.setBackgroundResource(bg);
        } else {
            frame.setBackgroundResource(R.color.color_loading_bg);
            header.setBackgroundResource(R.color.color_loading_bg);
        }
        // With pull-to-refresh off, a refresh triggers on release once the header is pulled past
        // 1.2 times its height, against a resistance of 1.7. The header stays visible while
        // refreshing and closes over 1000 ms afterwards.
        frame.setResistance(1.7f);
        frame.setRatioOfHeaderHeightToRefresh(1.2f);
        frame.setDurationToClose(200);
        frame.setDurationToCloseHeader(1000);
        frame.setPullToRefresh(false);
        frame.setKeepHeaderWhenRefresh(true);
        header.setRefreshCallback(refreshCallback);
        frame.setPtrHandler(header);
        // Lets the next pull start without waiting for the header to finish closing.
        frame.setEnabledNextPtrAtOnce(true);
        //AppBarLayout未完全展开时禁用下拉刷新，避免滑动冲突
        if (appbar != null)
            appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    // The offset is 0 when the app bar is fully expanded and negative while it
                    // collapses, so pulling is enabled only at 0.
                    frame.setEnabled(i >= 0);
                }
            });

    }
}

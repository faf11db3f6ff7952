/*
 * Pull-to-refresh header built in code as a horizontal row holding a small progress bar and a tip
 * text. As a PtrUIHandler it updates the tip and the progress bar's visibility at each stage of
 * the pull. As a PtrHandler it decides whether a pull may start and runs the refresh callback when
 * a refresh begins, so one instance can be registered for both roles.
 */
package com.galbedex.baseproject.views.widget.rv;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新的头部：显示下拉/释放/刷新中的提示，同时作为PtrHandler在刷新开始时执行refreshCallback
 */
public class PtrSmLoadingHeader extends LinearLayout implements PtrUIHandler, PtrHandler {

    private final ProgressBar progressBar;
    private final TextView tipText;
    private Runnable refreshCallback;

    public PtrSmLoadingHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, used for the top and bottom padding and as the gap between the spinner
        // and the text.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        tipText = new TextView(context);
        tipText.setPadding(pad, 0, 0, 0);
        addView(tipText);
    }

    public void setRefreshCallback(Runnable refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setBackgroundColorRes(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Defers to the library's default rule, which allows a pull only when the content cannot
        // scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // With no callback set, a refresh still begins in the frame, but nothing is run.
        if (refreshCallback != null) {
            refreshCallback.run();
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        tipText.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        tipText.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
        tipText.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        tipText.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only live drags in the prepare state update the tip. Past getOffsetToRefresh it asks the
        // user to release, otherwise it shows the pull text. For example, with an offset of 100, a
        // drag at 120 shows 释放立即刷新.
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE || !isUnderTouch) return;
        tipText.setText(ptrIndicator.getCurrentPosY() >= frame.getOffsetToRefresh() ? "释放立即刷新" : "下拉刷新");
    }
}

/*
 * Implements ILoadingView with one inflated overlay whose visibility, progress bar and message
 * text are driven by a single state field. Every public state change goes through show(), which
 * records the state first and then updates the views, so the is... queries answer from the field
 * alone. Tapping the overlay in any state other than loading switches back to loading and then
 * calls the refresh listener.
 */
package com.galbedex.baseproject.views.widget.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.baseproject.R;

/**
 * 默认的加载视图：在container末尾加入一层布局，初始隐藏。
 * container为null时不建布局，各方法只记录状态。
 */
public class DefaultLoadingViewManager implements ILoadingView {

    /**
     * STATE_HIDE is the only state in which the overlay is GONE, and the progress bar shows only
     * in STATE_LOADING.
     */
    private static final int STATE_HIDE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_FAILED = 3;
    private static final int STATE_NO_NET = 4;

    private View layoutView;
    private ProgressBar progressBar;
    private TextView messageText;
    private int state = STATE_HIDE;
    private String defaultMessage = "暂无数据";
    private View.OnClickListener refreshListener;

    public DefaultLoadingViewManager(ViewGroup container) {
        // Without a container every view field stays null, and show() checks layoutView before
        // touching them.
        if (container == null) return;
        layoutView = LayoutInflater.from(container.getContext()).inflate(R.layout.baseproject_loading_layout, container, false);
        progressBar = (ProgressBar) layoutView.findViewById(R.id.baseproject_loading_progress);
        messageText = (TextView) layoutView.findViewById(R.id.baseproject_loading_text);
        layoutView.setVisibility(View.GONE);
        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载中不响应点击
                if (state != STATE_LOADING && refreshListener != null) {
                    // Switching to loading before running the listener means further taps are
                    // ignored until the caller moves to another state.
                    loading();
                    refreshListener.onClick(v);
                }
            }
        });
        // The overlay is added as the last child, so in a LinearLayout it comes after the content.
        container.addView(layoutView, layoutParams(container));
    }

    /**
     * 帧布局中铺满，盖在内容上；LinearLayout中排在内容之后，只占内容留下的空间，不占有权重的子view的空间
     */
    private static ViewGroup.LayoutParams layoutParams(ViewGroup container) {
        if (container instanceof LinearLayout) {
            boolean vertical = ((LinearLayout) container).getOrientation() == LinearLayout.VERTICAL;
            int match = ViewGroup.LayoutParams.MATCH_PARENT;
            // In a vertical LinearLayout this gives width MATCH_PARENT, height 0 and weight
            // Float.MIN_VALUE. A horizontal one swaps width and height.
            return new LinearLayout.LayoutParams(vertical ? match : 0, vertical ? 0 : match, Float.MIN_VALUE);
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void show(int newState, String message) {
        state = newState;
        if (layoutView == null) return;
        layoutView.setVisibility(newState == STATE_HIDE ? View.GONE : View.VISIBLE);
        // bringToFront makes the overlay the container's last child again, so views added after it
        // do not cover it.
        layoutView.bringToFront();
        progressBar.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.GONE);
        messageText.setText(message);
    }

    @Override
    public void loading() {
        show(STATE_LOADING, "加载中...");
    }

    @Override
    public void loading_empty() {
        show(STATE_EMPTY, defaultMessage);
    }

    @Override
    public void loading_empty(String message) {
        show(STATE_EMPTY, message);
    }

    @Override
    public void loading_failed(String message) {
        // The retry hint is always appended on its own line after the caller's text.
        show(STATE_FAILED, message + "\n点击重新加载");
    }

    @Override
    public void loading_noNet() {
        show(STATE_NO_NET, "网络连接失败，点击重新加载");
    }

    @Override
    public void dismiss() {
        show(STATE_HIDE, "");
    }

    @Override
    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    @Override
    public boolean isLoadingEmpty() {
        return state == STATE_EMPTY;
    }

    @Override
    public boolean isLoadingViewShow() {
        return state != STATE_HIDE;
    }

    @Override
    public View getLayoutView() {
        return layoutView;
    }

    @Override
    public void setDefaultMessage(String message) {
        defaultMessage = message;
    }

    @Override
    public void setOnRefreshClickListener(View.OnClickListener listener) {
        refreshListener = listener;
    }
}

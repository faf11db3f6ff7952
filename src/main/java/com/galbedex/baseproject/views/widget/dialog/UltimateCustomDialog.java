/*
 * Provides a dialog built from a fixed layout with a title bar, a close button, a content area for
 * text or added views, and two inside buttons. It is configured through chainable setters that
 * each return the dialog. The constructor sets the layout and looks up each view once, and every
 * setter relies on those fields. The dialog itself receives clicks and routes them by view id. The
 * positive and negative buttons dismiss the dialog unless a listener was given; in that case only
 * the listener runs, and closing is left to it.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.baseproject.R;

/**
 * 自定义dialog
 *
 */
@Deprecated
public class UltimateCustomDialog extends Dialog implements View.OnClickListener {
    /**
     * Wrapper around the container; its click handler decides whether a tap on it closes the
     * dialog.
     */
    private LinearLayout llDialogOutside;
    private LinearLayout llDialogContainer;
    private RelativeLayout rlDialogTopbar;
    private TextView tvDialogTitle;
    private ImageButton ibDialogClose;
    private FrameLayout flDialogContent;
    private TextView contentTv;
    private LinearLayout llInsideBottom;
    private Button btnInsidePositive;
    private Button btnInsideNegative;
    /**
     * Negative and positive button listeners; null means a click just dismisses.
     */
    private View.OnClickListener binClickListener;
    private View.OnClickListener bipClickListener;

    public UltimateCustomDialog(Context context) {
        super(context, R.style.custom_dialog_style);
        // init() must run in the constructor, because every setter uses view fields that it fills.
        init();
    }

    private void init() {
        // The content view must be set before the findViewById calls, which search it.
        setContentView(R.layout.baseproject_ultimate_custom_dialog);

        llDialogOutside = (LinearLayout) findViewById(R.id.baseproject_dialog_outside);
        llDialogOutside.setOnClickListener(this);

        llDialogContainer = (LinearLayout) findViewById(R.id.baseproject_dialog_container);
        // Makes the container visible each time the dialog is shown.
        setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                llDialogContainer.setVisibility(View.VISIBLE);
            }
        });

        rlDialogTopbar = (RelativeLayout) findViewById(R.id.baseproject_dialog_topbar);
        tvDialogTitle = (TextView) findViewById(R.id.baseproject_dialog_title);
        ibDialogClose = (ImageButton) findViewById(R.id.baseproject_dialog_close);
        ibDialogClose.setOnClickListener(this);

        flDialogContent = (FrameLayout) findViewById(R.id.baseproject_dialog_content);
        contentTv = (TextView) findViewById(R.id.baseproject_content);

        llInsideBottom = (LinearLayout) findViewById(R.id.baseproject_inside_bottom);
        btnInsidePositive = (Button) findViewById(R.id.baseproject_btn_inside_positive);
        btnInsidePositive.setOnClickListener(this);
        btnInsideNegative = (Button) findViewById(R.id.baseproject_btn_inside_negative);
        btnInsideNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // By default a tap on the outside area is consumed with no effect;
        // setCanceledOnTouchOutside swaps in its own handler for this view.
        if (id == R.id.baseproject_dialog_outside) {
            // 点击外部区域不做处理
        } else if (id == R.id.baseproject_dialog_close) {
            this.dismiss();
        } else if (id == R.id.baseproject_btn_inside_positive) {
            // With no listener the button dismisses; with one, only the listener runs and the
            // dialog stays open unless the listener dismisses it.
            if (bipClickListener == null) {
                this.dismiss();
            } else {
                bipClickListener.onClick(v);
            }
        } else if (id == R.id.baseproject_btn_inside_negative) {
            if (binClickListener == null) {
                this.dismiss();
            } else {
                binClickListener.onClick(v);
            }
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Does not call the Dialog implementation; the outside area's listener decides instead.
        // False also calls setCancelable(false), so the back key no longer cancels either. True
        // installs a dismissing listener without changing cancelable.
        if (!cancel) {
            llDialogOutside.setOnClickListener(null);
            setCancelable(false);
        } else {
            llDialogOutside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UltimateCustomDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * 获取关闭按钮
     *
     * @return
     */
    public ImageButton getColseBtn() {
        // Exposes the close button so callers can restyle it or replace the dismissing listener
        // set in init().
        return ibDialogClose;
    }

    public UltimateCustomDialog setTopbarVisibisity(int visibisity) {
        // Takes View.VISIBLE, INVISIBLE or GONE, as do the other visibility setters.
        rlDialogTopbar.setVisibility(visibisity);
        return this;
    }

    public UltimateCustomDialog setPositiveButtonVisibisity(int visibisity) {
        btnInsidePositive.setVisibility(visibisity);
        return this;
    }

    public UltimateCustomDialog setNegativeButtonVisibisity(int visibisity) {
        btnInsideNegative.setVisibility(visibisity);
        return this;
    }

    /**
     * 设置标题
     *
     * @param resid
     */
    public UltimateCustomDialog setDialogTitle(int resid) {
        tvDialogTitle.setText(resid);
        return this;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public UltimateCustomDialog setDialogTitle(String title) {
        tvDialogTitle.setText(title);
        return this;
    }

    /**
     * 设置关闭按钮显隐
     *
     * @param visibility
     * @return
     */
    public UltimateCustomDialog setDialogCloseButtonVisiable(int visibility) {
        ibDialogClose.setVisibility(visibility);
        return this;
    }

    /**
     * 添加view
     *
     * @param view
     * @return
     */
    public UltimateCustomDialog addContentView(View view) {
        // Each call adds another child to the content frame; earlier children stay.
        flDialogContent.addView(view);
        return this;
    }

    /**
     * 设置内容文字
     *
     * @param message
     * @return
     */
    public UltimateCustomDialog setContentMessage(String message) {
        contentTv.setText(message);
        return this;
    }

    /**
     * 设置内容文字
     *
     * @param messageResId
     * @return
     */
    public UltimateCustomDialog setContentMessage(int messageResId) {
        contentTv.setText(messageResId);
        return this;
    }

    /**
     * 设置内置底部按钮显隐
     *
     * @param visibility
     * @return
     */
    public UltimateCustomDialog setInsideBtnVisibility(int visibility) {
        // Applies to the bottom container as a whole; the two buttons' own visibilities are set
        // separately.
        llInsideBottom.setVisibility(visibility);
        return this;
    }

    /**
     * 设置正按钮
     *
     * @param textResId
     * @param listener
     * @return
     */
    public UltimateCustomDialog setPositiveButton(int textResId, View.OnClickListener listener) {
        // An id of 0 keeps the current label, yet the button is still shown and the listener still
        // replaced; a null listener makes a click dismiss.
        if (textResId != 0) {
            btnInsidePositive.setText(textResId);
        }
        btnInsidePositive.setVisibility(View.VISIBLE);
        bipClickListener = listener;
        return this;
    }

    /**
     * 设置正按钮
     *
     * @param text
     * @param listener
     * @return
     */
    public UltimateCustomDialog setPositiveButton(String text, View.OnClickListener listener) {
        // A null or empty text keeps the existing label, like id 0 in the other overload.
        if (!TextUtils.isEmpty(text)) {
            btnInsidePositive.setText(text);
        }
        btnInsidePositive.setVisibility(View.VISIBLE);
        bipClickListener = listener;
        return this;
    }

    /**
     * 设置负按钮
     *
     * @param textResId
     * @param listener
     * @return
     */
    public UltimateCustomDialog setNegativeButton(int textResId, View.OnClickListener listener) {
        // Same rules as setPositiveButton: id 0 keeps the label, and a null listener makes a click
        // dismiss.
        if (textResId != 0) {
            btnInsideNegative.setText(textResId);
        }
        btnInsideNegative.setVisibility(View.VISIBLE);
        binClickListener = listener;
        return this;
    }

    /**
     * 设置负按钮
     *
     * @param text
     * @param listener
     * @return
     */
    public UltimateCustomDialog setNegativeButton(String text, View.OnClickListener listener) {
        // A null or empty text keeps the existing label; the button is shown either way.
        if (!TextUtils.isEmpty(text)) {
            btnInsideNegative.setText(text);
        }
        btnInsideNegative.setVisibility(View.VISIBLE);
        binClickListener = listener;
        return this;
    }
}

/*
 * Builds a one-button notice dialog from an inflated layout holding a title, two alternative body
 * texts and a confirm button. Callers fill the texts through the setters after construction. A tap
 * on the confirm button goes through onClick to the registered positive listener. The dialog does
 * not dismiss itself on confirm, so the listener must call dismiss to close it.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbedex.baseproject.R;

public class NewCustomDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvDialogTitle;
    private TextView tvDescr;
    private TextView tvDialogContent;
    private Button btnConfirm;
    private NewCustomPostiveBtnListeren mPositiveListener;

    public void setmPositiveListener(NewCustomPostiveBtnListeren mPositiveListener) {
        this.mPositiveListener = mPositiveListener;
    }

    public NewCustomDialog(Context context) {
        super(context, R.style.dialog);
        // The context must be assigned before initView, which inflates the layout with it; each
        // constructor keeps this order.
        this.context = context;
        initView();
    }

    public NewCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    protected NewCustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.custom_new_dialog, null);
        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogContent = view.findViewById(R.id.tv_default_content);
        btnConfirm = view.findViewById(R.id.btn_inside_positive);
        tvDescr = view.findViewById(R.id.tv_description);
        btnConfirm.setOnClickListener(this);
        setContentView(view);
    }

    public void setDialogTiltle(String message) {
        if (tvDialogTitle != null) {
            tvDialogTitle.setText(message);
        }
    }

    /**
     * Shows the message in the description view and hides the count view, so calling this after
     * setGoldenCount hides the count again.
     */
    public void setDialogContent(CharSequence message) {
        if (tvDescr != null) {
            tvDialogContent.setVisibility(View.GONE);
            tvDescr.setText(message);
        }
    }

    public void setGoldenCount(CharSequence message) {
        if (tvDialogContent != null) {
            tvDialogContent.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_inside_positive:
                // With no listener registered the tap does nothing and the dialog stays open.
                if (mPositiveListener != null) {
                    mPositiveListener.positiveBtnClick();
                }
                break;
        }
    }

    public interface NewCustomPostiveBtnListeren {
        void positiveBtnClick();
    }
}

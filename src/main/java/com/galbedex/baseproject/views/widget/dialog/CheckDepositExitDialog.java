/*
 * Wraps an android Dialog built from the dialog_check_deposit layout, which has a cancel button
 * and an ok button. The constructor builds the view and the dialog, the chained setters attach
 * optional listeners, and show displays it. Each button first dismisses the dialog and then
 * forwards the click to its listener, if one is set.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galbedex.baseproject.R;

public class CheckDepositExitDialog {
    private Context mContext;

    private View rootView;
    private Button cancelBtn, okBtn;

    private View.OnClickListener onCancelListener;
    private View.OnClickListener okListener;

    private Dialog dialog;

    public CheckDepositExitDialog(Context context) {
        this.mContext = context;
        initView();
    }

    /**
     * Runs once from the constructor. The click handlers use the dialog field, which is assigned
     * only at the end of this method, but they can fire only after show, so it is set by then.
     */
    private void initView() {
        rootView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_check_deposit, null, false);

        okBtn = (Button) rootView.findViewById(R.id.ok_btn);


        cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the listener runs means the listener executes with this dialog
                // already closing, so it can open another dialog without stacking.
                dialog.dismiss();
                if (onCancelListener != null) {
                    onCancelListener.onClick(view);
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(view);
                }
            }
        });


        dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(rootView);

    }


    public CheckDepositExitDialog setOnOkClickListener(View.OnClickListener listener) {
        this.okListener = listener;
        return this;
    }

    public CheckDepositExitDialog setOnCancelClickListener(View.OnClickListener listener) {
        this.onCancelListener = listener;
        return this;
    }


    /**
     * Returns the underlying Dialog so the caller can add its own dismiss handling.
     */
    public Dialog show() {

        dialog.show();
        return dialog;
    }
}

/*
 * A dialog with a title, a message and one button, filled in through chainable setters. By default
 * the button just dismisses the dialog.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbedex.baseproject.R;

/**
 * 领取金币的提示框
 */
public class GoldAwardDialog extends Dialog {

    private final TextView titleTv;
    private final TextView messageTv;
    private final Button button;

    public GoldAwardDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.baseproject_gold_award_dialog);
        titleTv = (TextView) findViewById(R.id.baseproject_gold_title);
        messageTv = (TextView) findViewById(R.id.baseproject_gold_message);
        button = (Button) findViewById(R.id.baseproject_gold_btn);
        // This default is replaced completely if setButtonListener is called.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This overloads Dialog.setTitle. A String argument fills the layout's title view rather than
     * the window title.
     */
    public GoldAwardDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public GoldAwardDialog setMessage(String message) {
        messageTv.setText(message);
        return this;
    }

    /**
     * 按钮点击交给listener，由它决定是否关闭
     */
    public GoldAwardDialog setButtonListener(final DialogInterface.OnClickListener listener) {
        // The dismissing default is dropped, so the dialog closes only if the listener calls
        // dismiss. The listener is given this dialog and BUTTON_POSITIVE.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(GoldAwardDialog.this, BUTTON_POSITIVE);
            }
        });
        return this;
    }
}

/*
 * Shows a progress bar and a message built from the upload_progress string with the done and total
 * counts. Back and outside taps cannot close it. The cancel button only notifies the listener,
 * which must close the dialog itself.
 */
package com.galbedex.sm.ui.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.sm.R;

/**
 * Progress of the question's image uploads; the cancel button goes to OnSubmitListener.
 */
public class UploadProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView messageText;
    private OnSubmitListener onSubmitListener;

    public interface OnSubmitListener {
        void onCancelClick();
    }

    public UploadProgressDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_upload_progress);
        // The user can leave only through the cancel button.
        setCancelable(false);
        progressBar = (ProgressBar) findViewById(R.id.pb_upload);
        messageText = (TextView) findViewById(R.id.tv_upload_message);
        ((Button) findViewById(R.id.btn_upload_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing.
                if (onSubmitListener != null) {
                    onSubmitListener.onCancelClick();
                }
            }
        });
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    /**
     * done of count images are uploaded.
     */
    public void setProgress(int done, int count) {
        // Max is set before progress so done is not clamped to an old max, e.g. 3 of 5 after an
        // earlier max of 2.
        progressBar.setMax(count);
        progressBar.setProgress(done);
        messageText.setText(getContext().getString(R.string.upload_progress, done, count));
    }
}

/*
 * Builds and shows a dialog with an optional title, a message and up to two buttons. The Builder
 * collects texts, listeners and visibility flags, create() inflates the layout and copies them
 * onto its views, and show() is create() followed by showing the result. Each button click runs
 * its listener with the dialog and a button constant, then dismisses the dialog.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbedex.baseproject.R;

/**
 * 通用的标题+内容+两个按钮的对话框。点按钮先回调监听(可为null)，再关闭对话框。
 */
public class SmDefaultDialog extends Dialog {

    public interface OnClickListener {
        void onClick(Dialog dialog, int which);
    }

    public SmDefaultDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Button texts default to 确定 and 取消, so setPositiveButton or setNegativeButton is only
         * needed to change a text or attach a listener.
         */
        private String positiveText = "确定";
        private String negativeText = "取消";
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        /**
         * Both buttons start visible. Passing false sets a button to GONE rather than INVISIBLE,
         * so it takes no space in the layout.
         */
        private boolean showPositive = true;
        private boolean showNegative = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder showPositiveButton(boolean show) {
            this.showPositive = show;
            return this;
        }

        public Builder showNegativeButton(boolean show) {
            this.showNegative = show;
            return this;
        }

        public SmDefaultDialog create() {
            final SmDefaultDialog dialog = new SmDefaultDialog(context);
            // The layout is inflated with no parent, so the layout parameters of its root are not
            // applied. The dialog window sizes it when setContentView runs.
            View view = LayoutInflater.from(context).inflate(R.layout.baseproject_default_dialog, null, false);
            TextView titleTv = (TextView) view.findViewById(R.id.baseproject_default_title);
            // A null or empty title hides the title view entirely. The message is set with no such
            // check.
            titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleTv.setText(title);
            ((TextView) view.findViewById(R.id.baseproject_default_message)).setText(message);
            setupButton(dialog, (Button) view.findViewById(R.id.baseproject_default_positive), showPositive,
                    positiveText, positiveListener, BUTTON_POSITIVE);
            setupButton(dialog, (Button) view.findViewById(R.id.baseproject_default_negative), showNegative,
                    negativeText, negativeListener, BUTTON_NEGATIVE);
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * which is BUTTON_POSITIVE or BUTTON_NEGATIVE from DialogInterface and reaches the
         * listener unchanged, so one listener can serve both buttons.
         */
        private void setupButton(final SmDefaultDialog dialog, Button button, boolean show, String text,
                                 final OnClickListener listener, final int which) {
            button.setVisibility(show ? View.VISIBLE : View.GONE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional. Dismissal happens after it returns whether or not
                    // one was given, so a listener cannot keep the dialog open.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }

        public SmDefaultDialog show() {
            SmDefaultDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}

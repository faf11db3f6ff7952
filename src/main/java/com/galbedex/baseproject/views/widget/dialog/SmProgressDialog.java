/*
 * Builds and shows a loading dialog with a text message through a fluent Builder. The setters
 * store the message, the cancelable flag and an RxJava Disposable. create() inflates the layout
 * into a styled dialog, and show() calls create() and then displays the result. Cancelling the
 * dialog disposes the stored Disposable, so pending work ends with the dialog.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galbedex.baseproject.R;

import io.reactivex.disposables.Disposable;

/**
 * @Title: SmProgressDialog.java
 * @Description: 自定义弹出框
 */
public class SmProgressDialog extends Dialog {

    /**
     * Construct the base dialog
     * @param context
     * @param style
     */
    protected SmProgressDialog(Context context, int style) {
        // Protected; Builder.create() calls this constructor with R.style.dialog as the theme.
        super(context, style);
    }

    protected SmProgressDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        /**
         * Shown unless setMessage replaces it; a null or empty message leaves the layout's own
         * text in place.
         */
        private String message = "请稍等...";
        private boolean cancelable = true;
        /**
         * Holds the dialog from the most recent create(); show() returns it.
         */
        private SmProgressDialog dialog; // 弹出框
        /**
         * The cancel listener reads this field when it fires, not when create() runs, so a
         * Disposable set after create() is still disposed on cancel.
         */
        private Disposable subscription;

        public Builder (Context context) {
            this.context = context;
        }

        /**
         * 设置加载框内容
         * @param message
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置返回键是否关闭弹窗
         * @param flag
         */
        public Builder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        /**
         * 设置rxjava Disposable，弹窗取消时一并取消
         * @param subscription
         */
        public Builder setSubscription(Disposable subscription) {
            this.subscription = subscription;
            return this;
        }

        /**
         * 创建自定义的弹出框
         */
        public SmProgressDialog create() {
            // 通过样式创建对话框
            dialog = new SmProgressDialog(context, R.style.dialog);
            // Inflated with no parent, so layout params on the XML root are not applied.
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog_layout, null, false);
            // 设置内容
            if (!TextUtils.isEmpty(message)) {
                ((TextView) layout.findViewById(R.id.id_tv_loadingmsg)).setText(message);
            }
            dialog.setContentView(layout);
            // With false the back key does not cancel, and the Disposable is disposed only if code
            // calls cancel().
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Runs on cancel (back key or cancel()) but not on a plain dismiss(); the
                    // isDisposed check skips a second dispose.
                    if (subscription != null && !subscription.isDisposed()) {
                        subscription.dispose();
                    }
                }
            });
            return dialog;
        }

        /**
         * 创建并弹出加载中的对话框
         */
        public SmProgressDialog show() {
            // Each call builds a new dialog and overwrites the field, so calling show() twice
            // leaves two dialogs with only the second one kept.
            create().show();
            return dialog;
        }

    }
}

/*
 * Shows a dialog asking the user to log in, with cancel and go-to-login buttons.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.galbedex.baseproject.BaseConfig;

/**
 * 未登录时提示去登录
 */
public class LoginDialog {

    public static void login(final Activity activity) {
        // Only the positive button is given a listener. It passes the activity to BaseConfig to
        // open the login screen.
        new SmDefaultDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("此功能需要登录后使用，是否前去登录？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去登录", new SmDefaultDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        BaseConfig.goToLoginActivity(activity);
                    }
                })
                .show();
    }
}

/*
 * Static helpers for the Weibo install flow. isAppInstalled asks the package manager.
 * showInstallPrompt opens a dialog whose positive button calls openDownloadPage, which opens the
 * Weibo entry in an app market. A separate helper shows a progress dialog and returns it.
 */
package com.galbedex.sm.ui.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;

/**
 * Checks for the Weibo app and leads to its market page when it is missing.
 */
public class AppInstallUtil {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is turned into false. Flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showInstallPrompt(final Context context) {
        // The negative button has no listener, so 取消 only closes the dialog.
        new AlertDialog.Builder(context).setTitle("提示").setMessage("您还没有安装微博客户端，是否前往下载？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openDownloadPage(context);
                    }
                }).setNegativeButton("取消", null).show();
    }

    public static void openDownloadPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WEIBO_PACKAGE));
        // FLAG_ACTIVITY_NEW_TASK lets the market start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows and returns a progress dialog with the message; the caller dismisses it.
     */
    public static Dialog showProgressDialog(Context context, String message) {
        Dialog dialog = new SmProgressDialog.Builder(context).setMessage(message).create();
        dialog.show();
        return dialog;
    }
}

/*
 * Static helpers around the application context and platform services: string SharedPreferences by
 * name, the app's own package info and meta-data, free storage, connection type, soft keyboard,
 * clipboard, and opening a chat in the PACKAGE_NAME_QQ app. Methods that take no Context use the
 * application instance through app(), so they work without an activity.
 */
package com.galbedex.baseproject.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.ArrayMap;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galbedex.baseproject.R;
import com.galbedex.baseproject.SmApplication;

import java.util.Map;

/**
 * 应用信息、SharedPreferences、软键盘等常用操作
 */
public class AppUtil {

    public static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
    public static final String PACKAGE_NAME_WEIXIN = "com.tencent.mm";

    /**
     * Application context from SmApplication, used where no Context is passed in.
     */
    private static Context app() {
        return SmApplication.getInstance();
    }

    /**
     * 读取spName中的各个key，没有的key值为null
     */
    public static Map<String, String> getFromSharePreferences(String spName, String... keys) {
        SharedPreferences sp = app().getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Keeps one entry per distinct key, so a key asked for twice appears only once.
        Map<String, String> map = new ArrayMap<>();
        for (String key : keys) {
            // getString throws ClassCastException if the key was stored with a non-string type.
            map.put(key, sp.getString(key, null));
        }
        return map;
    }

    public static void saveToSharePreference(String spName, Map<String, String> values) {
        SharedPreferences.Editor editor = app().getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // apply returns at once and writes to disk asynchronously, unlike commit.
        editor.apply();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static PackageInfo packageInfo() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup error for the app's own package is rethrown as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    public static int getAppVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getAppVersionName() {
        return packageInfo().versionName;
    }

    /**
     * 外部存储剩余空间(MB)
     */
    public static long getSDFreeSize() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Converts bytes to MB with truncating integer division: 1,000,000 free blocks of 4096
        // bytes give 4,096,000,000 bytes, which is 3906 MB. Long arithmetic keeps the product from
        // overflowing.
        return sf.getAvailableBlocksLong() * sf.getBlockSizeLong() / 1024 / 1024;
    }

    /**
     * 网络状态：0无网络，1数据网络，2 WIFI
     */
    public static int isNetWorkConnected() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is not yet connected all give 0.
        if (info == null || !info.isConnected()) return 0;
        // Any connected type other than TYPE_WIFI gives 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    public static void closeInputWindow(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showSoftInputWindow(EditText editText) {
        // showSoftInput works on the focused view, so focus is requested first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void copyToBoard(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
        // Shows a short confirmation toast after every copy.
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开QQ与客服的会话，未安装QQ时提示
     */
    public static void openQQCustom(Activity activity) {
        if (!isAppInstalled(activity, PACKAGE_NAME_QQ)) {
            Toast.makeText(activity, "您手机未安装手机QQ客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The contact number comes from the string resource baseproject_qq_custom.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + activity.getString(R.string.baseproject_qq_custom);
        // The install check above runs first, so this intent is only sent when the package is
        // present.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static int getScreenHeight() {
        // Height in pixels, taken from the application's display metrics.
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 读取application节点下的meta-data，没有时返回null
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null) return null;
            Object value = ai.metaData.get(key);
            // Non-string values are converted with String.valueOf, so an integer meta-data of 123
            // comes back as "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

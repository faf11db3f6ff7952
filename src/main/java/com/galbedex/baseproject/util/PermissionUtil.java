/*
 * Keeps one pending request in static fields, so a second checkAndRequestPermissions made before
 * the first resolves replaces the earlier callbacks. The host Activity must forward its
 * onRequestPermissionsResult and onActivityResult calls here. Each ignores other request codes and
 * calls made with nothing pending. At most one of the two callbacks runs per request, after the
 * pending state has been cleared.
 */
package com.galbedex.baseproject.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已授权直接执行onGranted；否则请求，结果回到onRequestPermissionsResult。
 * 被永久拒绝时转到应用设置页，返回后在onActivityResult中再检查一次。
 */
public class PermissionUtil {

    /**
     * These request codes route the two results back here, so the host must not use them for
     * anything else.
     */
    public static final int REQUEST_CODE_PERMISSION = 0x7A01;
    public static final int REQUEST_CODE_SETTING = 0x7A02;

    private static String[] pendingPermissions;
    private static Runnable pendingGranted;
    private static Runnable pendingDenied;

    public static void checkAndRequestPermissions(Activity activity, Runnable onGranted, Runnable onDenied, String... permissions) {
        // Only the permissions still missing are requested, but the full list is stored so the
        // check after returning from settings covers all of them.
        String[] denied = deniedPermissions(activity, permissions);
        if (denied.length == 0) {
            if (onGranted != null) onGranted.run();
            return;
        }
        pendingPermissions = permissions;
        pendingGranted = onGranted;
        pendingDenied = onDenied;
        ActivityCompat.requestPermissions(activity, denied, REQUEST_CODE_PERMISSION);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION || pendingPermissions == null) return;
        boolean permanentlyDenied = false;
        boolean allGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // A denied permission with no rationale to show is treated as denied for good
                // ("don't ask again"), which sends the user to the app's settings page instead of
                // reporting a denial.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    permanentlyDenied = true;
                }
            }
        }
        // An empty grantResults, as when the request is interrupted, leaves allGranted true but
        // counts as a denial.
        if (allGranted && grantResults.length > 0) {
            finish(true);
        } else if (permanentlyDenied) {
            Toast.makeText(activity, "请在设置中打开所需权限", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
        } else {
            finish(false);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SETTING || pendingPermissions == null) return;
        finish(deniedPermissions(activity, pendingPermissions).length == 0);
    }

    /**
     * State is cleared before the callback runs, so the callback may start a new request.
     */
    private static void finish(boolean granted) {
        Runnable r = granted ? pendingGranted : pendingDenied;
        pendingPermissions = null;
        pendingGranted = null;
        pendingDenied = null;
        if (r != null) r.run();
    }

    private static String[] deniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied.toArray(new String[0]);
    }
}

/*
 * Holds launcher shortcut helpers and a parser for the server's upgrade string. hasShortcut
 * queries the launcher favorites provider for a row titled with the app name, and createShortcut
 * broadcasts an install-shortcut intent pointing back at the calling activity. showUpgradeDialog
 * splits a '#'-separated string into flag, force flag, package size, version and release notes. It
 * opens an UpgradeDialog on the current foreground activity and reports whether one was shown.
 */
package com.galbedex.sm.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.galbedex.baseproject.util.ActivityManagerUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.widget.UpgradeDialog;

public class ShortcutUpgradeUtil {

	/**
	 * 判断桌面是否已经创建快捷方式
	 */
	public boolean hasShortcut(Activity activity) {
		// Only this launcher authority is queried; a null cursor counts as no shortcut.
		String url = "content://com.android.launcher.settings/favorites?notify=true";

		Cursor cursor = activity.getContentResolver().query(Uri.parse(url),
				new String[] { "title", "iconResource"}, "title=?",
				new String[] { activity.getString(R.string.app_name).trim()},
				null);
		boolean result = false;

		// Any matching row counts, so one or more shortcuts with the same title give true.
		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	public void createShortcut(Activity activity) {
		Intent addShortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				activity.getString(R.string.app_name));
		// Asks the launcher not to add a second shortcut with the same name.
		addShortcutIntent.putExtra("duplicate", false); // 不允许重复创建快捷方式

		Intent recvIntent = new Intent(Intent.ACTION_MAIN);
		// The shortcut relaunches the same activity class that made the request.
		recvIntent.setClassName(activity, activity.getClass().getName());

		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, recvIntent);
		addShortcutIntent.putExtra(
				Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.mipmap.ic_launcher));

		// 发送广播
		activity.sendBroadcast(addShortcutIntent);
	}

	/*====================================升级=========================================*/
	/**
	 * @param type 格式：yes#是否强制升级#更新包字节数#版本号#更新说明1#更新说明2...
	 * @param noShowVisible 是否显示"不再提示"选项
	 * @return 是否显示了升级对话框
	 */
	public static boolean showUpgradeDialog(String type,final boolean noShowVisible) {
		// Example: "yes#no#5242880#3.0#Fix A#Fix B" splits into 6 fields, giving size "5m",
		// version "3.0" and body "Fix A\n\nFix B\n\n" followed by the size line.
		if(type.startsWith("yes")){//业务上的ok
			String result[]=type.split("#");
			if(result.length<4){
				return false;
			}
			// The exact comparison rejects input such as "yesno#..." that passed the startsWith
			// check.
			boolean isUpgrade = TextUtils.equals(result[0], "yes");// 判断是否需要升级
			if(isUpgrade){
				String isForce = result[1];// 是否强制升级
				String packageLength="";
				String content="";
				// The size appears only for digit-only fields, and integer division truncates, so
				// anything under 1048576 bytes shows "0m". A non-numeric size leaves the label
				// empty.
				if(!TextUtils.isEmpty(result[2]) && TextUtils.isDigitsOnly(result[2])){
					packageLength = Long.valueOf(result[2])/1024/1024+"m" ;
				}
				String newVersion = result[3];// 版本号
				StringBuilder str = new StringBuilder();
				// With exactly four fields the body stays empty, so neither notes nor the size
				// line appear.
				if (result.length > 4){
					for(int i=4;i<result.length;i++){
						if(!TextUtils.isEmpty(result[i])){
							// The extra newline puts a blank line between the first note and the
							// rest, but only when the fifth field is non-empty.
							if(i==5)
							{
								str.append("\n");
							}
							str.append(result[i]);
							str.append("\n");
						}
					}
					str.append("\n").append("更新包大小：").append(packageLength);
					content = str.toString();
				}

				Activity activity= ActivityManagerUtil.getScreenManager().currentActivity();
				// No dialog is shown without a live foreground activity, and the method then
				// returns false.
				if(activity!=null&&!activity.isFinishing()){
					//如果是强制更新
					if(TextUtils.equals(isForce,"yes")){
						final UpgradeDialog upgradeDialog=new UpgradeDialog(activity,"知命升级为"+newVersion+"版本了!",content,"马上升级","退出");
						upgradeDialog.setNoShowVisible(noShowVisible).setOnNextListener(new Runnable() {
							@Override
							public void run() {
								// In the forced case the second button ends the process after
								// UpgradeDialog has saved the auto-update setting.
								System.exit(0);
							}
						}).show();
					}else{
						final UpgradeDialog upgradeDialog=new UpgradeDialog(activity,"知命升级为"+newVersion+"版本了!",content,"马上升级","下次再说");
						upgradeDialog.setNoShowVisible(noShowVisible).show();
					}
					return true;
				}
			}
		}
		return false;
	}
}

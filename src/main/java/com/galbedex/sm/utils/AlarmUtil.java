/*
 * Schedules and cancels a repeating alarm that starts a given service class with a given action,
 * always through the application context. Both methods build the same Intent and use request code
 * 0, so the PendingIntent built in cancelService matches the one scheduled and the cancel removes
 * that alarm.
 */
package com.galbedex.sm.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.galbedex.baseproject.SmApplication;

/**
 * 根据时间间隔设置闹钟
 */
public class AlarmUtil {

	/**
	 * 启动定时器
	 * 
	 * @param time
	 *            闹钟信号每隔多少秒启动一次
	 */
	public static void startRepeatingService(int time , Class<?> serviceClass,String action) {
	    Context context = SmApplication.getInstance();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);//获得系统闹钟
		Intent intentService = new Intent(context, serviceClass);
		intentService.setAction(action);
		// FLAG_UPDATE_CURRENT reuses a matching pending intent, so calling again with the same
		// class and action replaces the earlier schedule instead of adding a second alarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intentService, PendingIntent.FLAG_UPDATE_CURRENT);//启动service
		// The first run fires at once and then every time seconds; for example 60 gives a 60000 ms
		// interval. The product is computed in int, so time must stay below 2147484.
		// ELAPSED_REALTIME does not wake the device.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * time, pendingIntent);
	}
	
	/**
	 * 删除定时器
	 */
	public static void cancelService(Class<?> serviceClass,String action) {
	    Context context = SmApplication.getInstance();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, serviceClass);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// AlarmManager matches on the intent's component and action, so the class and action must
		// equal those used when scheduling.
		alarmManager.cancel(pendingIntent);
	}
}

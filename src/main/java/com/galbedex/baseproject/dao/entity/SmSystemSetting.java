/*
 * Keeps two settings, an image-show number and an auto-update flag, backed by the preference file
 * named by SHAREPREFERENCE_SM_SETTING through AppUtil. The constructor reads both keys and passes
 * them through the setters, so every construction also writes both values back to preferences.
 * Each setter updates its field and saves only its own key at once.
 */
package com.galbedex.baseproject.dao.entity;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.galbedex.baseproject.util.AppUtil;

import java.util.Map;

/**
 * 
 *  用于记录系统设置的数据
 * 
 */
public class SmSystemSetting {
	public static final String SHAREPREFERENCE_SM_SETTING = "sm_update";
	public static final String SETTING_UPDATE_NOTICE = "update_notice";
	public static final String SETTING_IMAGE_SHOW = "image_show";
	/**
	 * 是否显示图片
	 */
	private int imageShow;

	public SmSystemSetting() {
		getDataFromSp();
	}

	/**
	 * 从SharePerference中取出数据并解析
	 */
	private void getDataFromSp() {
		Map<String, String> map = AppUtil.getFromSharePreferences(SHAREPREFERENCE_SM_SETTING, SETTING_UPDATE_NOTICE,
				SETTING_IMAGE_SHOW);

		String isNotice = map.get(SETTING_UPDATE_NOTICE);
		// A missing or empty value turns auto-update on; otherwise Boolean.valueOf yields true
		// only for "true" in any letter case, so any other text means false.
		if (TextUtils.isEmpty(isNotice)) {
			setAutoUpdate(true);
		} else {
			setAutoUpdate(Boolean.valueOf(isNotice));
		}

		String isShowImage = map.get(SETTING_IMAGE_SHOW);
		if (TextUtils.isEmpty(isShowImage)) {
			setImageShow(1);
		} else if (TextUtils.isDigitsOnly(isShowImage)) {
			setImageShow(Integer.valueOf(isShowImage));
		} else {
			setImageShow(1);
		}
	}

	public int getImageShow() {
		return imageShow;
	}

	/**
	 * 设置是否显示图片
	 * 
	 * @param imageShow
	 */
	public void setImageShow(int imageShow) {
		this.imageShow = imageShow;
		Map<String, String> values = new ArrayMap<String, String>();
		values.put(SETTING_IMAGE_SHOW, String.valueOf(imageShow));
		AppUtil.saveToSharePreference(SHAREPREFERENCE_SM_SETTING, values);
	}

	/**
	 * 是否自动更新
	 */
	private boolean isAutoUpdate;

	public boolean isAutoUpdate() {
		return isAutoUpdate;
	}

	/**
	 * 设置是否自动更新
	 * 
	 * @param isAutoUpdate
	 */
	public void setAutoUpdate(boolean isAutoUpdate) {
		this.isAutoUpdate = isAutoUpdate;
		Map<String, String> value = new ArrayMap<String, String>();
		value.put(SETTING_UPDATE_NOTICE, String.valueOf(isAutoUpdate));
		AppUtil.saveToSharePreference(SHAREPREFERENCE_SM_SETTING, value);
	}

}

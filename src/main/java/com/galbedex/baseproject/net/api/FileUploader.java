/*
 * Contract for sending a local file for a user, with the result reported through an OkHttp
 * callback.
 */
package com.galbedex.baseproject.net.api;

import android.content.Context;

import com.galbedex.baseproject.dao.entity.UserSystem;

import okhttp3.Callback;

/**
 * 文件上传接口
 *
 */
public interface FileUploader {
	void uploadFile(Context cxt, final String filePath, String fileExt,
					   UserSystem us, Callback responseCallback);

}

/*
 * Uploads a local file as artwork for a user by building the upload URL and handing the transfer
 * to the shared HTTP helper.
 */
package com.galbedex.baseproject.net.api;

import android.content.Context;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.util.Formater;

import okhttp3.Callback;

/**
 * 作品上传类
 *
 */
public class ArtworkUploader implements FileUploader {

	@Override
	public void uploadFile(Context cxt, String filePath, String fileExt,
                           UserSystem us, Callback responseCallback) {
		// The server file name is Formater.formatAsNumbShort() followed directly by fileExt, with
		// no separator and no escaping of query values.
		String url = "http://test.app-server.example/sm/and_clt_upload.html?doAction=androidUploadFile&uploadCategory=artwork&auid="
				+ us.getUserId() + "&fileName=" + Formater
						.formatAsNumbShort() + fileExt;
		ManagerRegistry.getHttpClientHelper(cxt).upload(
				url, filePath, responseCallback);

	}

}

/*
 * Turns relative paths into absolute addresses by prepending one of several fixed base URLs. A
 * string that contains "http" anywhere, or is null or empty, comes back unchanged.
 */
package com.galbedex.baseproject.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public class HttpStringUtil {

	public static String getRealUrl(String url) {
		if (!TextUtils.isEmpty(url) && !url.contains("http")) {
            url = "http://test.sample.example:9183/sm/"+url;
		}
		return url;
	}

	public static String getImageRealUrl(@Nullable String url){
		if (!TextUtils.isEmpty(url) && !url.contains("http")) {
			url = "http://test.sample.example/sm/media/" + url;
		}
		return url;
	}

	public static String getCartoonImageUrl(String url) {
		if (!TextUtils.isEmpty(url) && !url.contains("http")) {
			url = "http://cartoon.sample.example:8082/yr/" + url;
		}
		return url;
	}

	public static String getHDImageRealUrl(String url){
		if (!TextUtils.isEmpty(url) && !url.contains("http")) {
			// Every dot in the path gets "_hd" inserted before it, not just the one before the
			// extension. For example, "p/a.jpg" becomes "p/a_hd.jpg" and "a.b.jpg" becomes
			// "a_hd.b_hd.jpg".
			url = "http://test.sample.example/sm/media/" + url.replace(".","_hd.");
		}
		return url;
	}
}

/*
 * Contract for fetching one page of headlines for a user; here page comes after the callback, not
 * before it.
 */
package com.galbedex.baseproject.net.service;

import android.content.Context;

public interface HeadlinesRequester {
    void requestHeadlines(Context cxt, int userId, okhttp3.Callback responseCallback, int page);
}

/*
 * Handles a user's favourites over the network: counting them, listing them a page at a time,
 * adding one question, and deleting several. Each method builds a form, posts it through
 * DownloadClient and leaves the response to the Callback. contentType only gates the request: 0
 * and 1 post to the same endpoint, and any other value sends nothing and never invokes the
 * callback.
 */
package com.galbedex.baseproject.net.impl;

import android.content.Context;

import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.service.FavoriteRequester;

import okhttp3.Callback;
import okhttp3.FormBody;

public class FavoriteApi implements FavoriteRequester {
    /**
     * Sends only the user id, so the result covers all of that user's favourites.
     */
    @Override
    public void requestFavoriteCounts(Context context, int appuserid, int contentType, Callback callback) {
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(appuserid))
                .build();

        if (contentType == 0) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/favoritescount.html", request, callback);
        } else if (1 == contentType) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/favoritescount.html", request, callback);
        }
    }

    /**
     * The kind parameter is sent under the field name askKind, and page is forwarded unchanged.
     */
    @Override
    public void requestFavorites(Context context, int userid, int kind, int page, int contentType, Callback callback) {
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .add("page", String.valueOf(page))
                .add("askKind", String.valueOf(kind))
                .build();

        if (contentType == 0) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/myfavorites.html", request, callback);
        } else if (1 == contentType) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/myfavorites.html", request, callback);
        }
    }

    /**
     * Adds a single question, identified by qId, to the user's favourites.
     */
    @Override
    public void addFavorite(Context context, int userid, int qId, int contentType, Callback callback) {
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .add("smAskQuestionId", String.valueOf(qId))
                .build();

        if (contentType == 0) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/addmyfavorites.html", request, callback);
        } else if (1 == contentType) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/addmyfavorites.html", request, callback);
        }
    }

    /**
     * qIds is passed through as one string and is not split or checked here; a null value is sent
     * as the text "null".
     */
    @Override
    public void deleteFavorites(Context context, int userid, String qIds, int contentType, Callback callback) {
        FormBody request = new FormBody.Builder()
                .add("appuserId", String.valueOf(userid))
                .add("qIds", String.valueOf(qIds))
                .build();

        if (contentType == 0) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/delmyfavorites.html", request, callback);
        } else if (1 == contentType) {
            DownloadClient.post("http://test.app-server.example:9183/sm/askquestion/delmyfavorites.html", request, callback);
        }
    }
}

/*
 * Contract for a user's favorites of a given contentType: paged listing, adding one by qId,
 * counting, and deleting, with every reply going to an okhttp3.Callback.
 */
package com.galbedex.baseproject.net.service;

import android.content.Context;

public interface FavoriteRequester {
    void requestFavorites(Context cxt, int userid, int kind, int page, int contentType, okhttp3.Callback responseCallback);

    void addFavorite(Context cxt, int userid, int qId, int contentType, okhttp3.Callback responseCallback);

    void requestFavoriteCounts(Context cxt, int appuserid, int contentType, okhttp3.Callback responseCallback);

    void deleteFavorites(Context cxt, int userid, String qIds, int contentType, okhttp3.Callback responseCallback);
}

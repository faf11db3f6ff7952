package com.galbedex.baseproject.net.service;

import android.content.Context;

public interface CartoonRequester {
    void submitCartoonSettings(Context cxt, int mode, int setting1, int setting2, int setting3, int setting4, okhttp3.Callback responseCallback);

    void submitCartoonBatch(Context cxt, String cartoonAuthor, int appuserId, int cartoonId, String author, int price, int freePrice, int label, okhttp3.Callback responseCallback);

    void submitCartoonTitle(Context cxt, int appuserId, int cartoonId, String author, int authorType, okhttp3.Callback responseCallback);

    void submitCartoonId(Context cxt, int appuserId, int chapterId, okhttp3.Callback responseCallback);

    void submitCartoonRecord(Context cxt, int appuserId, int cartoonId, int chapterId, String author, String popularity, String chapters, int isFree, okhttp3.Callback responseCallback);

    void submitCartoonDetails(Context cxt, int appuserId, int cartoonId, int chapterId, okhttp3.Callback responseCallback);

    void removeCartoon(Context cxt, int appuserId, int chapterId, okhttp3.Callback responseCallback);

    void refreshCartoon(Context cxt, int appuserId, int chapterId, okhttp3.Callback responseCallback);
}

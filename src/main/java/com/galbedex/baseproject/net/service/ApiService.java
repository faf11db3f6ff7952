/*
 * One generic form-POST endpoint: GetModel.source passes any relative path and field map and gets
 * the body back as a String.
 */
package com.galbedex.baseproject.net.service;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * retrofit接口：表单post到 baseUrl 下的 path，返回体交给 RetrofitManager.rxTransformer 解析
 */
public interface ApiService {

    /**
     * encoded = true inserts the path unescaped, so slashes in values like cash/records stay path
     * separators.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<String> post(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> fields);
}

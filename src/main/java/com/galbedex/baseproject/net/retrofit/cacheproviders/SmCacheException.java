/*
 * Checked exception carrying only a message; ResultUICallback.onError treats it as a cache
 * failure.
 */
package com.galbedex.baseproject.net.retrofit.cacheproviders;

/**
 *说明：rx缓存异常类
 */

public class SmCacheException extends Exception {

    public SmCacheException(String detailMessage) {
        super(detailMessage);
    }
}

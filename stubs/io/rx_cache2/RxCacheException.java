// Stand-in for RxCache (io.rx_cache2.RxCacheException): no data from the loader and none cached.
package io.rx_cache2;

public class RxCacheException extends RuntimeException {
    public RxCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Lazily creates a single Gson, shared by every caller through either getter.
 */
package com.galbedex.baseproject.util;

import com.google.gson.Gson;

/**
 * 全局共用的Gson实例
 */
public class GsonSingleton {

    private static volatile Gson gson;

    private GsonSingleton() {
    }

    public static Gson getInstance() {
        if (gson == null) {
            synchronized (GsonSingleton.class) {
                // Rechecked under the lock so two threads that both passed the first check build
                // only one instance.
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

    public static Gson getGsonInstance() {
        return getInstance();
    }
}

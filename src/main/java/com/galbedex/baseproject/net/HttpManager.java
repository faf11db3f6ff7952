/*
 * Gives session code the same get implementation that ApiManager.getMainApi returns, because both
 * read ManagerRegistry.getModeImpl.
 */
package com.galbedex.baseproject.net;

import com.galbedex.baseproject.net.retrofit.impl.GetModeImpl;

/**
 * 用户会话使用的retrofit请求入口
 */
public class HttpManager {

    public static GetModeImpl getInstance() {
        return ManagerRegistry.getModeImpl();
    }
}

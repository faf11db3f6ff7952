/*
 * Offers two static entry points: getTestApi returns the post implementation and getMainApi
 * returns the get implementation, both taken from ManagerRegistry.
 */
package com.galbedex.baseproject.net;

import com.galbedex.baseproject.net.retrofit.impl.GetModeImpl;
import com.galbedex.baseproject.net.retrofit.impl.PostModelImpl;

/**
 * retrofit接口的入口：测试类用 post 接口，首页资讯用 get 接口
 */
public class ApiManager {

    public static PostModelImpl getTestApi() {
        return ManagerRegistry.getPostModelImpl();
    }

    public static GetModeImpl getMainApi() {
        return ManagerRegistry.getModeImpl();
    }
}

package com.galbedex.baseproject;

/**
 * 网络请求的公共参数
 */
public class BaseNetConfig {

    /**
     * 充值列表的类型
     */
    public static final String prepaidlist = "1";
}

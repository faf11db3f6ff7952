package com.galbedex.baseproject.net.http;

/**
 * 网络检查工具，由 ManagerRegistry 缓存唯一实例
 */
public class NetCheckHelper {
}

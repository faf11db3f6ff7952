/*
 * Holds constant strings: the preferences file name and the key names for the stored token and
 * uid, plus a fixed id.
 */
package io.rong.imkit;

public class RongIMConfig {
    /**
     * 我的IM群参数saharedPreferences文件名
     */
    public static final String PREFS_RONGIM = "rongIM";
    /**
     * token参数名
     */
    public static final String PREFS_KEY_TOKEN = "token";
    /**
     * id参数
     */
    public static final String PREFS_KEY_UID = "uid";

    public static final String CustomerService_ID = "KEFU149025316232107";

}

/*
 * Maps a key to its MD5 hex string for use as a disk-cache file name.
 */
package com.galbedex.baseproject.util;

/**
 * 磁盘缓存用的key
 */
public class MD5Util {

    /**
     * 把url转为可作文件名的MD5串
     */
    public static String hashKeyForDisk(String key) {
        String md5 = StringUtils.md5(key);
        // A null key yields the text "null".
        return md5 != null ? md5 : String.valueOf(key);
    }
}

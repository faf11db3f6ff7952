/*
 * Stores downloaded audio bytes in a DiskLruCache under a "voice" directory and gives callers a
 * plain file path for playback. put writes bytes into the entry whose key is the url passed
 * through MD5Util.hashKeyForDisk. get returns an existing ".voice" copy in the same directory, or
 * copies the cache entry out to one. One instance is created lazily and shared. If opening the
 * cache fails, the static cache reference stays null, and put and get then report failure.
 */
package com.galbedex.baseproject.util.record;

import android.util.Base64;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioRecordCache {

  private static volatile AudioRecordCache instance;

  private static DiskLruCache diskLruCache;

  private File dir;

  private AudioRecordCache() {
    // The limit is 500 MiB (524,288,000 bytes) on external storage, falling back to the internal
    // cache dir with a 100 MiB limit when no external cache dir exists.
    int maxSize = 500 * 1024 * 1024;
    File cacheDir = SmApplication.application.getExternalCacheDir();
    if (cacheDir == null) {
      cacheDir = SmApplication.application.getCacheDir();
      maxSize = 100 * 1024 * 1024;
    }
    dir = new File(cacheDir, "/voice");
    if (!dir.exists()) {
      dir.mkdirs();
    }
    try {
      int appversion = AppUtil.getAppVersionCode();
      // Each entry holds one value, at index 0. DiskLruCache clears stored entries when the
      // version passed here differs from the recorded one, so an app update empties the cache.
      diskLruCache =
          DiskLruCache.open(dir, appversion, 1, maxSize);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Double-checked locking: the volatile field makes other threads see a fully constructed
   * instance.
   */
  public static AudioRecordCache getInstance() {
    if (instance == null) {
      synchronized (AudioRecordCache.class) {
        if (instance == null) {
          instance = new AudioRecordCache();
        }
      }
    }
    return instance;
  }

  public boolean put(String url, byte[] data) {
    boolean b = false;
    url = MD5Util.hashKeyForDisk(url);
    if (data == null) {
      Log.i("audioCache", "cache data is null");
      return b;
    }
    if (diskLruCache == null) {
      return b;
    }
    try {
      DiskLruCache.Editor edit =
          diskLruCache.edit(url);
      if (edit != null) {
        try {
          OutputStream os = edit.newOutputStream(0);
          try {
            os.write(data);
          } finally {
            os.close();
          }
          edit.commit();
          b = true;
        } finally {
          // An exception before commit leaves b false, so the half-written entry is aborted rather
          // than left open.
          if (!b) {
            edit.abort();
          }
        }
      } else {
        Log.i("audioCache", "Can not find the cache file");
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return b;
  }

  public String get(String url) {
    String nurl = MD5Util.hashKeyForDisk(url);
    File file = new File(dir, File.separator + nurl + ".voice");
    // A copy exported by an earlier call is reused without touching the cache.
    if (file.exists()) {
      return file.getPath();
    }
    if (diskLruCache == null) {
      return null;
    }
    InputStream input = null;
    try {
      DiskLruCache.Snapshot snapshot =
          diskLruCache
              .get(nurl);
      if (snapshot == null) {
        return null;
      }
      FileOutputStream output = null;
      try {
        file.createNewFile();
        input = snapshot.getInputStream(0);
        output = new FileOutputStream(file);
        int byteread = 0; // 读取的字节数
        byte[] buffer = new byte[1024];
        while ((byteread = input.read(buffer)) != -1) {
          output.write(buffer, 0, byteread);
        }
        output.flush();
      } finally {
        // Closing the snapshot also closes the input stream taken from it.
        snapshot.close();
        if (output != null) {
          output.close();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Removes the partly copied file so a later call does not treat it as a hit.
      file.delete();
      return null;
    }
    return file.getPath();
  }

  /**
   * 将文件内容编码为Base64字符串
   */
  public static String encodeBase64File(String path) throws Exception {
    File file = new File(path);
    FileInputStream inputFile = new FileInputStream(file);
    byte[] buffer = new byte[(int) file.length()];
    inputFile.read(buffer);
    inputFile.close();
    return Base64.encodeToString(buffer, Base64.DEFAULT);
  }

  /**
   * 将Base64字符串解码并写入文件
   */
  public static void decoderBase64File(String base64, String filePath) throws Exception {
    byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
    FileOutputStream out = new FileOutputStream(filePath);
    out.write(buffer);
    out.close();
  }

}

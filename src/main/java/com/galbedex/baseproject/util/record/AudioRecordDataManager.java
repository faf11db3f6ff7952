/*
 * Turns an audio url into a local file path, first from AudioRecordCache, otherwise by downloading
 * through DownloadClient, storing the bytes and reading the path back. The activity and fragment
 * overloads run this on the IO scheduler, tied to the owner's lifecycle, and report to
 * OnAudioRecordCallback on the main thread. The String overload does the same work on the calling
 * thread, and loadRecord prefetches and only logs the outcome.
 */
package com.galbedex.baseproject.util.record;

import android.net.Uri;
import android.text.TextUtils;

import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.net.retrofit.callback.SimpleSubscriber;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class AudioRecordDataManager {

  private static volatile AudioRecordDataManager instance;

  private AudioRecordDataManager() {
  }

  public static AudioRecordDataManager getInstance() {
    if (instance == null) {
      synchronized (AudioRecordDataManager.class) {
        if (instance == null) {
          instance = new AudioRecordDataManager();
        }
      }
    }
    return instance;
  }

  public void getAudioRecord(RxAppCompatActivity activity, final String url,
      final OnAudioRecordCallback callback) {
    // Lookup, download and file copy block, so they run on Schedulers.io with results observed on
    // the main thread. bindToLifecycle ends the stream at the activity's matching lifecycle event.
    Observable.create(new ObservableOnSubscribe<Uri>() {
      @Override
      public void subscribe(ObservableEmitter<Uri> e) throws Exception {
        String uri = AudioRecordCache.getInstance().get(url);
        if (TextUtils.isEmpty(uri)) {
          // A cache miss reads the whole response body into memory before storing it.
          byte[] bytes = DownloadClient.get(url).body().bytes();
          boolean write = AudioRecordCache.getInstance().put(url, bytes);
          // Reading back through get makes the emitted value the exported file path, not the cache
          // entry.
          uri = AudioRecordCache.getInstance().get(url);
          // A failed write or a missing path ends the stream with ReturnJsonCodeException, which
          // reaches onFailed.
          if (!write) {
            throw new ReturnJsonCodeException("音频获取失败");
          }
        }
        if (TextUtils.isEmpty(uri)) {
          throw new ReturnJsonCodeException("音频获取失败");
        }
        e.onNext(Uri.parse(uri));
        e.onComplete();
      }
    }).compose(activity.<Uri>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SimpleSubscriber<Uri>(activity) {

      @Override
      public void onNext(Uri t) {
        if (callback != null) {
          callback.onSuccess(t);
        }
      }

      // Overrides the subscriber's error handling so errors, including download IOExceptions, go
      // to callback.onFailed.
      @Override
      public void onError(Throwable e) {
        if (callback != null) {
          callback.onFailed(e);
        }
      }
    });
  }

  /**
   * Network and disk work run on the calling thread. It returns null if the download throws, and
   * ignores a failed write, returning whatever get yields afterwards, possibly null.
   */
  public String getAudioRecord(final String url) {
    String uri = AudioRecordCache.getInstance().get(url);
    if (TextUtils.isEmpty(uri)) {
      byte[] bytes = new byte[0];
      try {
        bytes = DownloadClient.get(url).body().bytes();
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
      AudioRecordCache.getInstance().put(url, bytes);
      uri = AudioRecordCache.getInstance().get(url);
    }
    return uri;
  }

  /**
   * Same flow as the activity overload, but bound to the fragment's lifecycle.
   */
  public void getAudioRecord(final RxFragment activity, final String url, final OnAudioRecordCallback callback) {
    Observable.create(new ObservableOnSubscribe<Uri>() {
      @Override
      public void subscribe(ObservableEmitter<Uri> e) throws Exception {
        String uri = AudioRecordCache.getInstance().get(url);
        if (TextUtils.isEmpty(uri)) {
          byte[] bytes = DownloadClient.get(url).body().bytes();
          boolean write = AudioRecordCache.getInstance().put(url, bytes);
          uri = AudioRecordCache.getInstance().get(url);
          if (!write) {
            throw new ReturnJsonCodeException("音频获取失败");
          }
        }
        if (TextUtils.isEmpty(uri)) {
          throw new ReturnJsonCodeException("音频获取失败");
        }
        e.onNext(Uri.parse(uri));
        e.onComplete();
      }
    }).compose(activity.<Uri>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SimpleSubscriber<Uri>(activity) {

      @Override
      public void onNext(Uri t) {
        if (callback != null) {
          callback.onSuccess(t);
        }
      }

      @Override
      public void onError(Throwable e) {
        if (callback != null) {
          callback.onFailed(e);
        }
      }
    });
  }


  /**
   * Prefetch that fills the cache and only logs the resulting path or error message.
   */
  public void loadRecord(RxAppCompatActivity activity, String url) {
    getAudioRecord(activity, url, new OnAudioRecordCallback() {
      @Override
      public void onSuccess(Uri uri) {
        Logger.d("音频缓存地址：" + uri.getPath());
      }

      @Override
      public void onFailed(Throwable throwable) {
        Logger.d("音频缓存失败：" + throwable.getLocalizedMessage());
      }
    });
  }

  /**
   * Called on the main thread with either a Uri parsed from the local file path or the error that
   * ended the stream.
   */
  public interface OnAudioRecordCallback {

    void onSuccess(Uri uri);

    void onFailed(Throwable throwable);
  }
}

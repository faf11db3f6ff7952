/*
 * Listener receiving the audio Uri when playback starts, completes or stops.
 */
package com.galbedex.baseproject.util.record;

import android.net.Uri;

public interface IAudioPlayListener {

  void onStart(Uri uri);

  void onComplete(Uri uri);

  void onStop(Uri uri);

}

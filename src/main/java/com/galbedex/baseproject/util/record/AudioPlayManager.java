/*
 * Shared player that owns at most one MediaPlayer. A playback ends on completion, on stopPlay or
 * on a new startPlay. Each ending releases the player and clears the current uri and listener.
 */
package com.galbedex.baseproject.util.record;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 同一时刻只播放一段语音；开始新的播放或stopPlay都会停掉当前这段
 */
public class AudioPlayManager {

    private static AudioPlayManager instance;
    private MediaPlayer mediaPlayer;
    private Uri playingUri;
    private IAudioPlayListener playListener;

    public static synchronized AudioPlayManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayManager();
        }
        return instance;
    }

    public void startPlay(Context context, Uri uri, IAudioPlayListener listener) {
        // Any previous playback is stopped first, so its listener gets onStop before the new one
        // starts.
        stopPlay();
        playingUri = uri;
        playListener = listener;
        mediaPlayer = MediaPlayer.create(context, uri);
        // MediaPlayer.create returns null when the source cannot be prepared, and the new listener
        // then gets no callback at all.
        if (mediaPlayer == null) {
            reset();
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Listener and uri are read before reset clears them. The callback runs last, so
                // it can start another playback without that playback being cleared.
                IAudioPlayListener l = playListener;
                Uri u = playingUri;
                release();
                reset();
                if (l != null) l.onComplete(u);
            }
        });
        mediaPlayer.start();
        if (listener != null) listener.onStart(uri);
    }

    public void stopPlay() {
        if (mediaPlayer == null) return;
        IAudioPlayListener l = playListener;
        Uri u = playingUri;
        mediaPlayer.stop();
        release();
        reset();
        if (l != null) l.onStop(u);
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void reset() {
        playingUri = null;
        playListener = null;
    }
}

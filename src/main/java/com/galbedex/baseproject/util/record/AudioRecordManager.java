/*
 * Three state objects handle the public calls as messages, and any message a state does not handle
 * is ignored. Idle accepts only a start. Recording moves to cancel-pending on willCancelRecord, or
 * ends and keeps the file on stop. Cancel-pending returns to recording on continueRecord, or ends
 * and discards the file on stop. beginRecording and endRecording own the MediaRecorder, output
 * file and tip popup. setState switches the state and then runs its enter hook to update the tip.
 */
package com.galbedex.baseproject.util.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 按住录音：空闲 → 录音中 ⇄ 准备取消 → 松手结束。录音存为缓存目录voice下的amr文件，
 * 取消或不足1秒的录音会被删除。录音时在根视图中央浮出提示。
 */
public class AudioRecordManager {

    private static final int MSG_START = 1;
    private static final int MSG_WILL_CANCEL = 2;
    private static final int MSG_CONTINUE = 3;
    private static final int MSG_STOP = 4;
    /**
     * Recordings shorter than this many milliseconds are discarded even when kept.
     */
    private static final long MIN_DURATION = 1000L;

    private static AudioRecordManager instance;

    private final IAudioState idleState = new IdleState();
    private final IAudioState recordState = new RecordState();
    private final IAudioState cancelState = new CancelState();
    private IAudioState currentState = idleState;

    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;
    private PopupWindow tipPopup;
    private TextView tipText;
    private Context context;

    public static synchronized AudioRecordManager getInstance() {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    /**
     * @param rootView 提示浮层的父视图
     * @param targetId 录音对象，用作文件名前缀
     */
    public void startRecord(View rootView, String targetId) {
        AudioStateMessage msg = AudioStateMessage.obtain();
        msg.what = MSG_START;
        // rootView and targetId travel in the message so IdleState can pass them to
        // beginRecording.
        msg.obj = new Object[]{rootView, targetId};
        currentState.handleMessage(msg);
    }

    public void willCancelRecord() {
        send(MSG_WILL_CANCEL);
    }

    public void continueRecord() {
        send(MSG_CONTINUE);
    }

    public void stopRecord() {
        send(MSG_STOP);
    }

    private void send(int what) {
        AudioStateMessage msg = AudioStateMessage.obtain();
        msg.what = what;
        currentState.handleMessage(msg);
    }

    private void setState(IAudioState state) {
        currentState = state;
        // enter runs after currentState has changed. RecordState and CancelState write to tipText,
        // which exists only once beginRecording has succeeded.
        state.enter();
    }

    private boolean beginRecording(View rootView, String targetId) {
        // The application context is kept for the later toast in endRecording.
        context = rootView.getContext().getApplicationContext();
        File dir = new File(context.getCacheDir(), "voice");
        if (!dir.exists()) dir.mkdirs();
        // The file name is targetId, an underscore, the start time in milliseconds and ".amr".
        audioFile = new File(dir, targetId + "_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.e("录音启动失败：" + e.getMessage());
            // On failure the recorder is released and false keeps the manager idle, with no popup
            // shown.
            releaseRecorder();
            return false;
        }
        startTime = System.currentTimeMillis();
        tipText = new TextView(rootView.getContext());
        tipText.setPadding(40, 30, 40, 30);
        tipText.setBackgroundColor(0xAA000000);
        tipText.setTextColor(0xFFFFFFFF);
        // -2 is WRAP_CONTENT for both width and height.
        tipPopup = new PopupWindow(tipText, -2, -2);
        tipPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        return true;
    }

    /**
     * @param keep 是否保留录音文件
     */
    private void endRecording(boolean keep) {
        // The duration is measured before stopping, counted from when the recorder started.
        long duration = System.currentTimeMillis() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when no valid audio was captured, so the file is
            // discarded.
            keep = false;
        }
        releaseRecorder();
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
        // The length check only applies to recordings being kept, so a cancel shows no toast. For
        // example, releasing after 800 ms shows the toast and deletes the file.
        if (keep && duration < MIN_DURATION) {
            Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show();
            keep = false;
        }
        if (!keep) {
            audioFile.delete();
        } else {
            Logger.d("录音文件：" + audioFile.getAbsolutePath());
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private class IdleState extends IAudioState {
        @Override
        void handleMessage(AudioStateMessage message) {
            if (message.what == MSG_START) {
                Object[] args = (Object[]) message.obj;
                if (beginRecording((View) args[0], (String) args[1])) {
                    setState(recordState);
                }
            }
        }
    }

    private class RecordState extends IAudioState {
        @Override
        void enter() {
            tipText.setText("手指上滑，取消发送");
        }

        @Override
        void handleMessage(AudioStateMessage message) {
            if (message.what == MSG_WILL_CANCEL) {
                setState(cancelState);
            } else if (message.what == MSG_STOP) {
                endRecording(true);
                setState(idleState);
            }
        }
    }

    private class CancelState extends IAudioState {
        @Override
        void enter() {
            tipText.setText("松开手指，取消发送");
        }

        @Override
        void handleMessage(AudioStateMessage message) {
            if (message.what == MSG_CONTINUE) {
                setState(recordState);
            } else if (message.what == MSG_STOP) {
                endRecording(false);
                setState(idleState);
            }
        }
    }
}

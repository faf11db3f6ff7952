/*
 * Plays a preloaded ringtone once and vibrates for 200 ms, but only while the settings table
 * exists. The constructor loads the sound into a one-stream SoundPool. Both the constructor and
 * openLing throw SQLException when the table is missing.
 */
package com.galbedex.baseproject.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 摇签时的铃声与振动。声音在构造时载入，openLing播放一次并短振。
 */
public class OpenLingUtil {

    private final SoundPool soundPool;
    private final int soundId;
    private final Dao<?, ?> settingDao;

    /**
     * @param rawId      铃声raw资源
     * @param settingDao 设置表，用于确认表可用
     */
    public OpenLingUtil(Context context, int rawId, Dao<?, ?> settingDao) throws SQLException {
        this.settingDao = settingDao;
        if (!settingDao.isTableExists()) {
            throw new SQLException("setting table missing");
        }
        // One stream at a time, on the music stream; the last argument is the source quality.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(context, rawId, 1);
    }

    public void openLing(Context context) throws SQLException {
        if (!settingDao.isTableExists()) {
            throw new SQLException("setting table missing");
        }
        // Full volume on both channels, priority 0, no looping, normal rate.
        soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }
}

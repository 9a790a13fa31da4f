package com.xh.business_module.livechat.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

/**
 * Short prompt sounds of the class.
 */
public class PlayMusicManager {

    private final Context mContext;

    public PlayMusicManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * One short "ding" on the notification stream (skipped while that stream is muted).
     */
    public void playDing() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null && am.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0) {
            return;
        }
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        new Handler(Looper.getMainLooper()).postDelayed(tone::release, 300);
    }
}

/*
 * Screen that shows an audio task's title and length and plays the file with one MediaPlayer that
 * the activity owns. initView reads the bundle, formats the length, wires the buttons and prepares
 * the player; toggle then starts or pauses it, and onDestroy releases it.
 */
package com.xh.moduleconfig.recordsound;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.R;

import java.io.IOException;
import java.util.Locale;

import frame.activity.FrameActivity;

/**
 * Plays an audio task in class: its name, its length and a play / pause button. The "bundle"
 * extra holds "taskMemo", "AudioPath" and "AudioTime" (seconds).
 */
public class TeaRecordSoundActivity extends FrameActivity {

    private final MediaPlayer player = new MediaPlayer();
    /**
     * True only after both setDataSource and prepare succeed; toggle checks it, so an unprepared
     * player is never started.
     */
    private boolean prepared;
    private TextView tvPlay;

    @Override
    public int getLayoutResId() {
        return R.layout.tea_record_sound_activity;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle leaves an empty title, no path and zero seconds.
        String memo = bundle == null ? "" : bundle.getString("taskMemo", "");
        String path = bundle == null ? null : bundle.getString("AudioPath");
        // The length is shown as minutes and seconds, e.g. 125 seconds gives 02:05.
        int seconds = bundle == null ? 0 : bundle.getInt("AudioTime");
        ((TextView) findViewById(R.id.record_sound_title)).setText(memo);
        ((TextView) findViewById(R.id.record_sound_time)).setText(
                String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
        tvPlay = findViewById(R.id.record_sound_play);
        findViewById(R.id.record_sound_back).setOnClickListener(v -> finish());
        tvPlay.setOnClickListener(v -> toggle());
        // When playback ends, the button goes back to the play label, so the next tap plays from
        // the start.
        player.setOnCompletionListener(mp -> tvPlay.setText(R.string.preview_relevance_audio_dialog_play));
        // prepare blocks until it is done; any IOException or runtime failure leaves prepared
        // false, and a tap then only shows a toast.
        try {
            player.setDataSource(path);
            player.prepare();
            prepared = true;
        } catch (IOException | RuntimeException e) {
            prepared = false;
        }
    }

    private void toggle() {
        if (!prepared) {
            ToastUtils.showShort("音频文件无法播放");
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            tvPlay.setText(R.string.preview_relevance_audio_dialog_play);
        } else {
            player.start();
            tvPlay.setText(R.string.preview_relevance_audio_dialog_pause);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}

/*
 * Plays one audio file in a dialog on the top activity. The constructor sets the title and length,
 * prepares a MediaPlayer synchronously from the path and wires the buttons. The play button runs
 * toggle, completion resets its label, and dismissing the dialog releases the player.
 */
package com.xh.comm.weiget;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.xh.common.dialog.BaseDialog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.smartclasstch.R;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays an audio task's file in a small dialog over the top screen (play / pause, close).
 */
public class PreviewRelevanceAudioDialog extends BaseDialog {

    private final MediaPlayer player = new MediaPlayer();
    private final TextView tvPlay;
    /**
     * This flag is false when setDataSource or prepare threw. In that case toggle shows a toast
     * and does not touch the player.
     */
    private boolean prepared;

    private PreviewRelevanceAudioDialog(Activity activity, String title, String path, int timeLength) {
        super(activity);
        // The length text below is mm:ss made from seconds, so 125 gives 02:05. Minutes keep
        // counting past an hour, so 3700 gives 61:40.
        setContentView(R.layout.preview_relevance_audio_dialog);
        ((TextView) findViewById(R.id.preview_audio_title)).setText(title);
        ((TextView) findViewById(R.id.preview_audio_time)).setText(
                String.format(Locale.getDefault(), "%02d:%02d", timeLength / 60, timeLength % 60));
        tvPlay = findViewById(R.id.preview_audio_play);
        findViewById(R.id.preview_audio_close).setOnClickListener(v -> dismiss());
        tvPlay.setOnClickListener(v -> toggle());
        // The player is released only on dismiss. It stays usable while the dialog shows and is
        // freed whichever button or path closes it.
        setOnDismissListener(d -> player.release());
        player.setOnCompletionListener(mp -> tvPlay.setText(R.string.preview_relevance_audio_dialog_play));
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

    /**
     * @param timeLength seconds
     * @param taskId     the task the audio belongs to
     */
    public static void showPreviewAudioDialog(String title, String path, int timeLength, String taskId) {
        Activity top = ContextMessage.getTopActivity();
        // Without a top activity, or while it is finishing, no dialog is built, because a dialog
        // needs a live window.
        if (top == null || top.isFinishing()) {
            return;
        }
        new PreviewRelevanceAudioDialog(top, title, path, timeLength).show();
    }
}

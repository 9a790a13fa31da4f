package com.xh.tea.manager;

import android.media.MediaPlayer;

import com.xh.common.log.HLog;

/**
 * Player of one audio or video file.
 */
public class MediaPlayerManager {

    private final String mPath;
    private final MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer mPlayer;

    /**
     * @param completionListener told when playing ends (may be null)
     */
    public MediaPlayerManager(String path, MediaPlayer.OnCompletionListener completionListener) {
        mPath = path;
        mCompletionListener = completionListener;
    }

    /**
     * Opens the file; a file that cannot be opened leaves no player.
     */
    public void initPlayer() {
        release();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(mPath);
            player.prepare();
            player.setOnCompletionListener(mCompletionListener);
            mPlayer = player;
        } catch (Exception e) {
            HLog.e("MediaPlayerManager", "cannot open " + mPath + ": " + e);
            player.release();
        }
    }

    /**
     * Length of the opened file in ms; 0 without an opened file.
     */
    public int getMediaPlayerDuration() {
        return mPlayer == null ? 0 : Math.max(0, mPlayer.getDuration());
    }

    /**
     * Frees the opened file's player; call it when done with the file.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}

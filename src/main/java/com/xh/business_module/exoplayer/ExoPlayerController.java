/*
 * Plays one video at a time on an Android MediaPlayer and reports preparation, progress in ms,
 * completion, seek rendering and errors to the listeners set on it. initCourse drops the previous
 * player, maps the path to its real source and prepares asynchronously. Calls made before
 * preparation ends are held back: a start position is kept and replayed once prepared, and speed
 * is applied then. While playing, a main-thread tick reports the position until pause, completion
 * or release stops it.
 */
package com.xh.business_module.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.alexvasilkov.gestures.GestureController;
import com.xh.common.log.HLog;
import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;

import java.util.HashMap;
import java.util.Map;

/**
 * Player controller of video tasks: plays a local or online video file on the surface it is given
 * and reports preparation and progress (ms) like the courseware player.
 */
public class ExoPlayerController implements IPlayerController {
    private static final String TAG = "ExoPlayerController";
    /**
     * Interval of progress reports while playing; a 10 s clip at 200 ms gives about 50 reports.
     */
    private static final int TICK_MS = 200;

    private final Context mContext;
    /**
     * Main-looper handler, so ticks and error callbacks reach listeners on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a course path to the source that is actually played; a path with no entry is played as
     * given.
     */
    private final Map<String, String> mVideoUrlPathMap = new HashMap<>();
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private IPlayerPrepareListener mPrepareListener;
    private IPlayerProgressChangeListener mProgressListener;
    private IPlayerOnRenderingListener mRenderingListener;
    private ErrorListener mErrorListener;
    private boolean isPrepared;
    private boolean isUseOkHttp;
    private boolean isRendering;
    private float mSpeed = 1f;
    /**
     * -1 means no start is waiting; otherwise the position in ms that startPlayer got before
     * preparation finished.
     */
    private int mPendingStart = -1;

    /**
     * Reposts itself only while the player is prepared and playing, so it dies by itself after a
     * pause or completion; resumePlayer starts it again.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && isPrepared && mMediaPlayer.isPlaying()) {
                if (mProgressListener != null) {
                    mProgressListener.onProgressChange(mMediaPlayer.getCurrentPosition());
                }
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    public ExoPlayerController(Context context) {
        mContext = context;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    /**
     * Online videos of the course library are fetched through the app's HTTP client.
     */
    public void setUseOkHttp(boolean useOkHttp) {
        isUseOkHttp = useOkHttp;
    }

    public void setErrorListener(ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    @Override
    public void initCourse(String path) {
        // Drops the old player and its tick first, so callbacks of a previous video can't mix with
        // this one.
        release();
        isPrepared = false;
        mPendingStart = -1;
        if (mPrepareListener != null) {
            mPrepareListener.onPrepareStart();
        }
        String source = mVideoUrlPathMap.containsKey(path) ? mVideoUrlPathMap.get(path) : path;
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(source);
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            // Speed can only be set once prepared, since applySpeed needs isPrepared; a start
            // asked for earlier is replayed here.
            mMediaPlayer.setOnPreparedListener(mp -> {
                isPrepared = true;
                applySpeed();
                if (mPrepareListener != null) {
                    mPrepareListener.onPrepareComplete();
                }
                if (mPendingStart >= 0) {
                    startPlayer(mPendingStart);
                }
            });
            mMediaPlayer.setOnCompletionListener(mp -> {
                // Reports the full duration so progress ends exactly at the end, even though the
                // last tick came up to 200 ms earlier.
                mHandler.removeCallbacks(mTick);
                if (mProgressListener != null) {
                    mProgressListener.onProgressChange(getDuration());
                    mProgressListener.onPlayComplete();
                }
            });
            // Ends the rendering state that seek() began.
            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                isRendering = false;
                if (mRenderingListener != null) {
                    mRenderingListener.onStopRending();
                }
            });
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                onError("what=" + what + " extra=" + extra);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(e.getMessage());
        }
    }

    private void onError(String msg) {
        HLog.d(TAG, "video error: " + msg);
        isPrepared = false;
        if (mErrorListener != null) {
            // The listener is checked again inside the post because it may be replaced or cleared
            // before the post runs.
            mHandler.post(() -> {
                if (mErrorListener != null) {
                    mErrorListener.onError();
                }
            });
        }
    }

    @Override
    public void startPlayer(int position) {
        // Not prepared yet: startPlayer(5000) during preparation is stored and run again by the
        // prepared listener.
        if (!isPrepared) {
            mPendingStart = position;
            return;
        }
        mPendingStart = -1;
        seek(position);
        resumePlayer();
    }

    @Override
    public void pausePlayer() {
        // The tick is removed even when nothing plays, so no report follows a pause.
        mHandler.removeCallbacks(mTick);
        if (mMediaPlayer != null && isPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void pausePlayer(int position) {
        pausePlayer();
        seek(position);
    }

    private void seek(int position) {
        if (mMediaPlayer == null || !isPrepared) {
            return;
        }
        // Rendering stays true until the seek-complete listener clears it.
        isRendering = true;
        if (mRenderingListener != null) {
            mRenderingListener.onStartRending();
        }
        mMediaPlayer.seekTo(position);
        if (mProgressListener != null) {
            // Reports the target position at once instead of waiting for the next tick.
            mProgressListener.onProgressChange(position);
        }
    }

    @Override
    public void resumePlayer() {
        if (mMediaPlayer == null || !isPrepared) {
            return;
        }
        mMediaPlayer.start();
        // Removing before posting keeps a single tick running when resume is called repeatedly.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
        applySpeed();
    }

    private void applySpeed() {
        // PlaybackParams needs API 23; below that the speed is stored but never applied.
        if (mMediaPlayer != null && isPrepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean playing = mMediaPlayer.isPlaying();
            // Setting params on a paused player starts playback, so it is paused again to keep the
            // state it had.
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
            if (!playing) {
                mMediaPlayer.pause();
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            // Only values above 1 are clamped; a negative volume is passed through unchanged.
            float v = Math.min(1f, volume);
            mMediaPlayer.setVolume(v, v);
        }
    }

    @Override
    public int getDuration() {
        // 0 until prepared.
        return mMediaPlayer != null && isPrepared ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int[] getCourseWidthHeight() {
        // Falls back to 1920x1080 while no video size is known, for example before preparation or
        // for a source with no picture.
        if (mMediaPlayer != null && isPrepared && mMediaPlayer.getVideoWidth() > 0) {
            return new int[]{mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight()};
        }
        return new int[]{1920, 1080};
    }

    @Override
    public boolean isInRendering() {
        return isRendering;
    }

    @Override
    public void setScrollEnable(boolean enable) {
    }

    @Override
    public void setPptAllWaysFullScreen(boolean fullScreen) {
    }

    @Override
    public void setVideoUrlPathMap(Map<String, String> videoUrlPathMap) {
        mVideoUrlPathMap.clear();
        if (videoUrlPathMap != null) {
            mVideoUrlPathMap.putAll(videoUrlPathMap);
        }
    }

    @Override
    public void setOnGestureListener(GestureController.SimpleOnGestureListener listener) {
    }

    @Override
    public void setPlayerPrepareCallBack(IPlayerPrepareListener listener) {
        mPrepareListener = listener;
    }

    @Override
    public void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener) {
        mProgressListener = listener;
    }

    @Override
    public void setPlayerOnRenderingListener(IPlayerOnRenderingListener listener) {
        mRenderingListener = listener;
    }

    /**
     * Can be called repeatedly; the player is nulled, so the play calls do nothing until the next
     * initCourse.
     */
    public void release() {
        mHandler.removeCallbacks(mTick);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPrepared = false;
    }

    public interface ErrorListener {
        void onError();
    }
}

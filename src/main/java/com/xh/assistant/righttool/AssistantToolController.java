/*
 * Backs the assistant's supplement tool with a screen capture, a per-second countdown,
 * music-stream volume access and a settings observer. The constructor only creates the observer.
 * init reads the configured duration into the static COUNT_DOWN_TIME and registers the observer,
 * while clear stops any countdown and unregisters it. setTimer runs a CountDown on ThreadManager,
 * which posts each remaining second to the listener through Utils.sHandler, so ticks arrive on
 * that handler's thread rather than the worker's. The observer reacts to settings changes by
 * logging the volume and calling the voice listener.
 */
package com.xh.assistant.righttool;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.xh.authority.AppPermissionManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.helper.ThreadManager;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewUtils;

/**
 * 补充小工具,负责具体逻辑
 */
public class AssistantToolController {
    private static final String TAG = AssistantToolController.class.getSimpleName();

    /**
     * Static, so every instance shares it; init overwrites it, and each CountDown reads it when
     * its run starts to fix that run's length.
     */
    private static int COUNT_DOWN_TIME = 120;

    /**
     * 语音改变监听
     */
    VoiceChangeListener mVoiceChangeListener;
    private CountDown countDown;
    private CountDownListener countDownListener;
    boolean isCountDown;

    /**
     * 音量监听观察者
     */
    SettingsContentObserver mSettingsContentObserver;

    private Activity mActivity;

    /**
     * Only creates the observer; registration happens in init, so no change is reported before
     * init runs.
     */
    public AssistantToolController(BaseActivity activity, VoiceChangeListener voiceChangeListener) {

        mActivity = activity;
        mVoiceChangeListener = voiceChangeListener;
        mSettingsContentObserver = new SettingsContentObserver(activity, new Handler());
    }

    /**
     * 初始化
     *
     * @param activity
     */
    public void init(BaseActivity activity, VoiceChangeListener voiceChangeListener) {

        mActivity = activity;
        mVoiceChangeListener = voiceChangeListener;

        // Any non-zero configured value is used unchanged, so a negative one makes the next
        // CountDown post it once and then stop, because its loop needs time above zero.
        int assistantTime = AppPermissionManager.getInstance().getAssistantTime();
        HLog.d(TAG, "\u8865\u5145\u65f6\u95f4assistantTime: " + assistantTime);

        /**
         * 时间配置为0时使用默认时长120秒
         */
        COUNT_DOWN_TIME = assistantTime == 0 ? 120 : assistantTime;

        // notifyForDescendants is true, so the observer fires for changes to any setting under
        // Settings.System, not only volume.
        activity.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mSettingsContentObserver);
    }

    /**
     * 返回补充时长
     */
    public static int getCountDownTime() {
        return COUNT_DOWN_TIME;
    }

    /**
     * 截屏
     *
     * @param listener
     */
    public void screenShot(ScreenShotListener listener) {
        // Turning the drawing cache off and then on makes getDrawingCache rebuild it from the
        // current screen. The cache is rebuilt, copied and delivered on the main thread.
        ThreadManager.getInstance().execute(() -> {
            ViewUtils.runOnMain(() -> {
                View view = mActivity.getWindow().getDecorView();
                view.setDrawingCacheEnabled(false);
                view.setDrawingCacheEnabled(true);
                Bitmap cache = view.getDrawingCache();
                Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
                listener.onShotSuccess(bitmap);
            });
        });
    }

    /**
     * 设置显示隐藏倒计时
     *
     * @param isShow
     */
    public void setTimer(boolean isShow, CountDownListener listener) {

        isCountDown = isShow;
        countDownListener = listener;

        // Stops the previous run first: clearing its flag means that, even if it is mid-sleep when
        // cancel is called, it posts no further ticks after waking.
        if (countDown != null) {
            countDown.setCountDown(false);
            ThreadManager.getInstance().cancel(countDown);
        }

        if (isShow) {
            // A fresh CountDown per start keeps a stopped run's flag false for good. When isShow
            // is false nothing restarts, though the listener, possibly null, is still stored.
            countDown = new CountDown();
            countDown.setCountDown(true);
            ThreadManager.getInstance().execute(countDown);
        }
    }

    /**
     * 返回当前音量
     *
     * @return
     */
    public int getCurrentVolume() {

        AudioManager audioMgr = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Multiplied by ten, as getMaxVolume is, e.g. stream volume 7 of a maximum 15 reads as 70
        // of 150.
        currentVolume = currentVolume * 10;

        return currentVolume;
    }

    /**
     * 返回最大音量
     *
     * @return
     */
    public int getMaxVolume() {

        AudioManager audioMgr = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        maxVolume = maxVolume * 10;

        return maxVolume;
    }

    public void setVolumeMute(boolean isMute) {

        AudioManager audioMgr = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

        audioMgr.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
    }

    /**
     * Also resets isCountDown; mActivity must be set, because the observer is unregistered through
     * its content resolver.
     */
    public void clear() {
        if (countDown != null) {
            countDown.setCountDown(false);
            ThreadManager.getInstance().cancel(countDown);
        }
        isCountDown = false;

        mActivity.getContentResolver().unregisterContentObserver(mSettingsContentObserver);
    }

    /**
     * True when newValue is at least 5 below oldValue or more than 5 above it: with oldValue 50,
     * 45 and 56 give true, while 46 and 55 give false.
     */
    public boolean needUpdate(int newValue, int oldValue) {
        if ((newValue + 5 <= oldValue) || ((newValue - 5) > oldValue)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 倒计时线程
     */
    class CountDown implements Runnable {

        /**
         * volatile because setTimer writes it on the caller's thread while run reads it on the
         * ThreadManager thread.
         */
        private volatile boolean isCountDown = false;

        public void setCountDown(boolean countDown) {
            isCountDown = countDown;
        }

        @Override
        public void run() {

            // With a length of 120 the listener first gets 120 at once, then 119 down to 0 one
            // second apart, 121 posts in all.
            int time = COUNT_DOWN_TIME;
            Utils.sHandler.post(() -> countDownListener.onCountDown(COUNT_DOWN_TIME));
            while (time > 0 && isCountDown) {
                time--;
                // An interrupted sleep is only logged and the loop goes on, so only the flag or
                // reaching zero ends it.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Rechecked after the sleep so a run stopped during that second posts nothing
                // more.
                if (isCountDown) {
                    // A new array per tick holds that tick's value for the posted lambda.
                    int[] remainTime = new int[1];
                    remainTime[0] = time;

                    Utils.sHandler.post(() -> countDownListener.onCountDown(remainTime[0]));
                }
            }
        }
    }

    /**
     * 音量监听观察者
     */
    public class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        /**
         * Logs the scaled current volume, then calls the voice listener only if one is set;
         * AssistantToolLayout passes null in both the constructor and init, so there it only logs.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            Log.d(TAG, "\u97f3\u91cf\uff1a" + getCurrentVolume());
            if (null != mVoiceChangeListener)
                mVoiceChangeListener.onVoiceChange();
        }
    }

    /**
     * 截屏监听
     */
    public interface ScreenShotListener {
        void onShotSuccess(Bitmap bitmap);
    }

    /**
     * 语音发生改变,监听
     */
    public interface VoiceChangeListener {
        void onVoiceChange();
    }

    /**
     * 倒计时监听
     */
    public interface CountDownListener {
        void onCountDown(int sec);
    }

}

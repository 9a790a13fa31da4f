// Stand-in for the courseware player module's view: the recorded-lesson format (strokes and audio) can't be rendered here, so it plays the course's timeline on a clock; length and canvas size come from the course folder's course.json ({"duration":ms,"width":px,"height":px}).
package com.xh.player.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alexvasilkov.gestures.GestureController;
import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PlayerView extends FrameLayout {

    private static final int TICK_MS = 200;

    private final Controller mController = new Controller();

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IPlayerController getPlayerController() {
        return mController;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mController.gestureListener != null) {
            return mController.gestureListener.onSingleTapUp(event);
        }
        return true;
    }

    private static class Controller implements IPlayerController {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Map<String, String> videoUrlPathMap = new HashMap<>();
        private IPlayerPrepareListener prepareListener;
        private IPlayerProgressChangeListener progressListener;
        private IPlayerOnRenderingListener renderingListener;
        private GestureController.SimpleOnGestureListener gestureListener;
        private int duration;
        private int width = 1920;
        private int height = 1080;
        private int position;
        private float speed = 1f;
        private float volume = 1f;
        private boolean playing;
        private boolean rendering;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (!playing) {
                    return;
                }
                position = Math.min(duration, position + (int) (TICK_MS * speed));
                if (progressListener != null) {
                    progressListener.onProgressChange(position);
                }
                if (position >= duration) {
                    playing = false;
                    if (progressListener != null) {
                        progressListener.onPlayComplete();
                    }
                } else {
                    handler.postDelayed(this, TICK_MS);
                }
            }
        };

        @Override
        public void initCourse(String path) {
            if (prepareListener != null) {
                prepareListener.onPrepareStart();
            }
            readCourseInfo(path);
            position = 0;
            handler.post(() -> {
                if (prepareListener != null) {
                    prepareListener.onPrepareComplete();
                }
            });
        }

        private void readCourseInfo(String path) {
            if (path == null) {
                return;
            }
            File file = new File(path);
            File info = file.isDirectory() ? new File(file, "course.json") : null;
            if (info == null || !info.isFile()) {
                return;
            }
            try (InputStream in = new FileInputStream(info)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                JSONObject json = new JSONObject(out.toString("UTF-8"));
                duration = json.optInt("duration", duration);
                width = json.optInt("width", width);
                height = json.optInt("height", height);
            } catch (Exception e) {
                duration = 0;
            }
        }

        @Override
        public void startPlayer(int position) {
            seek(position);
            resumePlayer();
        }

        @Override
        public void pausePlayer() {
            playing = false;
            handler.removeCallbacks(tick);
        }

        @Override
        public void pausePlayer(int position) {
            pausePlayer();
            seek(position);
        }

        private void seek(int target) {
            position = Math.max(0, Math.min(duration, target));
            rendering = true;
            if (renderingListener != null) {
                renderingListener.onStartRending();
            }
            if (progressListener != null) {
                progressListener.onProgressChange(position);
            }
            handler.post(() -> {
                rendering = false;
                if (renderingListener != null) {
                    renderingListener.onStopRending();
                }
            });
        }

        @Override
        public void resumePlayer() {
            if (playing || position >= duration) {
                return;
            }
            playing = true;
            handler.postDelayed(tick, TICK_MS);
        }

        @Override
        public void setSpeed(float speed) {
            this.speed = speed;
        }

        @Override
        public void setVolume(float volume) {
            this.volume = volume;
        }

        @Override
        public int getDuration() {
            return duration;
        }

        @Override
        public int[] getCourseWidthHeight() {
            return new int[]{width, height};
        }

        @Override
        public boolean isInRendering() {
            return rendering;
        }

        @Override
        public void setScrollEnable(boolean enable) {
        }

        @Override
        public void setPptAllWaysFullScreen(boolean fullScreen) {
        }

        @Override
        public void setVideoUrlPathMap(Map<String, String> map) {
            videoUrlPathMap.clear();
            if (map != null) {
                videoUrlPathMap.putAll(map);
            }
        }

        @Override
        public void setOnGestureListener(GestureController.SimpleOnGestureListener listener) {
            gestureListener = listener;
        }

        @Override
        public void setPlayerPrepareCallBack(IPlayerPrepareListener listener) {
            prepareListener = listener;
        }

        @Override
        public void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener) {
            progressListener = listener;
        }

        @Override
        public void setPlayerOnRenderingListener(IPlayerOnRenderingListener listener) {
            renderingListener = listener;
        }
    }
}

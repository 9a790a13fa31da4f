// Stand-in for the courseware player module (recorded-lesson renderer): the controls the player screens use. Positions are in ms.
package com.xh.player.presenter;

import com.alexvasilkov.gestures.GestureController;
import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

import java.util.Map;

public interface IPlayerController {

    /**
     * Loads a course (unzipped courseware folder or media file) and reports preparation.
     */
    void initCourse(String path);

    void startPlayer(int position);

    void pausePlayer();

    void pausePlayer(int position);

    void resumePlayer();

    void setSpeed(float speed);

    void setVolume(float volume);

    int getDuration();

    /**
     * Width and height of the course's own canvas.
     */
    int[] getCourseWidthHeight();

    boolean isInRendering();

    void setScrollEnable(boolean enable);

    void setPptAllWaysFullScreen(boolean fullScreen);

    /**
     * Local files for the course's online videos (url -> path).
     */
    void setVideoUrlPathMap(Map<String, String> videoUrlPathMap);

    void setOnGestureListener(GestureController.SimpleOnGestureListener listener);

    void setPlayerPrepareCallBack(IPlayerPrepareListener listener);

    void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener);

    void setPlayerOnRenderingListener(IPlayerOnRenderingListener listener);
}

/*
 * Declares the view callbacks that a synchronized playback screen implements, including the video
 * URL map, dot and course data resets, speed reset, seek-bar popup display, play icon toggling and
 * head-bar mode.
 */
package com.xh.teasynplayer.tea.ui;

import com.xh.teasynplayer.bean.DotListBean;

import java.util.Map;

public interface ISynTeaPlayView {
    void setVideoUrlPathMap(Map<String, String> videoUrlPathMap);

    void resetSpeed();

    void resetDotInfo(DotListBean dotListBean);

    void startPlayerSyn(boolean isNeedAutoPlay);

    void resetSynCourseData(String resourceId, String coursetName, String coverImg);

    void initSeekBarPopInfo(boolean isVisible);

    void hideSeekBarPopInfo();

    void setPlayingFinished();

    void togglePauseOrPlayingIcon(boolean playingIconSvisible);

    void setSynHeadBarStatus(boolean mode);
}

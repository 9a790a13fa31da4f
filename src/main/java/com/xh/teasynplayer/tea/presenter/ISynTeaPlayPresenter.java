/*
 * Declares the presenter contract for synchronized playback: it is set up with an
 * IPlayerController and an Intent, reads and changes play status and progress, and has methods
 * that take progress, play state, speed or a student id to send onward. The interface defines no
 * behavior, and nothing in it fixes the order of calls.
 */
package com.xh.teasynplayer.tea.presenter;

import android.content.Intent;

import com.xh.player.presenter.IPlayerController;
import com.xh.teasynplayer.bean.MarkpointRes;

public interface ISynTeaPlayPresenter {
    void init(IPlayerController iPlayerController);

    void getIntent(Intent intent);

    void initCourse(boolean z);

    void checkGetGotList(boolean z);

    void prePausePlayer();

    void onAutoStartDot(int maxProgress, MarkpointRes markpoint, boolean isSynClick, boolean isGotListReady);

    void sendStateToBigScreen(boolean playState);

    void onDestroy();

    void setPlayFinish(boolean isFinish);

    int getCurrentProgress();

    int getStatus();

    void setStatus(int status);

    boolean isStartSyn();

    boolean isPlayingFinished();

    void sendExplainState();

    void sendSingleStuState(String stuId);

    void updateProgress(int duration, String videoUrl);

    void sendProgressToBigScreen(int progress);

    void sendSpeedToAll(float playSpeed);

    void sendSpeedToStu(float playSpeed, String stuId);

    void setControllerListener();
}

package com.xh.quickanswertea.ui.layout;

import com.xh.business_module.division_class.OnChangedClassListener;
import com.xh.common.base.BaseActivity;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.bean.SubQuickAnswer;

/**
 * The quick-answer panel shown over the current screen: the answers as they come in, the timer,
 * the submit rate, pause/resume and hide.
 */
public abstract class BaseTeaQuickAnswerLayout {

    public interface OnHideListener {
        void onHide();
    }

    public interface OnItemClickListener {
        void onItemClick(SubQuickAnswer.AnswerMsg answerMsg);
    }

    private OnItemClickListener onItemClickListener;
    private long quickAnswerStartTime;
    private boolean paused;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** When the quick answer started (the timer counts from it). */
    public void setQuickAnswerStartTime(long time) {
        quickAnswerStartTime = time;
    }

    /** The countdown is paused (the teacher explains) or runs. */
    public void onToggleResumePause(boolean pause) {
        paused = pause;
    }

    public boolean isPaused() {
        return paused;
    }

    public abstract void show(BaseActivity activity);

    public abstract void hide();

    public abstract void close();

    public abstract boolean isShow();

    public abstract void clearAll();

    public abstract void setQuickAnswer(QuickAnswer quickAnswer);

    public abstract void setQuickAnswer(QuickAnswer quickAnswer, String desktopId);

    public abstract void addAnswerMsg(SubQuickAnswer subQuickAnswer, SubQuickAnswer.AnswerMsg msg);

    /** Stamps the panel's timer onto the quick answer before it is sent to a student. */
    public abstract void onSendOneStuQuick(QuickAnswer quickAnswer);

    public abstract void setRefreshEnd();

    public abstract void startScreenShot(String screenshotId);

    public abstract void setOnHideListener(OnHideListener listener);

    public abstract void clearOnHideListener();

    public abstract void setSync(boolean isSync);

    public abstract long getCurrentTime();

    public abstract void setOnChangedClassListener(OnChangedClassListener listener);

    public abstract void setOnStartSpeakListener(PlayerTeaTeaQuickAnswerLayout.OnStartSpeakListener listener);
}

package com.xh.teamoduleconfig.question;

import android.app.Activity;

import com.xh.moduleconfig.question.OnMessageListener;
import com.xh.questiontea.ui.activity.QuesTeaListActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Classroom entry of the students' questions (notes sent to the teacher during class): counts the
 * new ones (HandleSocketMsgService.TYPE_STU_QUESTION) and tells the desktop badge; opening the
 * question list (the question module's screen) marks them read.
 */
public class ITeaQuestionManager {

    private static final ITeaQuestionManager INSTANCE = new ITeaQuestionManager();

    private final List<OnMessageListener> mListeners = new ArrayList<>();
    private int mNewCount;
    private boolean isInit;

    public static ITeaQuestionManager getInstance() {
        return INSTANCE;
    }

    private ITeaQuestionManager() {
    }

    public void init() {
        isInit = true;
        setNewCount(0);
    }

    /**
     * A student's question came in.
     */
    public void onNewQuestion() {
        if (isInit) {
            setNewCount(mNewCount + 1);
        }
    }

    public void enterQuestionList(Activity activity) {
        setNewCount(0);
        XHActivityUtil.startActivity(activity, QuesTeaListActivity.class);
    }

    private void setNewCount(int count) {
        mNewCount = count;
        for (OnMessageListener listener : new ArrayList<>(mListeners)) {
            listener.onMessage(count);
        }
    }

    public void addOnMessageListener(OnMessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnMessageListener(OnMessageListener listener) {
        mListeners.remove(listener);
    }

    public void clearAll() {
        isInit = false;
        mNewCount = 0;
    }
}

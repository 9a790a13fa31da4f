/*
 * Keeps a list of listeners and passes one survey-completion result (success flag, message and
 * survey) to each of them, in the order they were added.
 */
package com.xh.surveytea.viewmodel.listener;

import com.xh.surveytea.data.bean.SurveyBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Result of completing (ending) a survey.
 */
public class OnCompleteSurveyHelper {

    public interface OnCompleteSurveyListener {
        void onCompleteSurvey(boolean isSuccess, String message, SurveyBean surveyBean);
    }

    private final List<OnCompleteSurveyListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null and repeated listeners are ignored.
     */
    public void addCompleteSurveyListener(OnCompleteSurveyListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCompleteSurveyListener(OnCompleteSurveyListener listener) {
        listeners.remove(listener);
    }

    public void clearListenerList() {
        listeners.clear();
    }

    /**
     * Iterates a snapshot of the list, so listeners added or removed during this call only take
     * part from the next call.
     */
    public void doCompleteSurvey(boolean isSuccess, String message, SurveyBean surveyBean) {
        for (OnCompleteSurveyListener listener : listeners) {
            listener.onCompleteSurvey(isSuccess, message, surveyBean);
        }
    }
}

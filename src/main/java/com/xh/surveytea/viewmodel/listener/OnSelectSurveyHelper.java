/*
 * Keeps a list of listeners and passes one latest-survey lookup result (success flag, message and
 * survey) to each of them, in the order they were added.
 */
package com.xh.surveytea.viewmodel.listener;

import com.xh.surveytea.data.bean.SurveyBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Result of loading the desktop's latest survey.
 */
public class OnSelectSurveyHelper {

    public interface OnSelectSurveyListener {
        void onSelectSurvey(boolean isSuccess, String message, SurveyBean surveyBean);
    }

    private final List<OnSelectSurveyListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null and repeated listeners are ignored.
     */
    public void addSelectSurveyListener(OnSelectSurveyListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSelectSurveyListener(OnSelectSurveyListener listener) {
        listeners.remove(listener);
    }

    public void clearListenerList() {
        listeners.clear();
    }

    /**
     * Iterates a snapshot of the list, so listeners added or removed during this call only take
     * part from the next call.
     */
    public void doSelectSurveyResult(boolean isSuccess, String message, SurveyBean surveyBean) {
        for (OnSelectSurveyListener listener : listeners) {
            listener.onSelectSurvey(isSuccess, message, surveyBean);
        }
    }
}

/*
 * Keeps a list of listeners and passes one survey-creation result (success flag, message and
 * survey) to each of them, in the order they were added.
 */
package com.xh.surveytea.viewmodel.listener;

import com.xh.surveytea.data.bean.SurveyBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Result of creating (starting) a survey.
 */
public class OnCreateSurveyHelper {

    public interface OnCreateSurveyListener {
        void onCreateSurvey(boolean isSuccess, String message, SurveyBean surveyBean);
    }

    private final List<OnCreateSurveyListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null and repeated listeners are ignored.
     */
    public void addCreateSurveyListener(OnCreateSurveyListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCreateSurveyListener(OnCreateSurveyListener listener) {
        listeners.remove(listener);
    }

    public void clearListenerList() {
        listeners.clear();
    }

    /**
     * Iterates a snapshot of the list, so listeners added or removed during this call only take
     * part from the next call.
     */
    public void doCreateSurveyResult(boolean isSuccess, String message, SurveyBean surveyBean) {
        for (OnCreateSurveyListener listener : listeners) {
            listener.onCreateSurvey(isSuccess, message, surveyBean);
        }
    }
}

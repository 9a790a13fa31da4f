/*
 * Holds the teacher's user id and the template-change listeners in one shared instance; the
 * templates themselves are read from and saved to SurveyDataModel. updateTemplate stamps the user
 * id set by init, saves, then passes the fresh list to every listener, so init should run before
 * the first save.
 */
package com.xh.surveytea.viewmodel;

import android.content.Context;

import com.xh.surveytea.data.SurveyDataModel;
import com.xh.surveytea.data.bean.TemplateBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Editing the survey templates: saves them and tells the template pages.
 */
public class SurveyTemplateViewModel {

    private static volatile SurveyTemplateViewModel instance;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to other threads.
     */
    public static SurveyTemplateViewModel getInstance() {
        if (instance == null) {
            synchronized (SurveyTemplateViewModel.class) {
                if (instance == null) {
                    instance = new SurveyTemplateViewModel();
                }
            }
        }
        return instance;
    }

    /** A template was saved; list: all templates now. */
    public interface OnTemplateChangeListener {
        void onTemplateChange(TemplateBean templateBean, List<TemplateBean> list);
    }

    /**
     * Copy-on-write lets a listener add or remove listeners while it is being notified without
     * breaking the loop.
     */
    private final List<OnTemplateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private long userId;

    private SurveyTemplateViewModel() {
    }

    public void init(Context context, long userId, String classroomId) {
        this.userId = userId;
    }

    public List<TemplateBean> getTemplateList() {
        return SurveyDataModel.getInstance().getTemplateList();
    }

    public void updateTemplate(TemplateBean templateBean) {
        templateBean.setUserId(userId);
        SurveyDataModel.getInstance().updateTemplate(templateBean);
        // Read after the save, so listeners get a list that includes this template.
        List<TemplateBean> list = getTemplateList();
        for (OnTemplateChangeListener listener : listeners) {
            listener.onTemplateChange(templateBean, list);
        }
    }

    public void addOnTemplateChangeListener(OnTemplateChangeListener listener) {
        // Null and repeated listeners are ignored, so each listener is notified once per save.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTemplateChangeListener(OnTemplateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Drops every listener, including those of pages that have not removed their own.
     */
    public void clearAll() {
        listeners.clear();
    }
}

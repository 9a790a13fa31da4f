/*
 * Forwards the classroom's survey calls one for one to the SurveyManager singleton and keeps no
 * state of its own. The only logic is in setOnSurveyListener, which adapts the moduleconfig
 * listener type to the surveytea listener type. Callers of this class therefore see only
 * OnISurveyListener.
 */
package com.xh.teamoduleconfig.survey;

import com.xh.common.base.BaseActivity;
import com.xh.moduleconfig.survey.OnISurveyListener;
import com.xh.surveytea.OnSurveyListener;
import com.xh.surveytea.SurveyManager;

/**
 * Classroom entry of the small survey (surveytea): the desktops init and clear it, the floating
 * survey button starts, shows and closes it and hears its window events.
 */
public class ISurveyTeaManager {

    private static final ISurveyTeaManager INSTANCE = new ISurveyTeaManager();

    public static ISurveyTeaManager getInstance() {
        return INSTANCE;
    }

    private ISurveyTeaManager() {
    }

    public void init(BaseActivity activity) {
        SurveyManager.getInstance().init(activity);
    }

    public void start() {
        SurveyManager.getInstance().start();
    }

    public void show() {
        SurveyManager.getInstance().show();
    }

    public void close() {
        SurveyManager.getInstance().close();
    }

    public void refreshSurvey() {
        SurveyManager.getInstance().refreshSurvey();
    }

    /**
     * The listener is wrapped in an adapter that forwards onShow, onHide and onClose one to one. A
     * null listener clears the current one instead of registering a wrapper around null.
     */
    public void setOnSurveyListener(OnISurveyListener listener) {
        if (listener == null) {
            clearOnSurveyListener();
            return;
        }
        SurveyManager.getInstance().setOnSurveyListener(new OnSurveyListener() {
            @Override
            public void onShow() {
                listener.onShow();
            }

            @Override
            public void onHide() {
                listener.onHide();
            }

            @Override
            public void onClose() {
                listener.onClose();
            }
        });
    }

    public void clearOnSurveyListener() {
        SurveyManager.getInstance().clearOnSurveyListener();
    }

    public void clearAll() {
        SurveyManager.getInstance().clearAll();
    }
}

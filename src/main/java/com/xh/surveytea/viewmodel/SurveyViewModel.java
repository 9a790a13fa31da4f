/*
 * Singleton that drives a survey's lifecycle for the teacher. init reads the user and classroom
 * from ClassRoomConfig and initializes SurveyConfig, SurveyIMViewModel, SurveyDataModel and
 * SurveyTemplateViewModel with them. Create, complete, select and no-participation requests go to
 * static task classes with a private method reference as the callback. Those callbacks update
 * surveyStatus, broadcast through SurveyIMViewModel and then forward the outcome to the matching
 * helper's listeners, while superStuList collects super students that report in during a survey.
 */
package com.xh.surveytea.viewmodel;

import android.content.Context;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.surveytea.data.SurveyDataModel;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.data.bean.TemplateBean;
import com.xh.surveytea.viewmodel.config.SurveyConfig;
import com.xh.surveytea.viewmodel.listener.OnCompleteSurveyHelper;
import com.xh.surveytea.viewmodel.listener.OnCreateSurveyHelper;
import com.xh.surveytea.viewmodel.listener.OnNoParticipateHelper;
import com.xh.surveytea.viewmodel.listener.OnSelectSurveyHelper;
import com.xh.surveytea.viewmodel.task.CompleteSurveyTask;
import com.xh.surveytea.viewmodel.task.CreateSurveyTask;
import com.xh.surveytea.viewmodel.task.GetNoParticipateTask;
import com.xh.surveytea.viewmodel.task.GetSurveyTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 调查模块viewmodel
 */
public class SurveyViewModel {

    /**
     * Lifecycle values: init sets DEFAULT, a successful create sets SURVEY_DOING and a successful
     * complete sets COMPLETE. setSurveyStatus accepts any int.
     */
    public static final int SURVEY_STATUS_DEFAULT = 1;
    public static final int SURVEY_STATUS_SURVEY_DOING = 2;
    public static final int SURVEY_STATUS_COMPLETE = 3;

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile SurveyViewModel instance;
    private String classroomId;
    private long userId;
    private String userName;
    private int surveyStatus;

    /**
     * Null until the first successful create, and each later successful create replaces it with a
     * new empty list. clearAll leaves it as is.
     */
    private List<Long> superStuList;

    /**
     * Each helper holds the listeners for one request type, and clearAll empties all four.
     */
    private OnCreateSurveyHelper mCreateSurveyHelper = new OnCreateSurveyHelper();
    private OnCompleteSurveyHelper mCompleteResultHelper = new OnCompleteSurveyHelper();
    private OnSelectSurveyHelper mSelectSurveyHelper = new OnSelectSurveyHelper();
    private OnNoParticipateHelper mNoParticipateHelper = new OnNoParticipateHelper();


    public static SurveyViewModel getInstance() {
        if (instance == null) {
            synchronized (SurveyViewModel.class) {
                if (instance == null) {
                    instance = new SurveyViewModel();
                }
            }
        }
        return instance;
    }

    private SurveyViewModel() {

    }

    /**
     * Must run before any request, because the tasks use the classroomId and userId captured here.
     * SurveyConfig is initialized before SurveyDataModel, which takes its file paths.
     */
    public void init(Context context) {
        userId = ClassRoomConfig.getInstance().getUserId();
        userName = ClassRoomConfig.getInstance().getNickName();
        classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        SurveyConfig.init(classroomId);
        SurveyIMViewModel.getInstance().init();
        SurveyDataModel.getInstance().init(context, userId, classroomId, SurveyConfig.getLocalFileBasePath(), SurveyConfig.getLocalFileClassPath());
        SurveyTemplateViewModel.getInstance().init(context, userId, classroomId);
        surveyStatus = SURVEY_STATUS_DEFAULT;
    }

    public long getUserId() {
        return userId;
    }

    public int getSurveyStatus() {
        return surveyStatus;
    }

    public void setSurveyStatus(int surveyStatus) {
        this.surveyStatus = surveyStatus;
    }

    /**
     * 创建调查
     *
     * @param surveyName   问卷名称
     * @param templateBean 模板数据 可空
     */
    public void createSurvey(String surveyName, TemplateBean templateBean) {
        // The desktop id is read from the current view-pager position at call time.
        CreateSurveyTask.createSurvey(classroomId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), surveyName, templateBean, userId, this::doCreateSurveyResult);
    }

    /**
     * 结束调查
     * @param surveyBean 调查数据
     */
    public void completeSurvey(SurveyBean surveyBean) {
        CompleteSurveyTask.completeSurvey(classroomId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), surveyBean, userId, this::doCompleteSurveyResult);
    }

    /**
     * 查询调查
     */
    public void selectSurvey() {
        GetSurveyTask.selectSurvey(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), userId, this::doSelectSurveyResult);
    }

    /**
     * 拉取未参与调查的学生
     */
    public void getNoParticipateStu(SurveyBean surveyBean) {
        // surveyBean must be non-null, since its own desktop and survey ids, not the current
        // page's, identify the survey to query.
        GetNoParticipateTask.getNoParticipateStu(userId,classroomId,surveyBean.getDeskTopId(),surveyBean.getSurveyId(),this::doNoParticipate);
    }

    /**
     * 超级学生上报连接到老师
     */
    public void setSuperStuConnect(String questionnaireId, long userId) {
        // The list exists only after a successful create, so earlier reports are dropped; a
        // repeated userId is stored once.
        if (superStuList != null && !superStuList.contains(userId)) {
            superStuList.add(userId);
        }
    }

    /**
     * 获取超级学生列表
     */
    public List<Long> getSuperStuList() {
        // Returns the live list, not a copy, so callers see later additions, and it may be null.
        return superStuList;
    }

    public void clearAll() {
        // Tears down the tasks, the models and the SurveyIMViewModel socket listeners, then
        // empties every helper's listeners. surveyStatus and superStuList keep their values.
        CompleteSurveyTask.clearAll();
        CreateSurveyTask.clearAll();
        SurveyDataModel.getInstance().clearAll();
        SurveyTemplateViewModel.getInstance().clearAll();
        SurveyIMViewModel.getInstance().clearAll();
        mCreateSurveyHelper.clearListenerList();
        mCompleteResultHelper.clearListenerList();
        mSelectSurveyHelper.clearListenerList();
        mNoParticipateHelper.clearListenerList();
    }

    /**
     * On success the status changes and the survey is broadcast before listeners hear of it, so
     * they already see SURVEY_DOING. Listeners are told of failures too. A successful result must
     * carry a non-null surveyBean, because its id is read.
     */
    private void doCreateSurveyResult(boolean success, String message, TemplateBean templateBean, SurveyBean surveyBean) {
        if (success) {
            setSurveyStatus(SURVEY_STATUS_SURVEY_DOING);
            //发起成功，发送调查给所有端
            SurveyIMViewModel.getInstance().sendAllCreateSurvey(surveyBean);
            //调查类型保活初始化
            KeepSyncManager.setToolInfo(4, surveyBean.getSurveyId());

            // Only surveys created from a template stamp the template's last-use time and save it.
            if (templateBean != null) {
                templateBean.setLastTime(System.currentTimeMillis());
                SurveyDataModel.getInstance().updateTemplate(templateBean);
            }
            // Each successful create starts a new empty super-student list, discarding reports
            // from the previous survey.
            superStuList = new ArrayList<>();
        }
        mCreateSurveyHelper.doCreateSurveyResult(success, message, surveyBean);
    }

    public void addCreateSurveyListener(OnCreateSurveyHelper.OnCreateSurveyListener createSurveyListener) {
        mCreateSurveyHelper.addCreateSurveyListener(createSurveyListener);
    }

    public void removeCreateSurveyListener(OnCreateSurveyHelper.OnCreateSurveyListener createSurveyListener) {
        mCreateSurveyHelper.removeCreateSurveyListener(createSurveyListener);
    }

    /**
     * The completion broadcast sends the bean stored by sendAllCreateSurvey, not this surveyBean
     * argument. Status and broadcast change only on success, but listeners always hear the result.
     */
    private void doCompleteSurveyResult(boolean success, String message, SurveyBean surveyBean) {
        if (success) {
            setSurveyStatus(SURVEY_STATUS_COMPLETE);
            SurveyIMViewModel.getInstance().sendAllCompleteSurvey();
            //调查结束，清除保活信息
            KeepSyncManager.clearToolInfo();
        }
        mCompleteResultHelper.doCompleteSurvey(success, message, surveyBean);
    }
    public void addCompleteSurveyListener(OnCompleteSurveyHelper.OnCompleteSurveyListener completeSurveyListener) {
        mCompleteResultHelper.addCompleteSurveyListener(completeSurveyListener);
    }
    public void removeCompleteSurveyListener(OnCompleteSurveyHelper.OnCompleteSurveyListener completeSurveyListener) {
        mCompleteResultHelper.removeCompleteSurveyListener(completeSurveyListener);
    }

    /**
     * Select listeners are told of every result, including failures, after any rebroadcast.
     */
    private void doSelectSurveyResult(boolean success, String message, SurveyBean surveyBean) {
        if (success) {
            // A complete survey first broadcasts the completion of the SurveyIMViewModel survey
            // again; an unfinished one only reaches the select listeners.
            if (surveyBean.isComplete()) {
                SurveyIMViewModel.getInstance().sendAllCompleteSurvey();
            }
        }
        mSelectSurveyHelper.doSelectSurveyResult(success, message, surveyBean);
    }
    public void addSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener selectSurveyListener) {
        mSelectSurveyHelper.addSelectSurveyListener(selectSurveyListener);
    }
    public void removeSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener selectSurveyListener) {
        mSelectSurveyHelper.removeSelectSurveyListener(selectSurveyListener);
    }

    /**
     * Public, unlike the other result handlers, but it only forwards to the no-participation
     * listeners and changes no state.
     */
    public void doNoParticipate(boolean success, String message, List<Long> userIdList) {
        mNoParticipateHelper.doNoParticipate(success, message, userIdList);
    }

    public void addNoParticipateListener(OnNoParticipateHelper.OnNoParticipateListener noParticipateListener) {
        mNoParticipateHelper.addNoParticipateListener(noParticipateListener);
    }

    public void removeNoParticipateListener(OnNoParticipateHelper.OnNoParticipateListener noParticipateListener) {
        mNoParticipateHelper.removeNoParticipateListener(noParticipateListener);
    }
}

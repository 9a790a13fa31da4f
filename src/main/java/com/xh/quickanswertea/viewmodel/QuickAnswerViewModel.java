/*
 * Sends the teacher's quick-answer requests and keeps the id of the running quick answer in
 * quickId; start and load set it, and a successful close clears it. Pause/resume, close and the
 * non-answerer query build their URLs from quickId, so start or getAllQuick must have succeeded
 * first. Without an id, these three answer their listeners at once and send nothing. Each request
 * reports to its own helper, which passes the result to every registered listener. A reply whose
 * code is not 200 goes through the same failure path as a transport error.
 */
package com.xh.quickanswertea.viewmodel;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.bean.QuickAnswerInfoBean;
import com.xh.quickanswertea.viewmodel.lister.OnCloseQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.OnGetQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.OnNoParticipateHelper;
import com.xh.quickanswertea.viewmodel.lister.OnStartQuickHelper;
import com.xh.quickanswertea.viewmodel.lister.OnTogglePlayerQuickHelper;
import com.xh.stu.bean.result.CommonResBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The quick answer's server requests: start, load the running one, pause/resume, close, and the
 * students who have not answered. Results go to the listeners (main thread).
 */
public class QuickAnswerViewModel {

    private static final String TAG = "QuickAnswerViewModel";
    /**
     * A successful transport callback still counts as a failure unless the body's code equals
     * this.
     */
    private static final int CODE_OK = 200;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile QuickAnswerViewModel instance;

    public static QuickAnswerViewModel getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerViewModel.class) {
                if (instance == null) {
                    instance = new QuickAnswerViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * There is one helper per request type, and each keeps its own listeners, so clearing one type
     * does not touch the others.
     */
    private final OnStartQuickHelper startHelper = new OnStartQuickHelper();
    private final OnGetQuickHelper getHelper = new OnGetQuickHelper();
    private final OnCloseQuickHelper closeHelper = new OnCloseQuickHelper();
    private final OnTogglePlayerQuickHelper toggleHelper = new OnTogglePlayerQuickHelper();
    private final OnNoParticipateHelper noParticipateHelper = new OnNoParticipateHelper();

    /** Id of the running quick answer; null when none is known. */
    private String quickId;

    private QuickAnswerViewModel() {
    }

    public void init() {
        // Forgets the running id but keeps every registered listener; clearAll also drops the
        // listeners.
        quickId = null;
    }

    public void clearAll() {
        quickId = null;
        startHelper.clear();
        getHelper.clear();
        closeHelper.clear();
        toggleHelper.clear();
        noParticipateHelper.clear();
    }

    /** Starts a quick answer on these desktops (a split class: its sub desktops). */
    public void startQuick(boolean isSmallClass, List<String> desktopIds, String materialTaskId) {
        // The userId is read from ClassRoomConfig at call time, as is the classroom id in the URL.
        Map<String, Object> body = new HashMap<>();
        body.put("userId", ClassRoomConfig.getInstance().getUserId());
        body.put("isSmallClass", isSmallClass);
        body.put("desktopIds", desktopIds);
        // A null material id is sent as an empty string rather than left out.
        body.put("materialTaskId", materialTaskId == null ? "" : materialTaskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                "/api/v1/classrooms/" + ClassRoomConfig.getInstance().getClassRoomId() + "/quickanswers", body,
                new BaseRequestCallBack<CommonResBean<QuickAnswer>>() {
                    @Override
                    public void successCallBack(CommonResBean<QuickAnswer> bean) {
                        // A 200 reply without data counts as a failure, so listeners never get
                        // success with a null quick answer.
                        if (bean.getCode() == CODE_OK && bean.getData() != null) {
                            // The id is stored before the listeners run, so a listener may pause
                            // or close right away.
                            quickId = bean.getData().getQuickId();
                            startHelper.doStartQuick(true, bean.getMsg(), bean.getData());
                        } else {
                            // Reuses the failure path, so the code and message are logged and
                            // listeners get false with the server's message.
                            failedCallBack(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.e(TAG, "start failed: " + code + " " + msg);
                        // A failed start leaves quickId as it was.
                        startHelper.doStartQuick(false, msg, null);
                    }
                });
    }

    /** Loads the classroom's running quick answer with all its answers. */
    public void getAllQuick() {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/classrooms/" + ClassRoomConfig.getInstance().getClassRoomId() + "/quickanswers/current", null,
                new BaseRequestCallBack<CommonResBean<QuickAnswer>>() {
                    @Override
                    public void successCallBack(CommonResBean<QuickAnswer> bean) {
                        // Here a 200 reply with no data is a success that means no quick answer is
                        // running: quickId becomes null, and listeners get success with a null
                        // quick answer.
                        if (bean.getCode() == CODE_OK) {
                            quickId = bean.getData() != null ? bean.getData().getQuickId() : null;
                            getHelper.doGetQuick(true, bean.getMsg(), bean.getData());
                        } else {
                            failedCallBack(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // A failed load keeps the previous quickId.
                        getHelper.doGetQuick(false, msg, null);
                    }
                });
    }

    /** status 2 pauses (the teacher explains), 1 resumes. */
    public void toggleResumePauseQuick(int status) {
        // Without an id no request is made, and listeners get failure with the requested status
        // and a fixed message.
        if (TextUtils.isEmpty(quickId)) {
            toggleHelper.doToggleQuick(false, status, "快答已结束");
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("status", status);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT,
                "/api/v1/quickanswers/" + quickId + "/status", body,
                new BaseRequestCallBack<CommonResBean<QuickAnswerInfoBean>>() {
                    @Override
                    public void successCallBack(CommonResBean<QuickAnswerInfoBean> bean) {
                        if (bean.getCode() == CODE_OK && bean.getData() != null) {
                            // On success, listeners get the status the server returns, not the one
                            // requested; on failure, they get the requested one back.
                            toggleHelper.doToggleQuick(true, bean.getData().getCurrentStatus(), bean.getMsg());
                        } else {
                            failedCallBack(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        toggleHelper.doToggleQuick(false, status, msg);
                    }
                });
    }

    public void closeQuick() {
        if (TextUtils.isEmpty(quickId)) {
            // With no known id, the close counts as done and listeners get success with an empty
            // message.
            closeHelper.doCloseQuick(true, "");
            return;
        }
        // The id is captured because quickId may change while the request is out, for example when
        // a new start succeeds.
        String id = quickId;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT,
                "/api/v1/quickanswers/" + id + "/close", null,
                new BaseRequestCallBack<CommonResBean<Object>>() {
                    @Override
                    public void successCallBack(CommonResBean<Object> bean) {
                        if (bean.getCode() == CODE_OK) {
                            // Clears quickId only if it still names the closed quick answer, so an
                            // id set by a later start survives.
                            if (TextUtils.equals(id, quickId)) {
                                quickId = null;
                            }
                            closeHelper.doCloseQuick(true, bean.getMsg());
                        } else {
                            failedCallBack(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // A failed close keeps quickId, so closing can be tried again.
                        closeHelper.doCloseQuick(false, msg);
                    }
                });
    }

    /** The students who have not answered, on one desktop or (null) on all. */
    public void getNoParticipateStu(String desktopId) {
        if (TextUtils.isEmpty(quickId)) {
            // Without an id, listeners get failure with an empty list and empty text.
            noParticipateHelper.doNoParticipate(false, "快答已结束", new ArrayList<>(), "");
            return;
        }
        Map<String, Object> query = new HashMap<>();
        // A null or empty desktop id leaves the filter out, which asks about every desktop.
        if (!TextUtils.isEmpty(desktopId)) {
            query.put("desktopId", desktopId);
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/quickanswers/" + quickId + "/noparticipate", query,
                new BaseRequestCallBack<CommonResBean<List<Long>>>() {
                    @Override
                    public void successCallBack(CommonResBean<List<Long>> bean) {
                        if (bean.getCode() == CODE_OK) {
                            // A null list becomes empty. Ids 3 and 8 arrive as the list [3, 8] and
                            // the text "3,8".
                            List<Long> ids = bean.getData() == null ? new ArrayList<>() : bean.getData();
                            noParticipateHelper.doNoParticipate(true, bean.getMsg(), ids, TextUtils.join(",", ids));
                        } else {
                            failedCallBack(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Transport errors and non-200 codes both end here, with the same empty
                        // results as a missing id.
                        noParticipateHelper.doNoParticipate(false, msg, new ArrayList<>(), "");
                    }
                });
    }

    /**
     * Registration goes straight to the helper, which ignores null listeners and listeners already
     * registered.
     */
    public void addStartQuickListener(OnStartQuickHelper.OnStartQuickListener listener) {
        startHelper.add(listener);
    }

    public void removeStartQuickListener(OnStartQuickHelper.OnStartQuickListener listener) {
        startHelper.remove(listener);
    }

    public void addGetQuickListener(OnGetQuickHelper.OnGetQuickListener listener) {
        getHelper.add(listener);
    }

    public void removeGetQuickListener(OnGetQuickHelper.OnGetQuickListener listener) {
        getHelper.remove(listener);
    }

    public void addCloseQuickListener(OnCloseQuickHelper.OnCloseQuickListener listener) {
        closeHelper.add(listener);
    }

    public void removeOnCloseQuickListener(OnCloseQuickHelper.OnCloseQuickListener listener) {
        closeHelper.remove(listener);
    }

    public void addToggleQuickListener(OnTogglePlayerQuickHelper.OnToggleQuickListener listener) {
        toggleHelper.add(listener);
    }

    public void removeToggleQuickListener(OnTogglePlayerQuickHelper.OnToggleQuickListener listener) {
        toggleHelper.remove(listener);
    }

    public void addNoParticipateListener(OnNoParticipateHelper.OnNoParticipateListener listener) {
        noParticipateHelper.add(listener);
    }

    public void removeNoParticipateListener(OnNoParticipateHelper.OnNoParticipateListener listener) {
        noParticipateHelper.remove(listener);
    }
}

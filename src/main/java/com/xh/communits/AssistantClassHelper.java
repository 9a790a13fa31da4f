package com.xh.communits;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.commbean.AssistantClassResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The teachers of a linked classroom (presenter and assistants) with their classes, loaded from
 * the server for the desktops that show them.
 */
public class AssistantClassHelper {

    private static final String TAG = "AssistantClassHelper";

    public interface onCallBackResultListener {
        void onCallBackResult(List<AssistantClassResBean.AssistantBean> assistantBeans);
    }

    private onCallBackResultListener mListener;
    private List<AssistantClassResBean.AssistantBean> mAssistants = new ArrayList<>();

    public AssistantClassHelper(onCallBackResultListener listener) {
        mListener = listener;
    }

    /**
     * Loads the teachers of the classroom; the listener gets them (presenter first).
     */
    public void getAssistantClass(String classroomId) {
        String url = String.format(Locale.ROOT, "/api/v4/assistant/teachers/%d/classrooms/%s/teachers",
                ClassRoomConfig.getInstance().getUserId(), classroomId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<AssistantClassResBean>() {
                    @Override
                    public void successCallBack(AssistantClassResBean bean) {
                        if (bean == null || bean.getCode() != 200) {
                            HLog.d(TAG, "assistant list failed: " + bean);
                            return;
                        }
                        mAssistants = bean.getData() == null ? new ArrayList<>() : bean.getData();
                        if (mListener != null) {
                            mListener.onCallBackResult(new ArrayList<>(mAssistants));
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "assistant list failed: " + code + " " + msg);
                    }
                });
    }

    /**
     * The known teachers plus one entry for each online user that is none of them (a teacher
     * who joined since the list was loaded). An online id counts for a teacher when it is the
     * teacher's id or that id followed by "001" (the teacher's second device).
     */
    public List<AssistantClassResBean.AssistantBean> assistantCompensate(List<Integer> onLineUsers) {
        List<AssistantClassResBean.AssistantBean> result = new ArrayList<>(mAssistants);
        if (onLineUsers == null) {
            return result;
        }
        int self = ClassRoomConfig.getInstance().getUserId();
        for (Integer id : onLineUsers) {
            if (id == null || isTeacher(id, self)) {
                continue;
            }
            boolean known = false;
            for (AssistantClassResBean.AssistantBean bean : mAssistants) {
                if (isTeacher(id, bean.getTeacherId())) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                AssistantClassResBean.AssistantBean bean = new AssistantClassResBean.AssistantBean();
                bean.setTeacherId(id);
                bean.setOnLine(true);
                result.add(bean);
            }
        }
        return result;
    }

    private static boolean isTeacher(int onlineId, int teacherId) {
        return onlineId == teacherId || String.valueOf(onlineId).equals(teacherId + "001");
    }

    /**
     * The assistants' ids (the presenter left out), comma separated; "" when there are none.
     */
    public String getAssistantId() {
        StringBuilder ids = new StringBuilder();
        for (AssistantClassResBean.AssistantBean bean : mAssistants) {
            if (!bean.isPresenter()) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(bean.getTeacherId());
            }
        }
        return ids.toString();
    }

    /**
     * The screen closes: a load still running reports to nobody.
     */
    public void clear() {
        mListener = null;
        mAssistants = new ArrayList<>();
    }
}

package com.xh.business_module.socketmsg;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.socketmsg.bean.ServiceForceEndClassBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.commbean.CwpTimeBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.PptSyncBean;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.teamoduleconfig.question.ITeaQuestionManager;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.Arrays;

/**
 * Hands each received IM message on: messages of the IM server to MessageHandleForServerHelper,
 * messages of other clients to MessageHandleForDefaultHelper and MessageHandleHelperForStudentList
 * (and, on the simple app, a teacher's to MessageHelperFromSimpleTeacher); the app-level types below
 * become ContextMessage actions, whoever sends them (the data is the bean each action's listeners read).
 */
public class HandleSocketMsgService {

    private static final String TAG = "HandleSocketMsgService";

    /** A student asks the teacher for the running sync state; data ClassRoomTaskSyncRecovery. */
    public static final int TYPE_SYNC_RECOVERY = 8;
    /** The teacher's keep-sync heartbeat to the students; data Heartbeat. */
    public static final int TYPE_KEEP_SYNC_HEARTBEAT = 20001;
    /** A (re)connected student asks the teacher for everything running now; no data. */
    public static final int TYPE_GET_ALL_DATA = 20002;
    /** The question whether the big screen is online, and its answer. */
    private static final int TYPE_BIG_SCREEN_ONLINE = 1007;

    // The teacher's own sends name these: TaskDetail of a revoked task, of a renamed task; SynchronousBean of a
    // synced task (the teacher's to the students, a simple desk's asking the teacher to open it), the same again
    // without opening; an unlocked PPT; the classroom's assistants changed (classroom id).
    public static final int TYPE_TASK_REVOKE = 1;
    public static final int TYPE_TASK_MEMO = 2;
    public static final int TYPE_SYN_START = 102;
    public static final int TYPE_SYN_START_AGAIN = 625;
    public static final int TYPE_PPT_UNLOCK = 13;
    public static final int TYPE_CLASSROOM_TEACHERS = 702;
    // Chosen here (the first commit names no number). The teacher's desk to the assistant and simple desks:
    public static final int TYPE_PPT_SYNC = 30001;          // PptSyncBean
    public static final int TYPE_PDF_SYNC = 30002;          // PdfSyncBean
    public static final int TYPE_RECORD_SOUND_SYNC = 30003; // RecordSoundSyncBean
    // A student's: a join request (the application is on the server), a courseware video watched (CwpTimeBean,
    // userId defaults to the sender), a question to the teacher, a class record, a Q&A record.
    public static final int TYPE_STU_APPLY = 30011;
    public static final int TYPE_STU_CWP_TIME = 30012;
    public static final int TYPE_STU_QUESTION = 30013;
    public static final int TYPE_STU_CLASS_RECORD = 30014;
    public static final int TYPE_WENDA_RECORD = 30015;
    // The server's: a teacher asks to join ({"classroomId":..}), the class force-ended (ServiceForceEndClassBean),
    // the class ended by the server, a class's students changed (ClassDetailRelationResponseBean), the assistants
    // online ([userId..]), the presenting teacher on or off line, the sign-in finished or force-ended, the sign
    // state to refresh ("true": to the sign page), a sign notice (text), the teacher's class record new or updated.
    public static final int TYPE_TEA_APPLY = 30021;
    public static final int TYPE_FORCE_END_CLASS = 30022;
    public static final int TYPE_SERVER_END_CLASS = 30023;
    public static final int TYPE_CLASS_STUDENTS = 30024;
    public static final int TYPE_ASSISTANTS_ONLINE = 30025;
    public static final int TYPE_TEACHER_ONLINE = 30026;
    public static final int TYPE_TEACHER_OUTLINE = 30027;
    public static final int TYPE_SIGN_FINISH = 30028;
    public static final int TYPE_SIGN_FORCE_END = 30029;
    public static final int TYPE_SIGN_REFRESH = 30030;
    public static final int TYPE_SIGN_NOTICE = 30031;
    public static final int TYPE_TEA_CLASS_RECORD = 30032;
    public static final int TYPE_TEA_CLASS_RECORD_UPDATE = 30033;

    private static volatile boolean interceptMsgEnable;

    /**
     * While enabled and the big screen is online, this client (an assistant beside the big screen)
     * drops the other clients' messages except the big-screen online answer.
     */
    public static void setInterceptMsgEnable(boolean enable) {
        interceptMsgEnable = enable;
    }

    /** fromRole: "server", "teacher" or "student"; fromUserId: the sender's user id. */
    public static void handle(SocketMessage message, String fromRole, int fromUserId) {
        HLog.d(TAG, "received from " + fromRole + " " + fromUserId + ": " + message);
        if ("server".equals(fromRole)) {
            if (!postAction(message, fromUserId)) {
                MessageHandleForServerHelper.getInstance().doMessageHandler(message);
            }
            return;
        }
        if (interceptMsgEnable && message.getType() != TYPE_BIG_SCREEN_ONLINE
                && BigScreenOnLineStatusHelper.getInstance().isOnLine()) {
            HLog.d(TAG, "big screen online, dropped: " + message.getType());
            return;
        }
        if (postAction(message, fromUserId)) {
            return;
        }
        switch (message.getType()) {
            case TYPE_KEEP_SYNC_HEARTBEAT:
                ContextMessage.sendMsg("action_teacher_keepsync", GsonUtil.fromJson(Heartbeat.class, message.getData()));
                return;
            case TYPE_GET_ALL_DATA:
                ContextMessage.sendMsg("action_get_all_data", String.valueOf(fromUserId));
                return;
            case TYPE_SYNC_RECOVERY: {
                ClassRoomTaskSyncRecovery recovery = GsonUtil.fromJson(ClassRoomTaskSyncRecovery.class, message.getData());
                if (recovery != null) {
                    if (recovery.getStudentId() == 0) {
                        recovery.setStudentId(fromUserId);
                    }
                    ContextMessage.sendMsg("action_socket_stu_get_sync_task_action", recovery);
                    ContextMessage.sendMsg(KeepSyncManager.ACTION_SYNC_RECOVER, String.valueOf(recovery.getStudentId()));
                }
                return;
            }
            default:
                break;
        }
        boolean handled = MessageHandleForDefaultHelper.getInstance().doMessageHandler(message);
        handled |= MessageHandleHelperForStudentList.getInstance().doMessageHandler(message);
        if ("teacher".equals(fromRole) && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            handled |= MessageHelperFromSimpleTeacher.getInstance().doMessageHandler(message);
        }
        if (!handled) {
            HLog.d(TAG, "not handled: " + message.getType());
        }
    }

    /** Posts the action a message type stands for; false when it stands for none (or its data is unreadable). */
    private static boolean postAction(SocketMessage message, int fromUserId) {
        String data = message.getData();
        switch (message.getType()) {
            case TYPE_TASK_REVOKE: return post("action_socket_task_revoke", GsonUtil.fromJson(TaskDetail.class, data));
            case TYPE_TASK_MEMO: return post("action_socket_update_remarker", GsonUtil.fromJson(TaskDetail.class, data));
            case TYPE_SYN_START: return post("action_code_teacher_start_syn_activity", GsonUtil.fromJson(SynchronousBean.class, data));
            case TYPE_SYN_START_AGAIN:
                return post("action_code_changed_course_teacher_start_syn_activity", GsonUtil.fromJson(SynchronousBean.class, data));
            case TYPE_PPT_UNLOCK: return post("action_teacher_unlockppt", "");
            case TYPE_CLASSROOM_TEACHERS: return post("action_refresh_assistant_class", "");
            case TYPE_PPT_SYNC: return post("action_socket_ppt_sync", GsonUtil.fromJson(PptSyncBean.class, data));
            case TYPE_PDF_SYNC: return post("action_socket_pdf_sync", GsonUtil.fromJson(PdfSyncBean.class, data));
            case TYPE_RECORD_SOUND_SYNC: return post("action_socket_record_sound_sync", GsonUtil.fromJson(RecordSoundSyncBean.class, data));
            case TYPE_STU_APPLY: return post("action_socket_stu_new_apply", "");
            case TYPE_STU_CWP_TIME: {
                CwpTimeBean bean = GsonUtil.fromJson(CwpTimeBean.class, data);
                if (bean != null && bean.getUserId() == 0) {
                    bean.setUserId(fromUserId);
                }
                return post("action_stu_cwptimeto_teacher", bean);
            }
            case TYPE_STU_QUESTION:
                ViewHandler.runOnMain(() -> ITeaQuestionManager.getInstance().onNewQuestion());
                return true;
            case TYPE_STU_CLASS_RECORD: return post("action_stu_class_record", "");
            case TYPE_WENDA_RECORD: return post("action_wenda_record", "");
            case TYPE_TEA_APPLY: return post("action_tea_apply_join", data);
            case TYPE_FORCE_END_CLASS: return post("action_service_force_end_class", GsonUtil.fromJson(ServiceForceEndClassBean.class, data));
            case TYPE_SERVER_END_CLASS: return post("action_server_class", "");
            case TYPE_CLASS_STUDENTS: return post("action_tea_class_change", GsonUtil.fromJson(ClassDetailRelationResponseBean.class, data));
            case TYPE_ASSISTANTS_ONLINE: {
                Integer[] ids = GsonUtil.fromJson(Integer[].class, data);
                return post("action_assistant_ONLINE_STATE", ids == null ? null : Arrays.asList(ids));
            }
            case TYPE_TEACHER_ONLINE: return post("teacher_online_action", "");
            case TYPE_TEACHER_OUTLINE: return post("teacher_outline_action", "");
            case TYPE_SIGN_FINISH: return post("code_tea_finish_sign_task", "");
            case TYPE_SIGN_FORCE_END: return post("force_end_sign", "");
            case TYPE_SIGN_REFRESH: return post("stu_refresh_sign_status", Boolean.parseBoolean(data));
            case TYPE_SIGN_NOTICE: return post("action_tea_is_sign", data);
            case TYPE_TEA_CLASS_RECORD: return post("action_tea_class_record", "");
            case TYPE_TEA_CLASS_RECORD_UPDATE: return post("action_update_tea_class_record", "");
            default: return false;
        }
    }

    private static boolean post(String action, Object data) {
        if (data == null) {
            HLog.d(TAG, "no data for " + action);
            return false;
        }
        ContextMessage.sendMsg(action, data);
        return true;
    }
}

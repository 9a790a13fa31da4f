package com.xh.business_module.socketmsg;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Hands each received IM message on: messages of the IM server to MessageHandleForServerHelper,
 * messages of other clients to MessageHandleForDefaultHelper and MessageHandleHelperForStudentList
 * (and, on the simple app, a teacher's to MessageHelperFromSimpleTeacher); the app-level types below
 * become ContextMessage actions.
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
            MessageHandleForServerHelper.getInstance().doMessageHandler(message);
            return;
        }
        if (interceptMsgEnable && message.getType() != TYPE_BIG_SCREEN_ONLINE
                && BigScreenOnLineStatusHelper.getInstance().isOnLine()) {
            HLog.d(TAG, "big screen online, dropped: " + message.getType());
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
}

package com.xh.ws.sockethelper;

import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM connection of a student-side client (assistant, big screen) in a classroom. It is kept
 * alive (reconnects while down). Connected: "update_student_connect_status" (Boolean true: through
 * the IM server); down: "update_student_noconnection_status".
 */
public class StudentWebSocketHelper {

    private static final String TAG = "StudentWebSocketHelper";
    private static final int ROLE_CODE_STUDENT = 2;
    private static final StudentWebSocketHelper INSTANCE = new StudentWebSocketHelper();

    public static StudentWebSocketHelper getInstance() {
        return INSTANCE;
    }

    private List<String> listTags = new ArrayList<>();
    private String classRoomId;
    private int userId;
    private int role = ROLE_CODE_STUDENT;
    private boolean built;

    private StudentWebSocketHelper() {
    }

    public StudentWebSocketHelper setListTags(List<String> listTags) {
        this.listTags = listTags == null ? new ArrayList<>() : new ArrayList<>(listTags);
        return this;
    }

    /**
     * The teacher's local address, the box addresses and the school mode choose the route on a
     * school network; here the IM server is the one the platform settings name, so they are only logged.
     */
    public StudentWebSocketHelper setParams(String classRoomId, String teacherLocalAddress, int userId, boolean isSchoolMode,
                                            String schoolModeBoxIpAddress, String boxIpAddress) {
        this.classRoomId = classRoomId;
        this.userId = userId;
        this.role = ROLE_CODE_STUDENT;
        HLog.d(TAG, "params: classroom " + classRoomId + " user " + userId + " teacher " + teacherLocalAddress
                + " schoolMode " + isSchoolMode + " schoolBox " + schoolModeBoxIpAddress + " box " + boxIpAddress);
        return this;
    }

    /** The role code sent at login (5: linked classroom / assistant). */
    public StudentWebSocketHelper setRole(int role) {
        this.role = role;
        return this;
    }

    public StudentWebSocketHelper build() {
        built = classRoomId != null;
        return this;
    }

    public void connect() {
        if (!built) {
            HLog.e(TAG, "connect without params");
            return;
        }
        WsServiceHelper.getInstance().connect(WsServiceHelper.ROLE_STUDENT, role, classRoomId, userId, listTags, this::postStatus);
    }

    /** Reconnects when the connection is down. */
    public void checkOnline() {
        if (built && !WsServiceHelper.getInstance().isConnected()) {
            WsServiceHelper.getInstance().reconnect();
        }
    }

    /** Posts the current connection status again. */
    public void checkConnectStatus() {
        postStatus(built && WsServiceHelper.getInstance().isConnected());
    }

    /** The network is gone: drop the connection (the keep-alive brings it back). */
    public void noNetWorkCloseConnect() {
        if (built) {
            WsServiceHelper.getInstance().disconnect();
            postStatus(false);
        }
    }

    /** Leaves the classroom's connection for good. */
    public void closeConnect() {
        built = false;
        classRoomId = null;
        listTags = new ArrayList<>();
        if (!WsServiceHelper.getInstance().isTeacher()) {
            WsServiceHelper.getInstance().close();
        }
    }

    private void postStatus(boolean connected) {
        if (connected) {
            ContextMessage.sendMsg("update_student_connect_status", true);
        } else {
            ContextMessage.sendMsg("update_student_noconnection_status", "");
        }
    }
}

package com.xh.ws.sockethelper;

import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's IM connection for a classroom: logs in with the classroom, the teacher and the
 * desktops (tags) it teaches on. Each change of the connection is posted as "teacher_connbax_status"
 * (Boolean). The teacher runs no local (LAN) server here, so that status is always down.
 */
public class TeacherWebSocketHelper {

    private static final String TAG = "TeacherWebSocketHelper";
    private static final int ROLE_CODE_TEACHER = 1;
    private static final TeacherWebSocketHelper INSTANCE = new TeacherWebSocketHelper();

    public static TeacherWebSocketHelper getInstance() {
        return INSTANCE;
    }

    private List<String> listTags = new ArrayList<>();
    private String classRoomId;
    private int userId;
    private boolean built;

    private TeacherWebSocketHelper() {
    }

    public TeacherWebSocketHelper setListTags(List<String> listTags) {
        this.listTags = listTags == null ? new ArrayList<>() : new ArrayList<>(listTags);
        return this;
    }

    /**
     * The box addresses and the school mode choose the IM server on a school network; here the IM
     * server is the one the platform settings name, so they are only logged.
     */
    public TeacherWebSocketHelper setParams(String classRoomId, int userId, boolean isSchoolMode,
                                            String schoolModeBoxIpAddress, String boxIpAddress, String deskTopId) {
        this.classRoomId = classRoomId;
        this.userId = userId;
        if (deskTopId != null && !listTags.contains(deskTopId)) {
            listTags.add(deskTopId);
        }
        HLog.d(TAG, "params: classroom " + classRoomId + " user " + userId + " schoolMode " + isSchoolMode
                + " schoolBox " + schoolModeBoxIpAddress + " box " + boxIpAddress + " desktops " + listTags);
        return this;
    }

    public TeacherWebSocketHelper build() {
        built = classRoomId != null;
        return this;
    }

    public void connect() {
        if (!built) {
            HLog.e(TAG, "connect without params");
            return;
        }
        WsServiceHelper.getInstance().connect(WsServiceHelper.ROLE_TEACHER, ROLE_CODE_TEACHER, classRoomId, userId, listTags,
                connected -> ContextMessage.sendMsg("teacher_connbax_status", connected));
    }

    public boolean getBoxConnectStatus() {
        return WsServiceHelper.getInstance().isTeacher() && WsServiceHelper.getInstance().isConnected();
    }

    public boolean getLanServerConnectStatus() {
        return false;
    }

    /** Reconnects when the connection is down. */
    public void checkBoxOnline() {
        if (built && !getBoxConnectStatus()) {
            WsServiceHelper.getInstance().reconnect();
        }
    }

    /** Whether the connection is up, without reconnecting. */
    public boolean checkOnlineOnly() {
        return getBoxConnectStatus();
    }

    /** The network is gone: drop the connection until checkBoxOnline. */
    public void noNetWorkCloseConnect() {
        if (WsServiceHelper.getInstance().isTeacher()) {
            WsServiceHelper.getInstance().disconnect();
            ContextMessage.sendMsg("teacher_connbax_status", false);
        }
    }

    /** Leaves the classroom's connection for good. */
    public void closeConnect() {
        built = false;
        classRoomId = null;
        listTags = new ArrayList<>();
        if (WsServiceHelper.getInstance().isTeacher()) {
            WsServiceHelper.getInstance().close();
        }
    }

    public void execCloseConnect() {
        closeConnect();
    }
}

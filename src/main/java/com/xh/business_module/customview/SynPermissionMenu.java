package com.xh.business_module.customview;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The permissions the teacher grants the students of a synced class (by permission type, on or
 * off). Every change is sent to the students; a class start sends them all again.
 */
public class SynPermissionMenu {

    /** Socket type of a permission change: data {"permissionType":t,"open":b}. */
    public static final int MSG_SYN_PERMISSION = 20003;

    private static final SynPermissionMenu INSTANCE = new SynPermissionMenu();

    public static SynPermissionMenu getInstance() {
        return INSTANCE;
    }

    private final Map<Integer, Boolean> mPermissions = new LinkedHashMap<>();

    private SynPermissionMenu() {
    }

    /**
     * Sets one permission and tells the students.
     */
    public void sendMsg(int permissionType, boolean open) {
        mPermissions.put(permissionType, open);
        send(permissionType, open);
    }

    /**
     * The class starts: the students get every permission set so far.
     */
    public void initSynPermission() {
        for (Map.Entry<Integer, Boolean> e : mPermissions.entrySet()) {
            send(e.getKey(), e.getValue());
        }
    }

    private void send(int permissionType, boolean open) {
        SocketMessage message = new SocketMessage().setMessageCreateByCanvas()
                .setDataBean(new PermissionBean(permissionType, open))
                .setMessageType(MSG_SYN_PERMISSION);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    static class PermissionBean {
        final int permissionType;
        final boolean open;

        PermissionBean(int permissionType, boolean open) {
            this.permissionType = permissionType;
            this.open = open;
        }
    }
}

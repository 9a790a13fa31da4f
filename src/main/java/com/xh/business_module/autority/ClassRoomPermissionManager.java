package com.xh.business_module.autority;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the classroom switches of the classroom the teacher is in; cleared when the desktop closes.
 */
public class ClassRoomPermissionManager {

    /** Message telling the class devices a classroom switch changed. */
    public static final int TYPE_SWITCH_CHANGE = 702;

    private static final ClassRoomPermissionManager INSTANCE = new ClassRoomPermissionManager();

    private final ClassSwitchInfo switchInfo = new ClassSwitchInfo();

    public static ClassRoomPermissionManager getInstance() {
        return INSTANCE;
    }

    private ClassRoomPermissionManager() {
    }

    public ClassSwitchInfo getSwitchInfo() {
        return switchInfo;
    }

    public void clear() {
        switchInfo.clear();
    }

    /**
     * Saves a switch of the current classroom: PUT /api/v4/teachers/{uid}/classrooms/{cid}/authority
     * {type, code, scope, remainingExpireTime} (scope: the desktop, "" for the whole classroom).
     */
    public void modifySwitch(int type, int code, String scope, long remainingExpireTime, BaseRequestCallBack<BaseResBean> callBack) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/authority",
                config.getUserId(), config.getClassRoomId());
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        body.put("code", code);
        body.put("scope", scope == null ? "" : scope);
        body.put("remainingExpireTime", remainingExpireTime);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, body, callBack);
    }

    /**
     * Tells the class devices that a switch changed: {type, code} in a TYPE_SWITCH_CHANGE message.
     */
    public void sendSocket(int type, int code) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("code", code);
        SocketMessage message = new SocketMessage();
        message.setMessageType(TYPE_SWITCH_CHANGE);
        message.setDataBean(data);
        message.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }
}

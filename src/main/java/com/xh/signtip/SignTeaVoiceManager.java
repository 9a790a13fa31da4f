package com.xh.signtip;

import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.signtip.bean.VoicePermissionBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The teacher's class voice: opened while a class runs with a listener (assistant) present, paused
 * or closed by the teacher or by the class tools. A voice the teacher switched off stays off until
 * the teacher opens it again.
 */
public class SignTeaVoiceManager {

    /**
     * Message telling the class devices whether the teacher's voice is on.
     */
    public static final int TYPE_VOICE_STATUS = 701;

    private static final SignTeaVoiceManager INSTANCE = new SignTeaVoiceManager();

    private boolean isCloseByUser;
    private boolean isManualClose;

    public static SignTeaVoiceManager getInstance() {
        return INSTANCE;
    }

    private SignTeaVoiceManager() {
    }

    public void init() {
        isCloseByUser = false;
        isManualClose = false;
    }

    public void startVoice() {
        if (isManualClose) {
            return;
        }
        isCloseByUser = false;
        AgoraTeaVoiceChatManager.getInstance().openVoice();
        refreshSendMsgToAll();
    }

    /**
     * @param byUser the teacher paused it (it then stays off)
     */
    public void pauseVoice(boolean byUser) {
        if (byUser) {
            isCloseByUser = true;
        }
        AgoraTeaVoiceChatManager.getInstance().closeVoice();
        refreshSendMsgToAll();
    }

    public void closeVoice(boolean byUser) {
        pauseVoice(byUser);
    }

    /**
     * The teacher switched the microphone off in the menu; no automatic start opens it again.
     */
    public void setManualClose(boolean manualClose) {
        isManualClose = manualClose;
    }

    public boolean isVoiceOpen() {
        return AgoraTeaVoiceChatManager.getInstance().getStatus() != AgoraTeaVoiceChatManager.STATUS_CLOSE;
    }

    public boolean isCloseByUser() {
        return isCloseByUser;
    }

    /**
     * Tells every class device whether the teacher's voice is on.
     */
    public void refreshSendMsgToAll() {
        SocketMessage message = new SocketMessage();
        message.setMessageType(TYPE_VOICE_STATUS);
        message.setDataString(isVoiceOpen() ? "1" : "0");
        message.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    /**
     * Whether the students of each class desktop may talk (agent voice switch, type 13, by desktop);
     * a desktop without a switch may.
     */
    public List<VoicePermissionBean> getVoicePermissionBeanList() {
        Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> switches =
                ClassRoomPermissionManager.getInstance().getSwitchInfo().getAgentVoiceMap();
        List<VoicePermissionBean> list = new ArrayList<>();
        for (ClassRoomShowBean bean : DivisionClassManager.getInstance().getClassList()) {
            if (bean.isAllStudent()) {
                continue;
            }
            AuthModifyModel.AuthBean.AuthoritiesBean voice = switches.get(bean.getDeskTopId());
            list.add(new VoicePermissionBean(bean.getDeskTopId(), bean.getTitle(), voice == null || voice.getCode() == 1));
        }
        return list;
    }

    public void clearAll() {
        isCloseByUser = false;
        isManualClose = false;
        AgoraTeaVoiceChatManager.getInstance().closeVoice();
    }
}

package com.xh.business_module.autority;

import android.os.SystemClock;

import com.xh.business_module.menu.AuthModifyModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The classroom switches of the current classroom, as the classroom detail gave them.
 */
public class ClassSwitchInfo {

    /** Switch type: students may take photos. */
    public static final int TYPE_TAKE_PHOTO = 1;
    /** Switch type: students may raise hands. */
    public static final int TYPE_HAND_UP = 3;

    private final Map<Integer, Boolean> switches = new HashMap<>();
    private Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> agentVoiceMap = new HashMap<>();
    /** SystemClock.elapsedRealtime() at which photo taking turns off; 0: no timer. */
    private long closeTakePhotoLocalTime;

    /**
     * @param remainingExpireTime ms until the switch turns off by itself, 0 for never
     */
    public void setType(int type, boolean on, long remainingExpireTime) {
        switches.put(type, on);
        if (type == TYPE_TAKE_PHOTO) {
            closeTakePhotoLocalTime = on && remainingExpireTime > 0 ? SystemClock.elapsedRealtime() + remainingExpireTime : 0;
        }
    }

    public boolean isOn(int type) {
        Boolean on = switches.get(type);
        return on != null && on;
    }

    public boolean isCanTakePhoto() {
        return isOn(TYPE_TAKE_PHOTO);
    }

    public void setCanTakePhoto(boolean canTakePhoto) {
        switches.put(TYPE_TAKE_PHOTO, canTakePhoto);
        if (!canTakePhoto) {
            closeTakePhotoLocalTime = 0;
        }
    }

    public long getCloseTakePhotoLocalTime() {
        return closeTakePhotoLocalTime;
    }

    public boolean isShowHangUp() {
        return isOn(TYPE_HAND_UP);
    }

    /** The agent voice switches (type 13) by scope. */
    public Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> getAgentVoiceMap() {
        return agentVoiceMap;
    }

    public void setAgentVoiceMap(Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> agentVoiceMap) {
        this.agentVoiceMap = agentVoiceMap;
    }

    void clear() {
        switches.clear();
        agentVoiceMap = new HashMap<>();
        closeTakePhotoLocalTime = 0;
    }
}

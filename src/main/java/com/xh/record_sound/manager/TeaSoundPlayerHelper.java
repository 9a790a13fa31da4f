package com.xh.record_sound.manager;

import com.xh.business_module.bean.ToolsStatus;

/**
 * Tells the teacher's sound player when a classroom tool changes status, so it can pause while a
 * tool runs. The sound player (the record-sound module) is not in this build, so nothing follows.
 */
public class TeaSoundPlayerHelper {

    private static final TeaSoundPlayerHelper INSTANCE = new TeaSoundPlayerHelper();

    public static TeaSoundPlayerHelper getInstance() {
        return INSTANCE;
    }

    private TeaSoundPlayerHelper() {
    }

    public void doToolsChangeStatus(int toolsType, ToolsStatus toolsStatus) {
    }
}

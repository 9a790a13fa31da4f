package com.xh.teasynplayer.tea.model;

import com.xh.common.util.ContextMessage;

/**
 * State of the teacher's synchronized playback: stopping it (from the head bar) closes the player
 * screen through "finish_syn_tea_player_activity".
 */
public class TeaSynPlayerModel {

    private static final TeaSynPlayerModel INSTANCE = new TeaSynPlayerModel();
    private boolean isStopping;

    public static TeaSynPlayerModel getInstance() {
        return INSTANCE;
    }

    private TeaSynPlayerModel() {
    }

    public void setStopSynStatus() {
        if (isStopping) {
            return;
        }
        isStopping = true;
        ContextMessage.sendMsg("finish_syn_tea_player_activity", "");
    }

    public void clearAll() {
        isStopping = false;
    }
}

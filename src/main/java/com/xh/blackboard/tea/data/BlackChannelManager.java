package com.xh.blackboard.tea.data;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Blackboard messages over the classroom channel.
 */
public class BlackChannelManager {

    /**
     * Message asking the teacher's device to open the blackboard; the data is the picture to put
     * on it, empty for a blank board.
     */
    public static final int TYPE_START_BLACKBOARD = 1501;

    public static final BlackChannelManager INSTANCE = new BlackChannelManager();

    private BlackChannelManager() {
    }

    public void sendStartBlackBoardMsgToTea(String url) {
        SocketMessage message = new SocketMessage();
        message.setMessageType(TYPE_START_BLACKBOARD);
        message.setDataString(url == null ? "" : url);
        message.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }
}

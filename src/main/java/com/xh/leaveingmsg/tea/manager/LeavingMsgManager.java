/*
 * Holds the single open/closed flag of the message board and reports each real change through
 * LeavingMsgListenerHelper.
 */
package com.xh.leaveingmsg.tea.manager;

/**
 * Teacher side of the message board: whether it is open.
 */
public class LeavingMsgManager {

    private static final LeavingMsgManager INSTANCE = new LeavingMsgManager();
    private boolean isOpen;

    public static LeavingMsgManager getInstance() {
        return INSTANCE;
    }

    private LeavingMsgManager() {
    }

    public void setOpen(boolean open) {
        // Listeners are told only on a change: setting the current value again, or calling
        // clearAll while closed, notifies no one.
        if (isOpen != open) {
            isOpen = open;
            LeavingMsgListenerHelper.getInstance().doStatusChanged(open);
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void clearAll() {
        setOpen(false);
    }
}

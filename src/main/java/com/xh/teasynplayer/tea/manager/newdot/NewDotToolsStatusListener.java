package com.xh.teasynplayer.tea.manager.newdot;

/**
 * Requests of the new-dot tools panel to the courseware preview: start recording a dot of a tool,
 * confirm closing it, or open the dot's answer file. Each does nothing unless overridden.
 */
public abstract class NewDotToolsStatusListener {

    /**
     * @param currentToolType tool to record now
     * @param preToolType     tool that was recording before, 0 when none
     */
    public void doToolsStatus(int currentToolType, int preToolType) {
    }

    public void checkNormalClose(int currentToolType) {
    }

    public void fileBtnOpenCheck() {
    }
}

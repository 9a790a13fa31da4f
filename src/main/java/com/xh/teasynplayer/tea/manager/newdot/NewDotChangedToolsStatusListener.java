package com.xh.teasynplayer.tea.manager.newdot;

/**
 * Status changes of a tool recorded as a new dot, keyed by tool type. Each does nothing unless
 * overridden.
 */
public abstract class NewDotChangedToolsStatusListener {

    public void saveSuccessClose(int toolType) {
    }

    public void startToolsSuccess(int toolType) {
    }

    public void normalClose(int toolType) {
    }

    public void prepareForceClose(int toolType) {
    }

    public void hideView(int toolType) {
    }

    public void showView(int toolType) {
    }
}

/*
 * Passes new-dot events between the course maker's preview and its floating tool buttons, and
 * remembers which tool's dot is being recorded. Requests from the buttons (doToolsStatus,
 * checkNormalClose) go to the NewDotToolsStatusListener registrants. The preview's results
 * (startToolsSuccess, normalClose) and showView go to the NewDotChangedToolsStatusListener
 * registrants. Panel switch calls are passed straight on to NewDotTeaPlayerModuleManager, which
 * sends them to its own listeners. Both lists ignore null and duplicate registrations. Each
 * broadcast loops over a copy, so a listener may remove itself while it is being called.
 */
package com.xh.teasynplayer.newdot;

import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;
import com.xh.teasynplayer.tea.manager.newdot.NewDotToolsStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hub of the new-dot mode of the course maker (loaded by MakerCenterManager by name): the
 * courseware preview registers here for tool requests, the floating tool buttons for tool status,
 * and the panel switches reach the floating buttons through NewDotTeaPlayerModuleManager.
 */
public class NewDotModuleManager implements MakerCenterManager.INewDotModuleManager {

    private static final NewDotModuleManager INSTANCE = new NewDotModuleManager();

    private final List<NewDotToolsStatusListener> mToolsStatusListeners = new ArrayList<>();
    private final List<NewDotChangedToolsStatusListener> mChangedListeners = new ArrayList<>();
    /**
     * Tool whose dot is being recorded, 0 when none.
     */
    private int mCurrentToolType;

    public static NewDotModuleManager getInstance() {
        return INSTANCE;
    }

    private NewDotModuleManager() {
    }

    /**
     * A tool button asks to record a dot of its tool.
     */
    public void doToolsStatus(int toolType) {
        // The current tool is read before notifying and passed as the previous one, 0 when none,
        // so listeners learn what is still running. mCurrentToolType itself changes only when
        // startToolsSuccess confirms a start.
        int pre = mCurrentToolType;
        for (NewDotToolsStatusListener listener : new ArrayList<>(mToolsStatusListeners)) {
            listener.doToolsStatus(toolType, pre);
        }
    }

    /**
     * A tool button asks to close its running dot; the preview confirms first.
     */
    public void checkNormalClose(int toolType) {
        for (NewDotToolsStatusListener listener : new ArrayList<>(mToolsStatusListeners)) {
            listener.checkNormalClose(toolType);
        }
    }

    public void showView(int toolType) {
        for (NewDotChangedToolsStatusListener listener : new ArrayList<>(mChangedListeners)) {
            listener.showView(toolType);
        }
    }

    @Override
    public void startToolsSuccess(int code) {
        // Any successful start replaces the current tool, even if another tool's dot was still
        // recorded.
        mCurrentToolType = code;
        for (NewDotChangedToolsStatusListener listener : new ArrayList<>(mChangedListeners)) {
            listener.startToolsSuccess(code);
        }
    }

    @Override
    public void normalClose(int code) {
        // Closing a tool other than the current one leaves the current tool set but is still
        // broadcast: with 8 current, normalClose(5) keeps 8.
        if (mCurrentToolType == code) {
            mCurrentToolType = 0;
        }
        for (NewDotChangedToolsStatusListener listener : new ArrayList<>(mChangedListeners)) {
            listener.normalClose(code);
        }
    }

    @Override
    public void addNewDotToolsStatusListener(NewDotToolsStatusListener listener) {
        if (listener != null && !mToolsStatusListeners.contains(listener)) {
            mToolsStatusListeners.add(listener);
        }
    }

    /**
     * This setter and the next two keep no state here and only forward to
     * NewDotTeaPlayerModuleManager, where doIsNewDot stores the flag.
     */
    @Override
    public void setEnableShowToolsView(boolean enableShowToolsView) {
        NewDotTeaPlayerModuleManager.getInstance().doEnableShowToolsView(enableShowToolsView);
    }

    @Override
    public void setIsNewDot(boolean isNewDot) {
        NewDotTeaPlayerModuleManager.getInstance().doIsNewDot(isNewDot);
    }

    @Override
    public void setAllBtnEnable(boolean isEnable) {
        NewDotTeaPlayerModuleManager.getInstance().doAllEnable(isEnable);
    }

    @Override
    public void removeNewDotToolsStatusListener(NewDotToolsStatusListener listener) {
        mToolsStatusListeners.remove(listener);
    }

    @Override
    public void addNewDotChangedToolsStatusListener(NewDotChangedToolsStatusListener listener) {
        if (listener != null && !mChangedListeners.contains(listener)) {
            mChangedListeners.add(listener);
        }
    }

    @Override
    public void removeNewDotIsEnableListener(NewDotChangedToolsStatusListener listener) {
        mChangedListeners.remove(listener);
    }

    /**
     * Resets only this hub; NewDotTeaPlayerModuleManager.clearAll calls this method after clearing
     * its own state.
     */
    public void clearAll() {
        mCurrentToolType = 0;
        mToolsStatusListeners.clear();
        mChangedListeners.clear();
    }
}

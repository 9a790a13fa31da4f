/*
 * Holds one status value for the teacher's quick choice and changes it through setStatus, which
 * updates the field and then calls the view listeners. Start and close also set or clear the
 * keep-sync tool info, push a heartbeat at once, and pass the new status to
 * OnQuickChoiceTeaHelper, whose state listeners are registered through this class. A request that
 * does not fit the current status does nothing.
 */
package com.xh.moduleconfig.quickchoice;

import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceTeaHelper;
import com.xh.business_module.arouter.OnQuickChoiceViewStatusListener;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Teacher entry of the quick-choice tool. It keeps the tool's status (1 idle, 2 running, 3 panel
 * hidden) and tells the button and the tool listeners of each change. The students learn of it
 * from the keep-sync heartbeat (tool type 5), sent at once on start and close.
 */
public class QuickChoiceTeaModuleManager {

    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_DOING = 2;
    public static final int STATUS_HIDE = 3;
    private static final int TOOL_TYPE = 5;

    private static final QuickChoiceTeaModuleManager INSTANCE = new QuickChoiceTeaModuleManager();

    /**
     * Kept free of nulls and duplicates; setStatus loops over a copy, so a listener may remove
     * itself while it is being called.
     */
    private final List<OnQuickChoiceViewStatusListener> mViewListeners = new ArrayList<>();
    private int mStatus = STATUS_NORMAL;

    public static QuickChoiceTeaModuleManager getInstance() {
        return INSTANCE;
    }

    private QuickChoiceTeaModuleManager() {
    }

    /**
     * Resets the field directly instead of through setStatus, so no listener, heartbeat or helper
     * hears of it.
     */
    public void init() {
        mStatus = STATUS_NORMAL;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * The status changes before the heartbeat, so view listeners already see it running; each
     * start pairs the tool type with a fresh random UUID.
     */
    public void requestToStart() {
        if (mStatus == STATUS_NORMAL) {
            setStatus(STATUS_DOING);
            KeepSyncManager.setToolInfo(TOOL_TYPE, UUID.randomUUID().toString());
            StartServiceHelper.getInstance().sendHeartbeat();
            OnQuickChoiceTeaHelper.getInstance().doStatusChange(STATUS_DOING);
        }
    }

    /**
     * Closes from running or hidden alike, e.g. status 3 goes straight to 1; the tool info is
     * cleared before the heartbeat, so the heartbeat carries no tool.
     */
    public void requestToClose() {
        if (mStatus != STATUS_NORMAL) {
            setStatus(STATUS_NORMAL);
            KeepSyncManager.clearToolInfo();
            StartServiceHelper.getInstance().sendHeartbeat();
            OnQuickChoiceTeaHelper.getInstance().doStatusChange(STATUS_NORMAL);
        }
    }

    /**
     * Closes a running quick choice because another tool starts.
     */
    public void requestForceToClose(boolean isContinueLiveChat) {
        requestToClose();
    }

    /**
     * Only a hidden panel returns to running, and only the view listeners hear of it.
     */
    public void requestToShow() {
        if (mStatus == STATUS_HIDE) {
            setStatus(STATUS_DOING);
        }
    }

    private void setStatus(int status) {
        mStatus = status;
        for (OnQuickChoiceViewStatusListener listener : new ArrayList<>(mViewListeners)) {
            listener.onQuickChoiceStatusChange(status);
        }
    }

    public void addOnQuickChoiceStateListener(OnQuickChoiceStateListener listener) {
        OnQuickChoiceTeaHelper.getInstance().addQuickChoiceListener(listener);
    }

    public void removeQuickChoiceStateListener(OnQuickChoiceStateListener listener) {
        OnQuickChoiceTeaHelper.getInstance().removeQuickChoiceListener(listener);
    }

    public void addOnQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener listener) {
        if (listener != null && !mViewListeners.contains(listener)) {
            mViewListeners.add(listener);
        }
    }

    public void removeQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener listener) {
        mViewListeners.remove(listener);
    }

    /**
     * Closes first, while the listeners are still registered, so they hear the change before they
     * are dropped.
     */
    public void clearAll() {
        if (mStatus != STATUS_NORMAL) {
            requestToClose();
        }
        mViewListeners.clear();
    }
}

/*
 * Wraps the simple blackboard as a singleton and relays its status changes to listeners kept in a
 * local OnIBlackboardStatusHelper. init sets up BlackboardSimpleManager and subscribes
 * mBlackboardStatusListener, which sends each status through doBlackboardStatus to the registered
 * listeners. clearAll undoes this by emptying that list, unsubscribing and clearing the underlying
 * manager. start, close and getStatus pass straight through.
 */
package com.xh.teamoduleconfig.blackboard;

import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.blackboard.simple.BlackboardSimpleManager;
import com.xh.moduleconfig.blackboard.OnIBlackboardStatusHelper;

public class IBlackboardSimpleManager {

    public static final int   STATUS_CLOSE   = 1;
    public static final int   STATUS_DOING   = 2;
    public static final int   STATUS_PREPARE = 3;

    private static volatile IBlackboardSimpleManager instance;

    /**
     * Double-checked locking; the volatile field makes sure another thread never sees a half-built
     * instance.
     */
    public static IBlackboardSimpleManager getInstance() {
        if (IBlackboardSimpleManager.instance == null) {
            synchronized (IBlackboardSimpleManager.class) {
                if (IBlackboardSimpleManager.instance == null) {
                    IBlackboardSimpleManager.instance = new IBlackboardSimpleManager();
                }
            }
        }
        return IBlackboardSimpleManager.instance;
    }

    private IBlackboardSimpleManager() {

    }

    private OnIBlackboardStatusHelper mIBlackboardStatusHelper = new OnIBlackboardStatusHelper();
    /**
     * A field rather than an inline lambda, so clearAll can remove the exact object init added.
     */
    private OnBlackboardStatusHelper.OnBlackboardStatusListener mBlackboardStatusListener = (status) -> {
        doBlackboardStatus(status);
    };

    public void init() {
        BlackboardSimpleManager.getInstance().init();
        BlackboardSimpleManager.getInstance().addBlackboardStatusListener(mBlackboardStatusListener);
    }

    public void start() {
        // Always starts with an empty string, unlike the teacher variant, which forwards a
        // caller-given uuid.
        BlackboardSimpleManager.getInstance().start("");
    }

    public void close() {
        BlackboardSimpleManager.getInstance().close();
    }

    public String getSyncActivitySimpleName() {
        return "SimpleBlackboardActivity";
    }

    public int getStatus() {
        return BlackboardSimpleManager.getInstance().getStatus();
    }

    /**
     * Callers must call init again after this before status events are relayed.
     */
    public void clearAll() {
        mIBlackboardStatusHelper.clearListenerList();
        BlackboardSimpleManager.getInstance().removeBlackboardStatusListener(mBlackboardStatusListener);
        BlackboardSimpleManager.getInstance().clearAll();
    }


    public void doBlackboardStatus(int status) {
        mIBlackboardStatusHelper.doBlackboardStatus(status);
    }

    public void addBlackboardStatusListener(OnIBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mIBlackboardStatusHelper.addBlackboardStatusListener(listener);
    }

    public void removeBlackboardStatusListener(OnIBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mIBlackboardStatusHelper.removeBlackboardStatusListener(listener);
    }
}

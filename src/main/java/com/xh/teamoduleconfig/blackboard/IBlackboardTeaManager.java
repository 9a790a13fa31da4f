/*
 * Picks the full teacher blackboard or the simple blackboard on each call, using
 * RoleJudgmentHelper: the full one only when the app is neither the simple app nor an assistant.
 * init, start, close, getSyncActivitySimpleName and getStatus each repeat that test and forward to
 * the chosen backend. Status events from the backend that init subscribed to pass through
 * mBlackboardStatusListener into a local OnIBlackboardStatusHelper and out to registered
 * listeners. The role is read again on every call, so a role that changes after init sends later
 * calls to a backend that init did not set up.
 */
package com.xh.teamoduleconfig.blackboard;

import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.blackboard.simple.BlackboardSimpleManager;
import com.xh.blackboard.tea.BlackboardTeaManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.moduleconfig.blackboard.OnIBlackboardStatusHelper;

public class IBlackboardTeaManager {

    public static final int   STATUS_CLOSE   = 1;
    public static final int   STATUS_DOING   = 2;
    public static final int   STATUS_PREPARE = 3;
    private static volatile IBlackboardTeaManager instance;

    /**
     * Double-checked locking with a volatile field, so all threads share one fully built instance.
     */
    public static IBlackboardTeaManager getInstance() {
        if (IBlackboardTeaManager.instance == null) {
            synchronized (IBlackboardTeaManager.class) {
                if (IBlackboardTeaManager.instance == null) {
                    IBlackboardTeaManager.instance = new IBlackboardTeaManager();
                }
            }
        }
        return IBlackboardTeaManager.instance;
    }

    private IBlackboardTeaManager() {

    }

    private OnIBlackboardStatusHelper mIBlackboardStatusHelper = new OnIBlackboardStatusHelper();
    /**
     * One field reference lets clearAll unsubscribe it from whichever backend it was added to.
     */
    private OnBlackboardStatusHelper.OnBlackboardStatusListener mBlackboardStatusListener = (status) -> {
        doBlackboardStatus(status);
    };

    public void init() {
        // For example, simple app true goes to the simple backend, and so does assistant true;
        // only when both are false is BlackboardTeaManager used.
        if (!RoleJudgmentHelper.getInstance().isSimpleApp() && !RoleJudgmentHelper.getInstance().isAssistant()) {
            BlackboardTeaManager.getInstance().init();
            BlackboardTeaManager.getInstance().addBlackboardStatusListener(mBlackboardStatusListener);
        } else {
            BlackboardSimpleManager.getInstance().init();
            BlackboardSimpleManager.getInstance().addBlackboardStatusListener(mBlackboardStatusListener);
        }
    }

    /**
     * The uuid is passed unchanged to whichever backend the role selects.
     */
    public void start(String uuid) {
        if (!RoleJudgmentHelper.getInstance().isSimpleApp() && !RoleJudgmentHelper.getInstance().isAssistant()) {
            BlackboardTeaManager.getInstance().start(uuid);
        } else {
            BlackboardSimpleManager.getInstance().start(uuid);
        }
    }

    public void close() {
        if (!RoleJudgmentHelper.getInstance().isSimpleApp() && !RoleJudgmentHelper.getInstance().isAssistant()) {
            BlackboardTeaManager.getInstance().close();
        } else {
            BlackboardSimpleManager.getInstance().close();
        }
    }

    /**
     * Returns the activity name for the same backend that the role test picks in the other
     * methods.
     */
    public String getSyncActivitySimpleName() {
        if (!RoleJudgmentHelper.getInstance().isSimpleApp() && !RoleJudgmentHelper.getInstance().isAssistant()) {
            return "TeaBlackboardActivity";
        } else {
            return "SimpleBlackboardActivity";
        }
    }

    public int getStatus() {
        if (!RoleJudgmentHelper.getInstance().isSimpleApp() && !RoleJudgmentHelper.getInstance().isAssistant()) {
            return BlackboardTeaManager.getInstance().getStatus();
        } else {
            return BlackboardSimpleManager.getInstance().getStatus();
        }
    }

    /**
     * The listener is removed from both backends, so teardown works whichever branch init took.
     */
    public void clearAll() {
        mIBlackboardStatusHelper.clearListenerList();
        BlackboardTeaManager.getInstance().removeBlackboardStatusListener(mBlackboardStatusListener);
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

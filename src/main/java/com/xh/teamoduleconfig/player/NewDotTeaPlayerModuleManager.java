package com.xh.teamoduleconfig.player;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.teasynplayer.newdot.NewDotModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher-side entry of the course maker's new-dot mode. Tool buttons send their requests here;
 * the floating button panel listens here for the mode's switches (all buttons on/off, new-dot mode,
 * tools panel shown).
 */
public class NewDotTeaPlayerModuleManager {

    private static final NewDotTeaPlayerModuleManager INSTANCE = new NewDotTeaPlayerModuleManager();

    private final List<NewDotIsEnableListener> mEnableListeners = new ArrayList<>();
    private boolean isNewDot;

    public static NewDotTeaPlayerModuleManager getInstance() {
        return INSTANCE;
    }

    private NewDotTeaPlayerModuleManager() {
    }

    public void init() {
        isNewDot = false;
    }

    /**
     * @param toolType tool of the button (8 quick answer, 5 quick choice, 10 quick write)
     * @param status   1 asks to start recording a dot of the tool
     */
    public void doToolsStatus(int toolType, int status) {
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter() || status != 1) {
            return;
        }
        NewDotModuleManager.getInstance().doToolsStatus(toolType);
    }

    public void checkNormalClose(int toolType) {
        NewDotModuleManager.getInstance().checkNormalClose(toolType);
    }

    public void showView(int toolType) {
        NewDotModuleManager.getInstance().showView(toolType);
    }

    public void doAllEnable(boolean isEnable) {
        for (NewDotIsEnableListener listener : new ArrayList<>(mEnableListeners)) {
            listener.setAllEnable(isEnable);
        }
    }

    public void doIsNewDot(boolean isNewDot) {
        this.isNewDot = isNewDot;
        for (NewDotIsEnableListener listener : new ArrayList<>(mEnableListeners)) {
            listener.setIsNewDot(isNewDot);
        }
    }

    public void doEnableShowToolsView(boolean isShowTools) {
        for (NewDotIsEnableListener listener : new ArrayList<>(mEnableListeners)) {
            listener.setEnableShowToolsView(isShowTools);
        }
    }

    public void addNewDotIsEnableListener(NewDotIsEnableListener listener) {
        if (listener != null && !mEnableListeners.contains(listener)) {
            mEnableListeners.add(listener);
        }
    }

    public void removeNewDotIsEnableListener(NewDotIsEnableListener listener) {
        mEnableListeners.remove(listener);
    }

    public void clearAll() {
        isNewDot = false;
        mEnableListeners.clear();
        NewDotModuleManager.getInstance().clearAll();
    }

    public interface NewDotIsEnableListener {
        void setAllEnable(boolean isEnable);

        void setIsNewDot(boolean isNewDot);

        void setEnableShowToolsView(boolean isShowTools);
    }
}

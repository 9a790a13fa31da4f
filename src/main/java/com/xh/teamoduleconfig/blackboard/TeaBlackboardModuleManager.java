/*
 * Starts the quick-write and explain teacher tools for a blackboard sync scene, sized to the width
 * and height it receives. It is reached from TeaSyncSceneStatusHelper, and only type code 15
 * triggers the tools. Any other code falls to the empty default branch.
 */
package com.xh.teamoduleconfig.blackboard;

import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;

public class TeaBlackboardModuleManager {

    private static class TeaBlackboardStatusHelperHolder {
        private static TeaBlackboardModuleManager INSTANCE = new TeaBlackboardModuleManager();
    }

    public static TeaBlackboardModuleManager getInstance() {
        return TeaBlackboardModuleManager.TeaBlackboardStatusHelperHolder.INSTANCE;
    }


    /**
     * Quick-write is initialised before explain, and both receive the same size and type, 15.
     */
    public void initSyn(int width, int height, int type, String taskId) {
        switch (type) {
            default:
                break;
            case 15: //黑板
                QuickWriteTeaManger.getInstance().init(width, height,type);
                ExplainTeaManager.getInstance().init("",width, height,type);
                break;
        }
    }

    public void exitSyn() {

    }



}

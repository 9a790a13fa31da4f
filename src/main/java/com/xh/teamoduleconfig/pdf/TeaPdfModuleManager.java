/*
 * Starts the quick-write and explain teacher tools for a PDF sync scene, sized to the area it is
 * given. Only code 13 acts here; TeaSyncSceneStatusHelper rewrites code 20 to 13 before calling.
 */
package com.xh.teamoduleconfig.pdf;

import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;

public class TeaPdfModuleManager {

    private static class SyncSceneStatusHelperHolder {
        private static TeaPdfModuleManager INSTANCE = new TeaPdfModuleManager();
    }

    public static TeaPdfModuleManager getInstance() {
        return TeaPdfModuleManager.SyncSceneStatusHelperHolder.INSTANCE;
    }


    /**
     * For any type other than 13, neither tool is initialised.
     */
    public void initSyn(int width, int height, int type, String taskId) {

        switch (type) {
            default:
                break;
            case 13: //PDF
                QuickWriteTeaManger.getInstance().init(width, height,type);
                ExplainTeaManager.getInstance().init("",width, height,type);
                break;
        }
    }

    public void exitSyn() {

    }


}

/*
 * Sets up the red-green-light feature for the client role that is running, and tears it down
 * again. initRedGreenLight asks RoleJudgmentHelper whether this client is an assistant, and
 * initialises only the assistant manager or only the teacher manager.
 */
package com.xh.teamoduleconfig.redgreenlight;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.red_green_light.tea.manager.AssRedGreenLightManager;
import com.xh.red_green_light.tea.manager.TeaRedGreenLightManager;

public class TeaReaGreenLightModuleManager {

    public static TeaReaGreenLightModuleManager getInstance() {
        return TeaReaGreenLightModuleManagerHolder.INSTANCE;
    }


    private static class TeaReaGreenLightModuleManagerHolder {
        private static TeaReaGreenLightModuleManager INSTANCE = new TeaReaGreenLightModuleManager();
    }

    public void initRedGreenLight() {
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            AssRedGreenLightManager.Companion.getInstance().init();
        } else {
            TeaRedGreenLightManager.Companion.getInstance().init();
        }
    }

    public void clear() {
        // Both managers are cleared whatever the role, so clear does not need to know which one
        // init started.
        AssRedGreenLightManager.Companion.getInstance().clear();
        TeaRedGreenLightManager.Companion.getInstance().clear();
    }
}

// Stand-in for the answer card module hook-up of the modular build: the module is not in this build, so there is nothing to set up or clear.
package com.xh.moduleconfig.answersheet;

public class TeaAnswerCardModuleManager {

    private static final TeaAnswerCardModuleManager INSTANCE = new TeaAnswerCardModuleManager();

    public static TeaAnswerCardModuleManager getInstance() {
        return INSTANCE;
    }

    private TeaAnswerCardModuleManager() {
    }

    public void init() {
    }

    public void clear() {
    }
}

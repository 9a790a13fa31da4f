// Stand-in for the explain module's teacher side (students explaining on the big screen; the module is not in this build): no explanation is opened here, so there is nothing to keep or close.
package com.xh.explain.tea.manager;

/**
 * Teacher side of a student's explanation inside a synchronized scene. init binds it to the scene
 * (task, teacher area size and scene type); closeExplain ends an open explanation.
 */
public class ExplainTeaManager {

    private static final ExplainTeaManager INSTANCE = new ExplainTeaManager();

    public static ExplainTeaManager getInstance() {
        return INSTANCE;
    }

    private ExplainTeaManager() {
    }

    public void init(String taskId, int width, int height, int type) {
    }

    /**
     * @param isSendMsg whether the students are told as well
     */
    public void closeExplain(boolean isSendMsg) {
    }
}

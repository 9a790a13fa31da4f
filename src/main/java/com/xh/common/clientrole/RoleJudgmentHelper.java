package com.xh.common.clientrole;

/**
 * App-variant and in-class role flags. This build is the plain classroom teacher app, so every
 * variant flag is off; presenter and assistant are set while a classroom runs.
 */
public class RoleJudgmentHelper {

    private static final RoleJudgmentHelper INSTANCE = new RoleJudgmentHelper();

    public static RoleJudgmentHelper getInstance() {
        return INSTANCE;
    }

    private boolean presenter;
    private boolean assistant;

    private RoleJudgmentHelper() {
    }

    public boolean isCourseMakerCenter() {
        return false;
    }

    public boolean isSimpleApp() {
        return false;
    }

    public boolean isYunKeTangApp() {
        return false;
    }

    public boolean isLianYunKeApp() {
        return false;
    }

    public boolean isBaiFenYunApp() {
        return false;
    }

    /** This build is the smart classroom teacher app. */
    public boolean isSmartClassApp() {
        return true;
    }

    public boolean isCorrectCenter() {
        return false;
    }

    public boolean isPresenter() {
        return presenter;
    }

    public void setPresenter(boolean presenter) {
        this.presenter = presenter;
    }

    public boolean isAssistant() {
        return assistant;
    }

    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }
}

package com.xh.communits;

/**
 * The app-variant flags under this package's name; hands on to com.xh.common.clientrole.RoleJudgmentHelper.
 */
public class RoleJudgmentHelper {

    private static final RoleJudgmentHelper INSTANCE = new RoleJudgmentHelper();

    public static RoleJudgmentHelper getInstance() {
        return INSTANCE;
    }

    private RoleJudgmentHelper() {
    }

    public boolean isSmartClassApp() {
        return com.xh.common.clientrole.RoleJudgmentHelper.getInstance().isSmartClassApp();
    }
}

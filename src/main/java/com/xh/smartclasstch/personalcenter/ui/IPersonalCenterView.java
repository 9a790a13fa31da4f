package com.xh.smartclasstch.personalcenter.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * The personal settings screen as its presenter sees it.
 */
public interface IPersonalCenterView extends IBaseView {

    /** A classroom default switch of this type is on (hasPermission) or off. */
    void callBackPermission(int type, boolean hasPermission);

    /** The new name was saved. */
    void updateSuccess();

    void changeAgentModeSuccess(int checkedId);

    /** The agent mode could not be changed: show the one in force again. */
    void resetAgentMode();
}

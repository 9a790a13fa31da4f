package com.xh.smartclasstch.setting;

import android.widget.CompoundButton;

import com.xh.xhcore.common.base.IBaseView;

/**
 * The in-class settings screen as its presenter sees it.
 */
public interface ISettingView extends IBaseView {

    /** Stops reporting changes of the switch (while the presenter sets it back). */
    void unBindCheckListener(CompoundButton button);

    void reBindCheckListener(CompoundButton button);

    /**
     * The small-class mode is now isSmallClass; isChecked: the switch is to follow it.
     */
    void changeSwitchColor(boolean isSmallClass, boolean isChecked);

    /** A switch of this type was changed to open; miles: time until it closes by itself (0 never). */
    void changeSuccess(int type, boolean open, long miles);
}

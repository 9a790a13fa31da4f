package com.xh.pdf.cloudbean.ui;

import com.xh.common.base.BaseActivity;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * The student's synced cloud-note screen. Its page is part of the student module, which this
 * program does not include; the desktops only rely on how it closes when a sync ends.
 */
public abstract class StuCloudBeanActivity<V, P extends XhBasePresenter<V>> extends BaseActivity<V, P> {

    /**
     * Closes the screen when it may; a note still being written keeps it open.
     *
     * @return whether the screen closes
     */
    public abstract boolean tryFinish();
}

package com.xh.common.simple;

import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Presenter of screens that keep their logic in the screen or a view model.
 */
public class SimplePresenter extends XhBasePresenter<ISimpleView> {
}

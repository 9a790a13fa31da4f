package com.xh.common.simple;

import com.xh.xhcore.common.base.IBaseView;

/**
 * View of screens that need no view contract of their own.
 */
public interface ISimpleView extends IBaseView {
}

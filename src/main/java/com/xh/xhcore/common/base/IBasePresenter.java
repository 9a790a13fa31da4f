package com.xh.xhcore.common.base;

/**
 * Marker of the MVP presenters.
 */
public interface IBasePresenter {
}

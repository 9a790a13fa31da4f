package com.xh.business_module.control.listener;

/**
 * Result of a control request; override what is needed.
 */
public abstract class IResultObserver {

    public void onSuccess(Object object) {
    }

    public void onFailed(int code, String msg) {
    }
}

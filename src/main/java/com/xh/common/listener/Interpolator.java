package com.xh.common.listener;

/**
 * Intercepts the back key: true means the press was handled.
 */
public interface Interpolator {
    boolean interpolator();
}

package com.xh.business_module.schoolmode.listener;

/**
 * Listener of switching a classroom into school (in-school box) mode.
 */
public class OnOpenSchoolModelHelper {

    public interface OnOpenSchoolModelListener {
        void onSuccess();

        void onFail();
    }
}

package com.xh.business_module.schoolmode.listener;

import com.xh.responsebean.ClassRoomDetail;

/**
 * Result of entering a classroom that runs on the school box.
 */
public class OnEnterClassHelper {

    public interface OnEnterClassListener {
        void onInSuccess(ClassRoomDetail classRoomDetail);

        void onInFail();
    }
}

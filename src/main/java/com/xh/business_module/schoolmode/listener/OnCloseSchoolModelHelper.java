package com.xh.business_module.schoolmode.listener;

/**
 * Listener of switching a classroom out of school mode.
 */
public class OnCloseSchoolModelHelper {

    public interface OnCloseSchoolModelListener {
        /**
         * @param classroomId the classroom that left school mode
         */
        void onSuccess(String classroomId);

        void onFail();
    }
}

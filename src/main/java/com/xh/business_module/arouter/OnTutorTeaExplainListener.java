package com.xh.business_module.arouter;

/**
 * Events of a student explaining with the teacher's pen.
 */
public interface OnTutorTeaExplainListener {
    /** The student started explaining. */
    void onStartStuExplain();

    /** The student's explaining (call) ended. */
    void onStopCall();
}

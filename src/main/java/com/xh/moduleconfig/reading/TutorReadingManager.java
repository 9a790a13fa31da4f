package com.xh.moduleconfig.reading;

import com.xh.business_module.arouter.OnReadingStatusListener;

/**
 * Teacher entry of the tutor reading tool: one listener of the reading's status.
 */
public class TutorReadingManager {

    private static final TutorReadingManager INSTANCE = new TutorReadingManager();

    private OnReadingStatusListener mTeaReadingListener;
    private boolean isMessageInit;

    public static TutorReadingManager getInstance() {
        return INSTANCE;
    }

    private TutorReadingManager() {
    }

    /**
     * The teacher desktop starts taking reading messages.
     */
    public void teaMessageInit() {
        isMessageInit = true;
    }

    /**
     * Hook-up of the module in the modular build; the module is built in.
     */
    public void managerReading() {
    }

    public void setTeaReadingListener(OnReadingStatusListener listener) {
        mTeaReadingListener = listener;
    }

    public void removeTeaReadingListener() {
        mTeaReadingListener = null;
    }

    public void teaClearAll() {
        isMessageInit = false;
        mTeaReadingListener = null;
    }
}

/*
 * A synchronized map from interaction type to start time lets eventStartNet record a start,
 * eventEndNet log the elapsed milliseconds, and clear drop every entry.
 */
package com.xh.business_module.interaction;

import com.xh.common.log.HLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps which class interactions the teacher started (1 survey, 2 quick answer, 3 quick choice, 4
 * quick write) are still running, for the class report.
 */
public class InteractionEventManager {
    private static final String TAG = "InteractionEventManager";

    private static final InteractionEventManager INSTANCE = new InteractionEventManager();

    private final Map<Integer, Long> mRunningSince = new LinkedHashMap<>();

    public static InteractionEventManager getInstance() {
        return INSTANCE;
    }

    private InteractionEventManager() {
    }

    public synchronized void eventStartNet(int type) {
        // Starting a type that is already running overwrites its time, so the duration counts from
        // the latest start.
        mRunningSince.put(type, System.currentTimeMillis());
        HLog.d(TAG, "interaction start: " + type);
    }

    public synchronized void eventEndNet(int type) {
        Long since = mRunningSince.remove(type);
        // An end with no matching start logs nothing, e.g. a second end for the same type.
        if (since != null) {
            HLog.d(TAG, "interaction end: " + type + " after " + (System.currentTimeMillis() - since) + " ms");
        }
    }

    public synchronized void clear() {
        mRunningSince.clear();
    }
}

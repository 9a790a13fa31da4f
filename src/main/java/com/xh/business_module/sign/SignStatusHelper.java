package com.xh.business_module.sign;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether a sign (roll call) is running in the classroom, and who follows it.
 */
public class SignStatusHelper {

    public interface OnSignStatusListener {
        void onSignStatus(boolean isSign);
    }

    private static final SignStatusHelper INSTANCE = new SignStatusHelper();
    private final List<OnSignStatusListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean sign;

    public static SignStatusHelper getInstance() {
        return INSTANCE;
    }

    private SignStatusHelper() {
    }

    public boolean isSign() {
        return sign;
    }

    /** The sign page opened (true) or closed (false). */
    public void setSign(boolean sign) {
        if (this.sign == sign) {
            return;
        }
        this.sign = sign;
        for (OnSignStatusListener listener : listeners) {
            listener.onSignStatus(sign);
        }
    }

    public void addSignStatusListener(OnSignStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The classroom closes: the listeners go and no sign runs. */
    public void clearListenerList() {
        listeners.clear();
        sign = false;
    }
}

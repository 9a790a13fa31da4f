/*
 * Keeps an ordered list of status listeners with no nulls or duplicates. doBtnStatus calls each
 * listener with the status and the button, in the order they were added.
 */
package com.xh.hoverbtntea.view.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when a floating button changes its status.
 */
public class OnBtnStatusHelper {

    private final List<OnBtnStatusListener> mListenerList = new ArrayList<>();

    public void addBtnStatusListener(OnBtnStatusListener listener) {
        if (listener != null && !mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void removeBtnStatusListener(OnBtnStatusListener listener) {
        mListenerList.remove(listener);
    }

    public void doBtnStatus(BaseBtnView.BtnStatus status, BaseBtnView view) {
        // Looping over a copy lets a listener add or remove listeners during its callback without
        // a ConcurrentModificationException. Such changes apply from the next call.
        for (OnBtnStatusListener listener : new ArrayList<>(mListenerList)) {
            listener.onBtnStatus(status, view);
        }
    }

    public interface OnBtnStatusListener {
        void onBtnStatus(BaseBtnView.BtnStatus status, BaseBtnView view);
    }
}

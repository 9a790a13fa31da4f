package com.xh.xhcore.common.base;

/**
 * Presenter base: holds the view while the screen lives. The screen base attaches the view right
 * after initPresenter() and detaches it when the screen is destroyed, so mView == null means the
 * screen is gone.
 */
public class XhBasePresenter<V> implements IBasePresenter {

    protected V mView;

    public void attach(V view) {
        mView = view;
    }

    public void detach() {
        mView = null;
    }

    /**
     * Release hook for screens that end their presenter's work themselves.
     */
    public void onDestroy() {
    }
}

/*
 * Adds a presenter and three listener lists to FrameActivity. onBeforeInitView creates and
 * attaches the presenter. Each lifecycle callback and finish sends an event to the life listeners
 * after the super call, and focus and configuration changes go to their own lists. onDestroy
 * notifies, clears all lists and detaches the presenter. Touch-downs update mPoint, and reload
 * restarts the screen.
 */
package com.xh.common.base;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;

import com.xh.common.util.ContextMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

import frame.activity.FrameActivity;

/**
 * MVP screen base: FrameActivity plus a presenter, created by initPresenter() and attached to this
 * view before initView(), detached when the screen is destroyed.
 */
public abstract class BaseActivity<V, P extends XhBasePresenter<V>> extends FrameActivity {

    /**
     * The presenter is null when initPresenter returns null. Attach and detach are then both
     * skipped.
     */
    protected P presenter;

    /** Set when this instance is closed because reload() started a new one. */
    protected boolean isReload;

    /**
     * Screen point of the last touch-down; pop-up menus opened by a tap are placed there.
     */
    public Point mPoint = new Point();

    /**
     * Each list holds a listener at most once, because add checks contains. All lists are emptied
     * in onDestroy so no listener outlives the screen.
     */
    private final List<OnActivityLifeListener> mLifeListeners = new ArrayList<>();
    private final List<OnActivityFocusListener> mFocusListeners = new ArrayList<>();
    private final List<OnConfigurationChangedListener> mConfigurationListeners = new ArrayList<>();

    public abstract P initPresenter();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN updates the point, so later moves of the same gesture keep the
            // touch-down location in screen pixels.
            mPoint.set((int) ev.getRawX(), (int) ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchLife(OnActivityLifeListener.ON_CREATE);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBeforeInitView() {
        // The cast to V is unchecked at run time, so the subclass itself must implement V for the
        // presenter to use it as its view.
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attach((V) this);
        }
    }

    public void addActivityLifeListener(OnActivityLifeListener listener) {
        if (!mLifeListeners.contains(listener)) {
            mLifeListeners.add(listener);
        }
    }

    public void removeActivityLifeListener(OnActivityLifeListener listener) {
        mLifeListeners.remove(listener);
    }

    public void addOnActivityFocusListener(OnActivityFocusListener listener) {
        if (!mFocusListeners.contains(listener)) {
            mFocusListeners.add(listener);
        }
    }

    public void removeOnActivityFocusListener(OnActivityFocusListener listener) {
        mFocusListeners.remove(listener);
    }

    public void addOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        if (!mConfigurationListeners.contains(listener)) {
            mConfigurationListeners.add(listener);
        }
    }

    public void removeOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        mConfigurationListeners.remove(listener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // copies: a listener may remove itself while called
        for (OnActivityFocusListener l : new ArrayList<>(mFocusListeners)) {
            l.onFocusChanged(this, hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (OnConfigurationChangedListener l : new ArrayList<>(mConfigurationListeners)) {
            l.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatchLife(OnActivityLifeListener.ON_START);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dispatchLife(OnActivityLifeListener.ON_RESTART);
    }

    /** Posts "activity_resumed" (the desktops then drop a finished sync and check their connection). */
    @Override
    protected void onResume() {
        super.onResume();
        dispatchLife(OnActivityLifeListener.ON_RESUME);
        // This message is sent after the ON_RESUME listeners have run.
        ContextMessage.sendMsg("activity_resumed", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchLife(OnActivityLifeListener.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatchLife(OnActivityLifeListener.ON_STOP);
    }

    @Override
    public void finish() {
        super.finish();
        // ON_FINISH goes out on every finish call, including the one from reload, after
        // super.finish has marked the activity finishing.
        dispatchLife(OnActivityLifeListener.ON_FINISH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ON_DESTROY is sent before the lists are cleared, so every listener still registered
        // receives it. The presenter is detached last.
        dispatchLife(OnActivityLifeListener.ON_DESTROY);
        mLifeListeners.clear();
        mFocusListeners.clear();
        mConfigurationListeners.clear();
        if (presenter != null) {
            presenter.detach();
        }
    }

    /**
     * Starts this screen again with the same intent and closes this instance; isReload tells the
     * closing instance that a new one takes over.
     */
    public void reload() {
        // isReload is set before finish so that ON_FINISH listeners and this instance's onDestroy
        // already see it as true. The new instance starts with false.
        isReload = true;
        startActivity(getIntent());
        finish();
    }

    /**
     * Listeners run in the order they were added, each given this activity and one of the
     * OnActivityLifeListener event constants.
     */
    private void dispatchLife(int event) {
        for (OnActivityLifeListener l : new ArrayList<>(mLifeListeners)) {
            l.onLifeCall(this, event);
        }
    }

    public interface OnActivityFocusListener {
        void onFocusChanged(BaseActivity<?, ?> activity, boolean hasFocus);
    }

    /**
     * This is called after super and only when the activity handles the change itself instead of
     * being recreated.
     */
    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(BaseActivity<?, ?> activity, Configuration configuration);
    }
}

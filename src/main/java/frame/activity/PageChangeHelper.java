/*
 * Remembers whether a floating button and a floating page should be shown, and reapplies that to
 * every resumed BaseActivity through lifecycle callbacks registered on the Application. showBtn
 * and showPage set a flag and apply it at once to the given screen. After that, each resume asks
 * the listener's isCanShow and calls its show or hide method for each element whose flag is set.
 * The hide methods clear a flag and tell the listener directly. clearAll drops the flags and the
 * listener and unregisters the callbacks, so later resumes no longer reach this helper.
 */
package frame.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

/**
 * Keeps a floating button and/or a floating page on whichever screen is in front. While shown,
 * each time another BaseActivity comes to the front the listener is asked whether it may show
 * there, and is told to show itself on that screen or to hide for now.
 */
public class PageChangeHelper {

    /**
     * This may be null, in which case no callbacks are registered and the helper reacts only to
     * explicit show, hide and refresh calls.
     */
    private final Application mApplication;
    private final String mName;
    private int mHelperType;
    private BasePageChangeListener mListener;
    /**
     * These hold the requested visibility, not what is currently drawn. A temporary hide on a
     * disallowed screen leaves the flag set, so the next allowed screen shows the element again.
     */
    private boolean isBtnShow;
    private boolean isPageShow;

    /**
     * Only resumes of a BaseActivity count; any other resumed activity leaves the current display
     * as it was.
     */
    private final Application.ActivityLifecycleCallbacks mCallbacks = new ActivityLifecycleCallbacksAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof BaseActivity) {
                refresh((BaseActivity) activity);
            }
        }
    };

    /**
     * Callbacks start at construction, possibly before any listener exists. refreshBtn and
     * refreshPage ignore them until setPageChangeListener is called.
     */
    public PageChangeHelper(Application application, String name) {
        mApplication = application;
        mName = name;
        if (mApplication != null) {
            mApplication.registerActivityLifecycleCallbacks(mCallbacks);
        }
    }

    public void setHelperType(int helperType) {
        mHelperType = helperType;
    }

    public String getName() {
        return mName;
    }

    public void setPageChangeListener(BasePageChangeListener listener) {
        mListener = listener;
    }

    /**
     * The flag is set even when the listener or activity is null, so the button still appears on
     * the next resumed screen once a listener is present.
     */
    public void showBtn(BaseActivity activity) {
        isBtnShow = true;
        refreshBtn(activity);
    }

    /**
     * hideBtn(false) marks a deliberate hide, unlike the hideBtn(true) sent when a screen may not
     * show the button.
     */
    public void hideBtn() {
        isBtnShow = false;
        if (mListener != null) {
            mListener.hideBtn(false);
        }
    }

    public void showPage(BaseActivity activity) {
        isPageShow = true;
        refreshPage(activity);
    }

    public void hidePage() {
        isPageShow = false;
        if (mListener != null) {
            mListener.hidePage();
        }
    }

    /**
     * Applies the show rules again on the screen in front.
     */
    public void refreshShowStatus() {
        // Reads the front screen from AppManager instead of waiting for a resume, so a changed
        // isCanShow answer takes effect on the screen already in front.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity != null) {
            refresh(activity);
        }
    }

    /**
     * Because the listener is cleared too, a later showBtn or showPage only sets a flag until a
     * new listener is given. No resumes arrive after the unregistration.
     */
    public void clearAll() {
        isBtnShow = false;
        isPageShow = false;
        mListener = null;
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mCallbacks);
        }
    }

    private void refresh(BaseActivity activity) {
        if (isBtnShow) {
            refreshBtn(activity);
        }
        if (isPageShow) {
            refreshPage(activity);
        }
    }

    private void refreshBtn(BaseActivity activity) {
        if (mListener == null || activity == null) {
            return;
        }
        // Example: with the button shown, resuming a screen for which isCanShow returns false
        // calls hideBtn(true). Resuming the next allowed screen calls showBtn with it, because
        // isBtnShow stayed true.
        if (mListener.isCanShow(activity)) {
            mListener.showBtn(activity);
        } else {
            mListener.hideBtn(true);
        }
    }

    private void refreshPage(BaseActivity activity) {
        if (mListener == null || activity == null) {
            return;
        }
        // The page has no temporary flag, so a disallowed screen gets the same hidePage call as a
        // deliberate hide, while isPageShow stays set.
        if (mListener.isCanShow(activity)) {
            mListener.showPage(activity);
        } else {
            mListener.hidePage();
        }
    }

    /**
     * Callbacks of the helper; each does nothing unless overridden.
     */
    public abstract static class BasePageChangeListener {

        public void showBtn(BaseActivity activity) {
        }

        /**
         * @param isTemp true when hidden only because the screen in front may not show it
         */
        public void hideBtn(boolean isTemp) {
        }

        public void showPage(BaseActivity activity) {
        }

        public void hidePage() {
        }

        /**
         * One answer covers both the button and the page; by default every screen is allowed.
         */
        public boolean isCanShow(Activity activity) {
            return true;
        }
    }

    /**
     * A private copy with empty methods, so the callbacks field only needs to override
     * onActivityResumed.
     */
    private static class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

// Stand-in for the finish hook of the modular build, where a module (e.g. the screen-recording upload) could hold back the closing of the classroom desktop; no such module is in this build.
package com.xh.common.listener;

public class MainFinishInterceptHelper {

    public interface OnFinishResultListener {
        void onResult(boolean canFinish);
    }

    private static final MainFinishInterceptHelper INSTANCE = new MainFinishInterceptHelper();

    public static MainFinishInterceptHelper getInstance() {
        return INSTANCE;
    }

    private MainFinishInterceptHelper() {
    }

    /**
     * True when a module holds the closing and will answer the listener; nothing holds it here,
     * so the desktop closes at once.
     */
    public boolean doFinish(OnFinishResultListener listener) {
        return false;
    }
}

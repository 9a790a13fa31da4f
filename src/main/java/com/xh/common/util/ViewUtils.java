package com.xh.common.util;

/**
 * Runs work on the main thread or in the background.
 */
public class ViewUtils {

    public static void runOnMain(Runnable runnable) {
        Utils.sHandler.post(runnable);
    }

    /** Runs bg on the shared executor, then thenOnMain on the main thread. */
    public static void runOnBg(Runnable bg, Runnable thenOnMain) {
        Utils.mostExecutor.execute(() -> {
            try {
                bg.run();
            } finally {
                Utils.sHandler.post(thenOnMain);
            }
        });
    }
}

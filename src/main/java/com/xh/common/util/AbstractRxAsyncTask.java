package com.xh.common.util;

/**
 * Runs call() on the shared background executor and hands its result to onResult on the main
 * thread.
 */
public abstract class AbstractRxAsyncTask<T> {

    protected abstract T call();

    protected void onResult(T result) {
    }

    /** Runs on the main thread after onResult. */
    protected void onCompleted() {
    }

    public void execute() {
        Utils.mostExecutor.execute(() -> {
            T result = call();
            Utils.sHandler.post(() -> {
                onResult(result);
                onCompleted();
            });
        });
    }
}

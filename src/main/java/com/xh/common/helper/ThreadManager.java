/*
 * Runs tasks on a cached pool of daemon threads and keeps each running task's Future keyed by its
 * Runnable, so cancel can interrupt it. An entry removes itself when its task ends.
 */
package com.xh.common.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs work on a shared background pool; a task started with execute() can be cancelled by the
 * same Runnable (it is interrupted if running).
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    private final ExecutorService mPool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadManager");
        // Daemon threads do not keep the process alive.
        t.setDaemon(true);
        return t;
    });
    private final Map<Runnable, Future<?>> mTasks = new ConcurrentHashMap<>();

    private ThreadManager() {
    }

    public void execute(Runnable task) {
        // The one-slot array lets the task body refer to its own FutureTask, which exists only
        // after the constructor returns.
        Future<?>[] self = new Future<?>[1];
        FutureTask<Void> future = new FutureTask<>(() -> {
            try {
                task.run();
            } finally {
                // The two-argument remove drops the entry only if it still maps to this run's
                // Future, so a later execute of the same Runnable keeps its entry.
                mTasks.remove(task, self[0]);
            }
        }, null);
        self[0] = future;
        // Putting the entry before submitting means cancel can find a task that has not started
        // yet; a second execute of the same Runnable replaces the earlier entry.
        mTasks.put(task, future);
        mPool.execute(future);
    }

    public void cancel(Runnable task) {
        Future<?> f = mTasks.remove(task);
        if (f != null) {
            // Passing true interrupts the task if it is already running; a task that has not
            // started will not run.
            f.cancel(true);
        }
    }
}

package com.galvera.android.base.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool that bridge calls run their work on, off the JavaBridge thread.
 */
public class QDCPoolExecutor {
    private static final QDCPoolExecutor instance = new QDCPoolExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static QDCPoolExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}

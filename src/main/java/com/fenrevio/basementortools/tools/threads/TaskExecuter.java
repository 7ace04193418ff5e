/*
 * Keeps one shared cached thread pool behind a lazily created singleton and submits work to it. A
 * Task submission returns its Future, so callers can wait for or cancel it. A Runnable submission
 * discards its Future.
 */
package com.fenrevio.basementortools.tools.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecuter {

    private final ThreadPoolExecutor executor;
    private static TaskExecuter instance;

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    private TaskExecuter() {
        // The cast relies on newCachedThreadPool returning a ThreadPoolExecutor; that pool creates
        // threads on demand and reuses idle ones.
        this.executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    /**
     * Lazy singleton, synchronized so that concurrent first calls share one pool.
     */
    public static synchronized TaskExecuter getInstance() {
        if (instance == null) {
            instance = new TaskExecuter();
        }
        return instance;
    }

    public Future addAndExecuteTask(Task task) {
        return executor.submit(task);
    }

    /**
     * The Future is dropped, so the caller cannot wait on this task and never sees an exception it
     * throws.
     */
    public void addAndExecuteTask(Runnable task) {
        executor.submit(task);
    }

}

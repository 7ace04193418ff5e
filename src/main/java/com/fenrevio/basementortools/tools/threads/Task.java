/*
 * Runs the subclass's execute step through Callable.call, passes the value to the optional
 * TaskResult, then returns it; if execute throws, the callback is skipped.
 */
package com.fenrevio.basementortools.tools.threads;

import java.util.concurrent.Callable;

public abstract class Task<V> implements Callable<V> {

    private TaskResult result;

    public Task(TaskResult result) {
        this.result = result;
    }

    protected abstract V execute() throws Exception;

    @Override
    public final V call() throws Exception {
        V val = execute();
        if (result != null) {
            result.onFinish(val);
        }
        return val;
    }

}

package com.fenrevio.basementortools.tools.threads;

/**
 * Receives the value of a Task once it has run.
 */
public interface TaskResult<V> {

    void onFinish(V result);

}

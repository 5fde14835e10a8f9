/*
 * Bundles the executor and request pipeline that a retry needs; RetryRequestTask reads the
 * pipeline from here.
 */
package gecko.debug.task;

import java.util.concurrent.Executor;

import app.retry.Chain;
import gecko.debug.retry.TaskContext;

public class DebugTaskContext implements TaskContext {

    public Chain pipeline;
    public Executor executor;

    public DebugTaskContext(Executor executor, Chain pipeline) {
        this.executor = executor;
        this.pipeline = pipeline;
    }
}

/*
 * Runnable that reruns the pipeline held by a DebugTaskContext and logs its start or failure.
 */
package gecko.debug.task;

import app.log4.GeckoLog;
import app.retry.Chain;

/**
 * Restarts the request pipeline as a retry.
 */
public class RetryRequestTask implements Runnable {
    public final DebugTaskContext task;

    public RetryRequestTask(DebugTaskContext task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Declared outside the try so the failure log can include the version if it was read.
        String apiVersion = null;
        try {
            Chain pipeline = task.pipeline;
            apiVersion = (String) pipeline.getPipelineData("api_version");
            GeckoLog.logJson("gecko-debug-tag", "check request retry start", apiVersion);
            // Set before restart so the rerun sees this request type.
            pipeline.setPipelineData("req_type", 2);
            pipeline.restart();
        } catch (Throwable ex) {
            GeckoLog.logJson("gecko-debug-tag", "check request retry failed", apiVersion);
        }
    }

}

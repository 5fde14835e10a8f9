/*
 * Wraps deleting one file through GeckoUtils.deleteWithLog as a Runnable for deferred execution.
 */
package app.cleanup;

import gecko.sdk.util.GeckoUtils;

import java.io.File;

public final class DeleteFileTask implements Runnable {
    public final File file;

    public DeleteFileTask(File file) {
        this.file = file;
    }

    public void run() {
        GeckoUtils.deleteWithLog(this.file);
    }
}

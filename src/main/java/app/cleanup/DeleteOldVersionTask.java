/*
 * Runnable that removes older channel versions under a path, keeping the given version code.
 */
package app.cleanup;

import gecko.sdk.util.GeckoUtils;

public final class DeleteOldVersionTask implements Runnable {
    public final Long versionCode;
    public final String path;
    public final boolean recursive;

    public DeleteOldVersionTask(Long versionCode, String path, boolean recursive) {
        this.versionCode = versionCode;
        this.path = path;
        this.recursive = recursive;
    }

    public void run() {
        try {
            // A null version code is passed as 0.
            long version = this.versionCode == null ? 0L : this.versionCode;
            GeckoUtils.cleanOldVersions(this.path, version, this.recursive);
        } catch (Throwable e) {
            // Any Throwable, Errors included, is rethrown unchecked with the path in the message
            // and the original as cause.
            throw new RuntimeException("delete old channel version failed，path：" + this.path, e);
        }

    }
}

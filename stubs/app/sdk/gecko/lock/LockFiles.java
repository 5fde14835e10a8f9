// Stand-in for the using-lock files of the Gecko resource client (app.sdk.gecko here, not served by
// any registry): a version directory holds "using.lock" while it is read; an old version is
// removed only when nobody uses it.
package app.sdk.gecko.lock;

import java.io.File;

public final class LockFiles {
    private LockFiles() {
    }

    /**
     * Removes the version directory of the using-lock file lockPath when its lock is free; a
     * version in use stays. True when the directory is gone.
     */
    public static boolean deleteLockFile(String lockPath) {
        File lockFile = new File(lockPath);
        File versionDir = lockFile.getParentFile();
        if (versionDir == null || !versionDir.exists()) {
            return true;
        }
        FileLocks.Held held = FileLocks.lock(lockPath, false);
        if (held == null) {
            return false;
        }
        try {
            return deleteRecursive(versionDir);
        } finally {
            held.release();
        }
    }

    private static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                ok &= deleteRecursive(child);
            }
        }
        return file.delete() && ok;
    }
}

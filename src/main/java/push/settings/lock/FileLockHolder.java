/*
 * Holds an exclusive lock on a file in the app's files directory, shared across processes through
 * the operating system's file locking. tryAcquire creates the file if needed and makes one
 * attempt; later calls return the first result. While the lock is held the RandomAccessFile stays
 * open, because closing its channel would drop the lock. release frees the lock and closes the
 * file.
 */
package push.settings.lock;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class FileLockHolder {

    public final String fileName;

    public FileLock fileLock;

    public RandomAccessFile lockFile;

    /**
     * Result of the single attempt, returned by every later tryAcquire call.
     */
    public boolean acquired;

    /**
     * Set before the attempt, so even a failed or throwing attempt is never retried.
     */
    public boolean locked;

    public FileLockHolder(String fileName) {
        this.fileName = fileName;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public boolean tryAcquire(Context context) {
        try {
            if (locked) {
                return acquired;
            }
            locked = true;
            File lockFile = new File(context.getFilesDir(), fileName);
            // A directory with that name would block creating the lock file; delete only succeeds
            // if it is empty.
            if (lockFile.isDirectory()) {
                lockFile.delete();
            }
            if (!lockFile.exists()) {
                lockFile.createNewFile();
            }
            acquired = tryLockFile(lockFile);
            return acquired;
        } catch (Throwable e) {
            acquired = false;
            return false;
        }
    }

    public final boolean tryLockFile(File lockFile) {
        if (!lockFile.exists()) {
            return false;
        }

        try {
            // Opened for read-write with content written through synchronously; tryLock needs a
            // writable channel for an exclusive lock.
            this.lockFile = new RandomAccessFile(lockFile, "rwd");
            // Returns null when another process holds the lock; within the same process an
            // overlapping lock throws and is handled below as failure.
            FileLock fileLock = this.lockFile.getChannel().tryLock();
            if (null != fileLock) {
                this.fileLock = fileLock;
            }
            // Example: another process holds the file, tryLock returns null, fileLock stays unset,
            // so held is false and the file is closed.
            boolean held = null != this.fileLock && this.fileLock.isValid();
            if (!held) {
                closeLockFile();
            }
            return held;
        } catch (Throwable e) {
            if (e instanceof IOException) {
                if (e.getMessage().contains("fcntl failed: EAGAIN")) {

                }
            }
            closeLockFile();
            return false;
        }
    }

    /**
     * Meant for after a successful tryAcquire; with no lock taken fileLock is null and the release
     * call throws NullPointerException.
     */
    public void release() {
        try {
            fileLock.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeLockFile();
    }

    private void closeLockFile() {
        try {
            if (lockFile != null) {
                lockFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

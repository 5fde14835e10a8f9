// Stand-in for the file lock helper of the Gecko resource client (app.sdk.gecko here, not served by
// any registry): one exclusive lock per lock file, held across threads and processes.
package app.sdk.gecko.lock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class FileLocks {
    private static final ConcurrentHashMap<String, ReentrantLock> THREAD_LOCKS = new ConcurrentHashMap<>();

    private FileLocks() {
    }

    /** A held lock on one lock file. */
    static final class Held {
        final String path;
        final ReentrantLock threadLock;
        final RandomAccessFile file;
        final FileLock fileLock;

        Held(String path, ReentrantLock threadLock, RandomAccessFile file, FileLock fileLock) {
            this.path = path;
            this.threadLock = threadLock;
            this.file = file;
            this.fileLock = fileLock;
        }

        void release() {
            try {
                fileLock.release();
            } catch (IOException ignored) {
            }
            try {
                file.close();
            } catch (IOException ignored) {
            }
            threadLock.unlock();
        }
    }

    /**
     * Takes the lock of path; when wait is false and another thread or process holds it, gives
     * null at once, otherwise waits for it.
     */
    static Held lock(String path, boolean wait) {
        ReentrantLock threadLock = THREAD_LOCKS.computeIfAbsent(path, key -> new ReentrantLock());
        if (wait) {
            threadLock.lock();
        } else if (!threadLock.tryLock()) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            File lockFile = new File(path);
            File parent = lockFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            file = new RandomAccessFile(lockFile, "rw");
            FileLock fileLock = wait ? file.getChannel().lock() : file.getChannel().tryLock();
            if (fileLock == null) {
                file.close();
                threadLock.unlock();
                return null;
            }
            return new Held(path, threadLock, file, fileLock);
        } catch (IOException | OverlappingFileLockException e) {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
            threadLock.unlock();
            if (wait) {
                throw new RuntimeException("can not lock " + path, e);
            }
            return null;
        }
    }
}

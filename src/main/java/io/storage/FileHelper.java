/*
 * Records the last storage-related errno found inside an IOException, and makes a one-time native
 * call when file descriptors run out. isStorageError reads the recorded errno. Two further helpers
 * close a ZipFile and set file permissions through reflection, both ignoring errors.
 */
package io.storage;

import android.system.ErrnoException;

import com.bytedance.crash.util.NativeTools;

import app.crash.sdk.AppEnvironment;
import crash.reflect.ReflectUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

public final class FileHelper {

    public static int lastErrno;
    public static boolean errorReported;
    public static boolean fatalFlag;

    /**
     * Only an IOException caused by ErrnoException is examined. Errnos 28 and 2 are recorded; 24
     * and 23 are recorded and also trigger the native call. Any other errno leaves lastErrno as it
     * was.
     */
    public static void handleIoError(IOException e) {
        Throwable cause = e.getCause();
        if (cause == null) {
            return;
        }
        if (cause instanceof ErrnoException) {
            ErrnoException ex = (ErrnoException) cause;
            if (AppEnvironment.runtime.isDebugMode()) {
            }
            switch (ex.errno) {
                case 28: // ENOSPC
                case 2: // ENOENT
                    lastErrno = ex.errno;
                    break;
                case 24: // EMFILE
                case 23: // ENFILE
                    lastErrno = ex.errno;
                    // errorReported is never reset, so the native call happens at most once
                    // however many descriptor errors follow.
                    if (!errorReported) {
                        errorReported = true;
                        NativeTools.OooOO0O().OooOo();
                    }
                    break;
            }
        }
    }

    public static void closeQuietly(ZipFile zipFile) {
        if (zipFile == null) {
            return;
        }
        try {
            zipFile.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * For example, after errno 24 lastErrno is 24, so this returns false unless fatalFlag is set.
     */
    public static boolean isStorageError() {
        // ENOSPC / ENOENT
        return lastErrno == 28 ||
                lastErrno == 2 ||
                fatalFlag;
    }

    /**
     * 反射调用 int setPermissions(String file, int mode, int uid, int gid)，uid 与 gid 传 {@code -1}
     *
     * @param file the file
     * @param mode new file mode
     */
    public static void setPermissions(String file, int mode) {
        Class<Integer> intType;
        Integer unchanged;
        // Each TypedArg pairs a value with int.class, so the reflective lookup matches primitive
        // int parameters rather than Integer.
        Object[] args = {file, new ReflectUtils.TypedArg<>(intType = int.class, mode),
                new ReflectUtils.TypedArg<>(intType, unchanged = -1),
                new ReflectUtils.TypedArg<>(intType, unchanged)};
        try {
            // Any failure, such as the method not being found, is ignored and the file's
            // permissions stay as they were.
            ReflectUtils.findMethod(Class.forName("android.os.FileUtils"), "setPermissions", ReflectUtils.getArgTypes(args))
                    .invoke(null, ReflectUtils.getArgValues(args));
        } catch (Exception ignored) {
        }
    }
}

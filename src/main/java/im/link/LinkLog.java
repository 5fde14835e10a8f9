/*
 * Static logging helpers that forward messages to the listener held by LogManager and drop them
 * when no listener is set. The static initializer installs an ImLogPrinter as LogDelegate's shared
 * delegate when the class is first loaded. Info, debug and warn all use the fixed tag "imsdk" and
 * go through logWithThrowable with no throwable, so the listener cannot tell their levels apart;
 * only logMessage reaches the listener's plain log method.
 */
package im.link;

import im.session.base.ImContext;
import app.im.sdk.core.logging.LogListener;
import app.im.sdk.core.logging.LogManager;

import java.util.Objects;

public class LinkLog {

    static {
        LogDelegate.delegate = new ImLogPrinter();
    }

    public static boolean enabled =
            false;

    public static void logMessage(String tag, String msg) {
        LogManager logManager = LogManager.INSTANCE;
        // These Kotlin checks throw when tag or msg is null, before the listener is even read.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(msg, "msg");
        LogListener listener = LogManager.listener;
        if (listener != null) {
            listener.log(tag, msg, null);
        }
    }

    public static void requireConfig(String message) {
        // Throws NullPointerException when no config is set; the message argument plays no part.
        Objects.requireNonNull(ImContext.getInstance().getConfig());
    }

    public static void logInfo(
            String message) {
        logWithThrowable("imsdk", message, null);
    }

    public static void logDebug(String message) {
        logWithThrowable("imsdk", message, null);
    }

    public static void logWarn(
            String message) {
        logWithThrowable("imsdk", message, null);
    }

    /**
     * Same as logWithThrowable: the listener's throwable log under tag.
     */
    public static void logError(String tag, String msg, Throwable throwable) {
        logWithThrowable(tag, msg, throwable);
    }

    public static void logWithThrowable(String tag, String msg, Throwable throwable) {
        LogManager logManager = LogManager.INSTANCE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(msg, "msg");
        LogListener listener = LogManager.listener;
        if (listener != null) {
            listener.logWithThrowable(tag, msg, throwable);
        }
    }


}

/*
 * Static helpers join their arguments into one message, then either write it to whichever
 * LogRouter backends are non-null or pass it to LogRouter.queueLog with a numeric level.
 */
package app.net.probe;

import webview.adblock.LogRouter;

public class WebViewLogger implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
    }

    public static void logVerbose(final String... args) {
        String message = joinMessages(args);
        // A true result writes the message now; otherwise it is only queued and reaches no backend
        // here.
        if (LogRouter.drainOne()) {
            if (LogRouter.normalBackend != null) {
                // Verbose messages go only to the normal backend, at warn level.
                LogRouter.normalBackend.warn("LYNX_TT_WEBVIEW_NOALOG", message);
            }
        } else {
            LogRouter.queueLog(2, message);
        }
    }

    public static void logInfo(String... args) {
        String message = joinMessages(args);
        if (LogRouter.drainOne()) {
            if (LogRouter.alogBackend != null) {
                LogRouter.alogBackend.info("LYNX_TT_WEBVIEW", message);
            }
            if (LogRouter.normalBackend != null) {
                LogRouter.normalBackend.info("LYNX_TT_WEBVIEW_NOALOG", message);
            }
        } else {
            LogRouter.queueLog(4, message);
        }
    }

    public static void logDebug(final String... args) {
        String message = joinMessages(args);
        if (LogRouter.drainOne()) {
            if (LogRouter.alogBackend != null) {
                // Both backends receive this message at error level.
                LogRouter.alogBackend.error("LYNX_TT_WEBVIEW", message);
            }
            if (LogRouter.normalBackend != null) {
                LogRouter.normalBackend.error("LYNX_TT_WEBVIEW_NOALOG", message);
            }
        } else {
            LogRouter.queueLog(3, message);
        }
    }

    public static String joinMessages(String... args) {
        StringBuilder messageBuilder = new StringBuilder();
        for (String arg : args) {
            // A space follows every argument, including the last, so ("a", "b") yields "a b " and
            // no arguments yield "".
            messageBuilder.append(arg + " ");
        }
        return messageBuilder.toString();
    }
}

package app.log;

import apm.core.EventCallback;

public class LogHelper {
    public static volatile EventCallback logSink;
    public static LogPrinter logger;
    public static boolean enabled = true;
    
    public static void logInfo(String tag, String msg) {
        if (!enabled) {return;}
        // A local copy stops a concurrent reset to null from slipping between the check and the
        // call.
        LogPrinter printer = logger;
        if (printer != null) {
            printer.i(tag, msg);
        }
    }

    /**
     * A lookup that found no context to search; logged under the caller's tag.
     */
    public static void warn(String tag) {
        logInfo(tag, "no extendable context");
    }
}

package app.verify.log;

/**
 * logger with protection
 *
 */
public class SafeLogger {
    /**
     * The class probe runs once, when this shared instance is created.
     */
    public static final SafeLogger instance = new SafeLogger();

    public boolean logAvailable;

    /**
     * If LogAdaptor is missing, every log method below does nothing, so callers never need their
     * own check.
     */
    public SafeLogger() {
        try {
            Class.forName("com.huawei.appgallery.log.LogAdaptor");
            logAvailable = true;
        } catch (ClassNotFoundException e) {
            logAvailable = false;
        }
    }

    /**
     * print error message with tag.
     *
     * @param tag tag string
     * @param body error message
     */
    public void logError(String tag, String body) {
        // Skipping the call keeps ServiceVerifyLogger from loading, because loading it without its
        // LogAdaptor superclass would throw NoClassDefFoundError.
        if (logAvailable) {
            ServiceVerifyLogger.instance.e(tag, body);
        }
    }

    /**
     * print error message with tag.
     *
     * @param tag tag string
     * @param body body string
     * @param tr error stack info
     */
    public void logErrorWithCause(String tag, String body, Throwable tr) {
        if (logAvailable) {
            ServiceVerifyLogger.instance.e(tag, body, tr);
        }
    }

    /**
     * print information message with tag.
     *
     * @param tag tag string
     * @param body information message
     */
    public void logInfo(String tag, String body) {
        if (logAvailable) {
            ServiceVerifyLogger.instance.i(tag, body);
        }
    }

    /**
     * print warn message with tag.
     *
     * @param tag tag string
     * @param body warn message
     */
    public void logWarn(String tag, String body) {
        if (logAvailable) {
            ServiceVerifyLogger.instance.w(tag, body);
        }
    }
}

/*
 * Static logging facade that forwards each call to the replaceable logger field. The field starts
 * as NoOpLogger, so output is silent until another Logger2 is assigned. Each method copies the
 * field into a local before the null check, so the call uses the same reference that was checked
 * even if the field changes meanwhile. Setting the field to null drops every message.
 */
package apm.util.log;

public class Log2 {

    /**
     * Public and mutable; assigning a different Logger2 here routes all messages through it.
     */
    public static Logger2 logger = new NoOpLogger();

    public static void d(String tag, String message) {
        Logger2 logger1 = logger;
        if (logger1 != null) {
            logger1.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Logger2 logger1 = logger;
        if (logger1 != null) {
            logger1.e(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        Logger2 logger2 = logger;
        if (logger2 != null) {
            logger2.error(tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        Logger2 logger1 = logger;
        if (logger1 != null) {
            logger1.i(tag, message);
        }
    }

    public static void fatal(String tag, String message, Throwable throwable) {
        Logger2 logger2 = logger;
        if (logger2 != null) {
            logger2.fatal(tag, message, throwable);
        }
    }

    public static void w(String tag, String message) {
        Logger2 logger2 = logger;
        if (logger2 != null) {
            logger2.w(tag, message);
        }
    }

    /**
     * Default Logger2 whose methods ignore their arguments.
     */
    public static class NoOpLogger implements Logger2 {

        @Override
        public void d(String tag, String message) {
        }

        @Override
        public void e(String tag, String message) {
        }

        @Override
        public void error(String tag, String message, Throwable throwable) {
        }

        @Override
        public void i(String tag, String message) {
        }

        @Override
        public void fatal(String tag, String message, Throwable throwable) {
        }

        @Override
        public void w(String tag, String message) {
        }
    }

}

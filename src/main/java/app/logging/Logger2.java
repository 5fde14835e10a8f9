/*
 * Static logging front end: each of the four level methods tests one bit of levelMask, builds a
 * tag from tagPrefix and the caller's tag through CommonUtils, and passes severity, tag and
 * message to the shared logSink. The sink starts as a no-op that discards everything, so nothing
 * appears until a caller assigns another LogSink. All fields are static and public; only logSink
 * is volatile.
 */
package app.logging;

import app.hybrid.monitor.util.CommonUtils;

/**
 * log wrapper that forwards to a configurable {@link LogSink}.
 */


public class Logger2 {

    public static String tagPrefix = "VESDK-";

    /**
     * Bits are 1 error, 2 warning, 4 info and 8 debug; the default 3 enables only error and
     * warning, so logInfo and logDebug do nothing.
     */
    public static byte levelMask = 3;       //   filter

    public static volatile LogSink logSink =  new NoOpLogger() ;

    public static void logDebug(final String callerTag, final String infoMessage) {
        if ((levelMask & 8) != 0) {
            String newTag = CommonUtils.appendTwoStrings(new StringBuilder(), tagPrefix, callerTag);
            logSink.Log((byte) 8, newTag, infoMessage);
        }
    }

    public static void logError(final String callerTag, final String message) {
        if ((levelMask & 1) != 0) {
            String newTag = CommonUtils.appendTwoStrings(new StringBuilder(), tagPrefix, callerTag);
            logSink.Log((byte) 1, newTag, message);
        }
    }

    public static void logInfo(final String callerTag, final String infoMessage) {
        if ((levelMask & 4) != 0) {
            String newTag = CommonUtils.appendTwoStrings(new StringBuilder(), tagPrefix, callerTag);
            logSink.Log((byte) 4, newTag, infoMessage);
        }
    }

    public static void logWarning(final String callerTag, final String message) {
        if ((levelMask & 2) != 0) {
            String newTag = CommonUtils.appendTwoStrings(new StringBuilder(), tagPrefix, callerTag);
            logSink.Log((byte) 2, newTag, message);
        }
    }



    public static class NoOpLogger implements LogSink {
        @Override
        public void Log(byte severity, String ttag, String message) {
            return;
        }
    }

    /**
     * interface to log writer.
     */
    public interface LogSink {
        void Log(byte severity, String ttag, String message);
    }
}

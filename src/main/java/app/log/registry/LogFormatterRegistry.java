/*
 * Maps each LogType to one shared Formatter2, and offers static helpers that look up the formatter
 * for a given type and apply it. The map is filled once in a static initializer. It is public and
 * concurrent, so entries can be replaced or added at runtime. The caller picks the type. Every
 * helper except formatString needs a formatter registered for that type that accepts the argument.
 */
package app.log.registry;

import android.content.Intent;
import android.os.Bundle;

import app.log.format.Formatter2;
import app.log.format.android.BundleFormatter;
import app.log.format.android.IntentFormatter;
import app.log.format.basic.MsgFormatter;
import app.log.format.basic.json.JsonFormatter;
import app.log.format.border.BorderFormatter;
import app.log.format.stacktrace.StackTraceFormatter;
import app.log.format.thread.ThreadFormatter;
import app.log.format.throwable.ThrowableFormatter;

import java.util.concurrent.ConcurrentHashMap;

public class LogFormatterRegistry {

    /**
     * The map is keyed by LogType and holds one formatter instance per type, shared by all
     * callers.
     */
    public static ConcurrentHashMap<LogType, Formatter2> formatters = new ConcurrentHashMap<>();

    static {
        // Eight of the nine LogType values get a formatter here. STACKTRACE_STR gets none, so a
        // lookup for it returns null.
        formatters.put(LogType.MSG, new MsgFormatter());
        formatters.put(LogType.JSON, new JsonFormatter());
        formatters.put(LogType.BUNDLE, new BundleFormatter());
        formatters.put(LogType.INTENT, new IntentFormatter());
        formatters.put(LogType.BORDER, new BorderFormatter());
        formatters.put(LogType.STACKTRACE, new StackTraceFormatter());
        formatters.put(LogType.THREAD, new ThreadFormatter());
        formatters.put(LogType.THROWABLE, new ThrowableFormatter());
    }

    public enum LogType{
        MSG,
        JSON,
        BUNDLE,
        INTENT,
        THROWABLE,
        BORDER,
        STACKTRACE,
        THREAD,
        STACKTRACE_STR,
    }

    /**
     * 格式化 Intent 日志
     *
     * @param type 日志类型
     * @param obj  Intent 对象
     * @return 格式化后的字符串
     */
    public static String formatIntent(LogType type, Intent obj) {
        Formatter2 formatter2 = formatters.get(type);
        // The cast to IntentFormatter selects its Intent overload, so the type must map to an
        // IntentFormatter, such as INTENT. Any other registered type throws ClassCastException,
        // and an unregistered type gives null and then NullPointerException.
        return ((IntentFormatter)formatter2).format(obj);
    }

    /**
     * 格式化 Bundle 日志
     *
     * @param type 日志类型
     * @param obj  Bundle 对象
     * @return 格式化后的字符串
     */
    public static String formatBundle(LogType type, Bundle obj) {
        Formatter2 formatter2 = formatters.get(type);
        BundleFormatter bundleFormatter = (BundleFormatter) formatter2;
        // The cast compiles, but the method that runs is format(Object), which casts obj to
        // Bundle. A type mapped to another formatter fails at the cast above.
        return bundleFormatter.format(obj);
    }

    /**
     * 格式化线程信息日志。
     *
     * @param type   日志类型
     * @param thread 线程对象
     * @return 格式化后的字符串
     */
    public static String formatThread(LogType type, Thread thread) {
        Formatter2 formatter2 = formatters.get(type);
        // The thread goes to whatever formatter the type maps to. With THREAD this gives, for
        // example, "Thread: main", and with an unregistered type it throws NullPointerException.
        return formatter2.format(thread);
    }

    /**
     * 格式化堆栈信息。
     *
     * @param type       日志类型
     * @param stackTrace 堆栈信息数组
     * @return 格式化后的堆栈信息
     */
    public static String formatStackTrace(LogType type, StackTraceElement[] stackTrace) {
        Formatter2 formatter2 = formatters.get(type);
        // With STACKTRACE, a null or empty array gives a null result, not an empty string.
        return formatter2.format(stackTrace);
    }

    /**
     * 格式化异常信息。
     *
     * @param type     日志类型
     * @param throwable 异常对象
     * @return 格式化后的异常信息
     */
    public static String formatThrowable(LogType type, Throwable throwable) {
        Formatter2 formatter2 = formatters.get(type);
        // With THROWABLE, the text comes from AppUtils.stackTraceToString.
        return formatter2.format(throwable);
    }

    /**
     * 格式化字符串日志。
     * <p>
     *     BORDER 类型以字符串数组传给格式化器；未注册格式化器时返回原字符串。
     * </p>
     *
     * @param type 日志类型
     * @param str  要格式化的字符串
     * @return 格式化后的字符串
     */
    public static String formatString(LogType type, String str) {
        Formatter2 formatter2 = formatters.get(type);
        // When no formatter is registered, the input comes back unchanged:
        // formatString(STACKTRACE_STR, "x") returns "x".
        String result = str;
        if (formatter2 != null) {
            // BORDER receives the string wrapped in a one-element array, and every other
            // registered type receives the raw string. For example, formatString(MSG, "hi")
            // returns "hi".
            if (type == LogType.BORDER) {
                result = formatter2.format(new String[]{str});
            }else {
                result = formatter2.format(str);
            }
        }
        return result;
    }
}

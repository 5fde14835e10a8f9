package app.reflect;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;

import app.async.TaskType;
import app.async.TrackedTask;
import app.settings.api.SettingsReader;

/**
 * Small shared checks and helpers: argument checks, declared-field lookup, API level tests,
 * dp conversion, push logging and named lightweight tasks.
 */
public final class TraceUtils {

    private TraceUtils() {
    }

    /**
     * Returns obj, or throws NullPointerException with message when it is null.
     */
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /**
     * Throws IllegalArgumentException with message when expression is false.
     */
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Finds a field declared by clazz or one of its superclasses and makes it accessible. Returns
     * null when no class in the hierarchy declares it.
     */
    public static Field getDeclaredField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    /** True on API 23 (M) and later. */
    public static boolean isApiAbove23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** True on API 23 (M) and later. */
    public static boolean isApi23OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** True on API 28 (P) and later, or on the preview of API 28. */
    public static boolean isApi28OrPreview() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && Build.VERSION.PREVIEW_SDK_INT > 0);
    }

    /** True on API 29 (Q) and later, or on the preview of API 29. */
    public static boolean isApi29OrPreview() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && Build.VERSION.PREVIEW_SDK_INT > 0);
    }

    /** Converts dp to whole pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** Reads a boolean setting from a migration source. */
    public static boolean getBooleanFlag(SettingsReader reader, String key) {
        return reader.getBoolean(key);
    }

    /** Logs a push message at debug level. */
    public static void logPush(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Wraps runnable as a named task for the lightweight executor.
     */
    public static TrackedTask newLightWeightThread(final String name, final Runnable runnable) {
        return new TrackedTask() {
            @Override
            public TaskType getPriority() {
                return TaskType.LIGHT_WEIGHT;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public void run() {
                runnable.run();
            }
        };
    }
}

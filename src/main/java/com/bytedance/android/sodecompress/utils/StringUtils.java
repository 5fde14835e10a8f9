package com.bytedance.android.sodecompress.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StringUtils {
    private StringUtils() {
    }

    /** The throwable's stack trace as printStackTrace writes it; "" for null. */
    public static String stacktrace2string(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}

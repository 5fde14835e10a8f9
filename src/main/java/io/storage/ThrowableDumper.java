package io.storage;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns throwables into the stack text that crash and audit reports carry.
 */
public class ThrowableDumper {

    /**
     * The full stack trace of throwable, causes included, as printStackTrace writes it; "" for
     * null.
     */
    public static String dump(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}

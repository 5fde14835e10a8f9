package io.storage;

import com.bytedance.crash.util.NativeTools;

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

    /** True when an OutOfMemoryError is throwable or one of its first 20 causes. */
    public static boolean isOutOfMemory(Throwable throwable) {
        for (int depth = 0; throwable != null && depth <= 20; depth++, throwable = throwable.getCause()) {
            if (throwable instanceof OutOfMemoryError) {
                return true;
            }
        }
        return false;
    }

    /** Prints the stack trace of throwable, causes included, to writer. */
    public static void printStack(Throwable throwable, PrintWriter writer) {
        throwable.printStackTrace(writer);
    }

    /** Writes the stack text of throwable to an open native write buffer. */
    public static void writeStack(Throwable throwable, int buffer) {
        NativeTools.OooOO0O().Oooo0(buffer, dump(throwable));
    }
}

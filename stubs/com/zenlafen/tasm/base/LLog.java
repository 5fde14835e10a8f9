// Stand-in for the log facade of the Lynx engine (com.zenlafen.tasm here; not served by any
// registry): the engine writes its log lines through the printer the host installs (OooO00o);
// before one is installed they go to android.util.Log.
package com.zenlafen.tasm.base;

import android.util.Log;

public final class LLog {
    /** Where the engine's log lines go. */
    public interface Printer {
        void log(int level, String tag, String msg);
    }

    /** The lowest level that is written (android.util.Log levels; 4 = INFO). */
    public static int OooO00o = Log.INFO;

    private static volatile Printer printer;

    private LLog() {
    }

    /** Installs the printer the engine's log lines go to; null goes back to android.util.Log. */
    public static void OooO00o(Printer logPrinter) {
        printer = logPrinter;
    }

    /** Writes msg under tag at level, when level is at least OooO00o. */
    public static void OooO0OO(int level, String tag, String msg) {
        if (level < OooO00o) {
            return;
        }
        Printer current = printer;
        if (current != null) {
            current.log(level, tag, msg);
        } else {
            Log.println(level, tag, msg);
        }
    }
}

// Stand-in for the trace helper of the Lynx engine (com.zenlafen.tasm here; not served by any
// registry): its callers mark a begin (OooO00o) and an end (OooO0OO) around a drawing step. This
// forwards the pair to the platform's android.os.Trace sections.
package com.zenlafen.tasm.base;

import android.os.Trace;

public class TraceEvent {

    /** Begins a trace section named name; tag selects the trace category and is not used here. */
    public static void OooO00o(long tag, String name) {
        Trace.beginSection(name);
    }

    /** Ends the section that the matching OooO00o began. */
    public static void OooO0OO(long tag, String name) {
        Trace.endSection();
    }
}

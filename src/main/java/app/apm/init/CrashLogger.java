/*
 * Crash callback that logs one error line under tag NpthManager. The line is the crash type's
 * name, then "Crash : ", then the message.
 */
package app.apm.init;

import com.bytedance.android.pi.log.PiLog;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICrashCallback;

import kotlin.jvm.internal.Intrinsics;

public final class CrashLogger implements ICrashCallback {
    public static final CrashLogger INSTANCE = new CrashLogger();

    @Override
    public final void onCrash(CrashType type, String msg, Thread thread) {
        // A null type throws before anything is logged. A null msg is appended as the text null.
        Intrinsics.checkNotNullParameter(type, "type");
        StringBuilder sb = new StringBuilder();
        sb.append(type.getName());
        sb.append("Crash : ");
        sb.append(msg);
        PiLog.e("NpthManager", sb.toString());
    }
}

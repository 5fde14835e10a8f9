package app.audit;

import android.app.AppOpsManager;
import android.util.SparseArray;

import java.lang.reflect.Method;

/**
 * Names of the app-op codes that privilege events carry: the platform's own ops by the
 * platform's name, the audit's extended ops (500 and up) from its own table.
 */
public final class PermissionNames {
    public static final SparseArray<String> EXTENDED = new SparseArray<>();

    static {
        EXTENDED.put(500, "android:clipboard");
    }

    private PermissionNames() {
    }

    /** The op's name, e.g. "android:coarse_location" for 0; the code itself when unknown. */
    public static String getName(int opcode) {
        String name = EXTENDED.get(opcode);
        if (name != null) {
            return name;
        }
        try {
            Method opToName = AppOpsManager.class.getMethod("opToName", int.class);
            Object result = opToName.invoke(null, opcode);
            if (result != null) {
                return result.toString();
            }
        } catch (Throwable ignored) {
            // The platform method is hidden; without it the code stands for itself.
        }
        return String.valueOf(opcode);
    }
}

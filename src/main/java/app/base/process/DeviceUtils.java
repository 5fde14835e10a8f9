package app.base.process;

import android.content.Context;
import android.text.TextUtils;

import app.event.AppEvent;
import utils.ProcessInfo;

/**
 * Which of the app's processes this is. The push setup names the current process once
 * (currentProcessName); until then it is looked up.
 */
public class DeviceUtils {

    public static volatile String currentProcessName;
    /**
     * Whether this is the main process, once known; null until the first check.
     */
    public static volatile Boolean cachedIsMainProcess;

    public static String getCurProcessName(Context context) {
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        return ProcessInfo.getProcessName(context);
    }

    public static boolean isMainProcess(Context context) {
        Boolean cached = cachedIsMainProcess;
        if (cached == null) {
            String name = getCurProcessName(context);
            cached = name != null && name.equals(context.getPackageName());
            cachedIsMainProcess = cached;
        }
        return cached;
    }

    /**
     * The smp process, as app.push.util.DeviceUtils tells the process kinds apart.
     */
    public static boolean isSmpProcess(Context context) {
        return app.push.util.DeviceUtils.getProcessEvent(getCurProcessName(context)) == AppEvent.SMP;
    }

    /**
     * The keeper process: "<package>:keeper".
     */
    public static boolean isKeeperProcess(Context context) {
        String name = getCurProcessName(context);
        return name != null && name.endsWith(":keeper");
    }
}

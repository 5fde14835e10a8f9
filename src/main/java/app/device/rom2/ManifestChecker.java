package app.device.rom2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks that the host manifest declares what a push SDK needs: permissions, services and
 * receivers. Each mismatch is logged and makes the result false.
 */
public class ManifestChecker {
    /** Providers declared in the manifest, read once by the provider check. */
    public static volatile List<ProviderInfo> providerInfos;

    public static boolean checkPermissions(Context context, String logTag, String sdkName, List<String> permissions) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            BdPushLog.logError(logTag, sdkName + " package not found: " + e.getMessage());
            return false;
        }
        List<String> declared = packageInfo.requestedPermissions == null
                ? new ArrayList<String>() : Arrays.asList(packageInfo.requestedPermissions);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!declared.contains(permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            BdPushLog.logError(logTag, sdkName + " need permission(s) " + missing + " in AndroidManifest.xml");
            return false;
        }
        return true;
    }

    /** Services: same as {@link #checkServices}. */
    public static boolean checkComponents(Context context, String logTag, String sdkName, List<ComponentInfo2> required) {
        return checkServices(context, logTag, sdkName, required);
    }

    public static boolean checkServices(Context context, String logTag, String sdkName, List<ComponentInfo2> required) {
        PackageInfo packageInfo = getPackageInfo(context, logTag, sdkName, PackageManager.GET_SERVICES | PackageManager.GET_DISABLED_COMPONENTS);
        return packageInfo != null && check(context, logTag, sdkName, required, packageInfo.services, false);
    }

    public static boolean checkReceivers(Context context, String logTag, String sdkName, List<ComponentInfo2> required) {
        PackageInfo packageInfo = getPackageInfo(context, logTag, sdkName, PackageManager.GET_RECEIVERS | PackageManager.GET_DISABLED_COMPONENTS);
        return packageInfo != null && check(context, logTag, sdkName, required, packageInfo.receivers, true);
    }

    private static PackageInfo getPackageInfo(Context context, String logTag, String sdkName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            BdPushLog.logError(logTag, sdkName + " package not found: " + e.getMessage());
            return null;
        }
    }

    private static boolean check(Context context, String logTag, String sdkName, List<ComponentInfo2> required,
                                 ComponentInfo[] declared, boolean receivers) {
        boolean result = true;
        List<ComponentInfo2> missing = new ArrayList<>();
        for (ComponentInfo2 component : required) {
            ComponentInfo found = null;
            if (declared != null) {
                for (ComponentInfo info : declared) {
                    if (TextUtils.equals(info.name, component.name)) {
                        found = info;
                        break;
                    }
                }
            }
            if (found == null) {
                missing.add(component);
                continue;
            }
            if (!TextUtils.isEmpty(component.processName) && !TextUtils.equals(component.processName, found.processName)) {
                BdPushLog.logError(logTag, sdkName + " " + component.name + " should be declared in process "
                        + component.processName + ", but now is " + found.processName);
                result = false;
            }
            if (!TextUtils.isEmpty(component.permission)) {
                String permission = found instanceof android.content.pm.ServiceInfo
                        ? ((android.content.pm.ServiceInfo) found).permission
                        : found instanceof android.content.pm.ActivityInfo ? ((android.content.pm.ActivityInfo) found).permission : null;
                if (!TextUtils.equals(component.permission, permission)) {
                    BdPushLog.logError(logTag, sdkName + " " + component.name + " need permission "
                            + component.permission + ", but now is " + permission);
                    result = false;
                }
            }
            if (component.intentFilters != null) {
                for (ComponentInfo2.ComponentIntentFilter filter : component.intentFilters) {
                    if (!matchesFilter(context, component.name, filter, receivers)) {
                        BdPushLog.logError(logTag, sdkName + " " + component.name + " lacks intent-filter " + filter);
                        result = false;
                    }
                }
            }
        }
        if (!missing.isEmpty()) {
            BdPushLog.logError(logTag, sdkName + " You should declare " + missing + " in AndroidManifest.xml");
            result = false;
        }
        return result;
    }

    /** Each action of the filter, with its categories, must resolve to the component. */
    private static boolean matchesFilter(Context context, String name, ComponentInfo2.ComponentIntentFilter filter, boolean receivers) {
        if (filter.actions == null) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        for (String action : filter.actions) {
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            if (filter.categories != null) {
                for (String category : filter.categories) {
                    intent.addCategory(category);
                }
            }
            List<ResolveInfo> resolved = receivers
                    ? packageManager.queryBroadcastReceivers(intent, 0)
                    : packageManager.queryIntentServices(intent, 0);
            boolean matched = false;
            if (resolved != null) {
                for (ResolveInfo info : resolved) {
                    ComponentInfo componentInfo = receivers ? info.activityInfo : info.serviceInfo;
                    if (componentInfo != null && TextUtils.equals(componentInfo.name, name)) {
                        matched = true;
                        break;
                    }
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }
}

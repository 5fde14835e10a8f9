/*
 * HookProcessor that guards installed-package queries. Filtering applies only while the
 * PrivateApiConfig settings have logged set. In that case the five listed query methods may be
 * reported as privilege events, and are then either passed to the real service or answered with
 * null. Other method names, a null config, or logged being false all proceed unchanged.
 */
package app.hook2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.ss.android.common.lib.AppLogNewUtils;

import app.audit.ClipboardModule;
import app.config3.PrivateApiConfig;
import privacy.hook.chain.HookChain;
import privacy.hook.chain.HookProcessor;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageListInterceptor implements HookProcessor {

    /**
     * Matched by exact method name through List.contains, so other overloads or methods with
     * similar names are not filtered.
     */
    public List<String> hiddenMethods;

    public PackageListInterceptor() {
        hiddenMethods = new ArrayList<>();
        hiddenMethods.add("getInstalledPackages");
        hiddenMethods.add("getInstalledApplications");
        hiddenMethods.add("getInstalledModules");
        hiddenMethods.add("getInstalledApplicationsAsUser");
        hiddenMethods.add("getInstalledPackagesAsUser");
    }

    @Override
    public Object intercept(HookChain chain) throws Throwable {

        Method method = chain.method;
        Object[] args = chain.args;
        PrivateApiConfig config = ClipboardModule.Holder.INSTANCE.config;
        if (config == null) {
            return chain.proceed(method, args);
        }
        // A config whose settings were never set throws rather than passing the call through.
        if (null == config.settings) {
            throw new RuntimeException("Builder int PrivateApiConfig have not init");
        }
        // With logged false, every call proceeds unfiltered.
        if (config.settings.logged) {
            String methodName = method.getName();
            if (!hiddenMethods.contains(methodName)) {
                return chain.proceed(method, args);
            }
            try {
                // Reporting is separate from the allow decision, so a call can be reported and
                // still allowed.
                if (SettingsUtil.getSchedulingConfig().allowReportCall) {
                    reportPrivilegeCall(methodName);
                }
                // All three checks must pass. For example, a query made while the app is in the
                // background gets null even when app-list requests are allowed.
                if (PrivateApiReportHelper.isAllowAgreementAndForeground()
                        && SettingsUtil.getSchedulingConfig().allowApplistRequest) {
                    return chain.proceed(method, args);
                }
            } catch (Exception e) {
                // any failure hides the package list
            }
            return null;
        } else {
            return chain.proceed(method, args);
        }
    }

    /**
     * Builds one JSON event and logs it as privilege_api_call. The event holds the method name, a
     * fixed "dangerous" level, the background flag, the top activity and its newest back-stack
     * fragment if there are any, and the stack at this point. A JSONException stops adding fields,
     * but the partial object is still sent.
     */
    public final void reportPrivilegeCall(String methodName) {
        JSONObject object = new JSONObject();
        try {
            object.put("privilege_method", methodName);
            object.put("protection_level", "dangerous");
            object.put("in_background", !ActivityLifeObserver.getInstance().isForeground());
            WeakReference<Activity> activityWeakReference = ActivityLifeObserver.getInstance().getTopActivityRef();
            Activity activity = null;
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                object.put("top_activity", activity.getComponentName());
                FragmentManager fm = activity.getFragmentManager();
                int count = fm.getBackStackEntryCount();
                if (count > 0) {
                    // count - 1 is the newest back-stack entry. With an empty stack, no
                    // top_fragment is added.
                    FragmentManager.BackStackEntry fragment = fm.getBackStackEntryAt(count - 1);
                    object.put("top_fragment", fragment.getName());
                }
            }
            // A new Throwable records the current stack, which includes the code that called the
            // package query.
            object.put("stacktrace", Log.getStackTraceString(new Throwable()));
        } catch (JSONException e) {
            // report whatever was collected
        }
        AppLogNewUtils.onEventV3("privilege_api_call", object);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}

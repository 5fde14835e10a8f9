/*
 * Replaces the process's ActivityThread instrumentation with this subclass, which keeps the
 * previous instance in mOrigin and forwards lifecycle calls to it, or to super when none was
 * saved. Outgoing starts pass through wrapIntent. Intents for plugins that are not yet ready are
 * sent to PluginLoaderActivity. Intents that only the plugin package manager can resolve are sent
 * to a stub activity, with target and stub ActivityInfo extras attached. Later lifecycle callbacks
 * read those extras back to report create, new-intent and destroy events to the plugin activity
 * manager, and callActivityOnCreate patches resources, package manager, package names, theme and
 * application before forwarding. The execStartActivity overloads call only mOrigin, so they depend
 * on onHookInstall having run first.
 */
package com.bytedance.mira.hook.delegate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.Process;
import android.text.TextUtils;

import com.bytedance.mira.core.PluginClassLoader;
import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.stub.PluginLoaderActivity;

import app.net.probe.PluginInstallUtils;
import app.broadcast.ContextHolder;
import app.broadcast.ReceiverRegistry;
import app.core.plugin.hook.HookInstaller;
import app.core.plugin.hook.HookManager;
import app.core.plugin.hook.hooks.ActivityStartHook;
import app.core.plugin.hook.hooks.HookConstants;
import app.plugin.install.PluginClassLoaderManager;
import app.plugin.install.PluginManager;
import app.broadcast.ipc.ApplicationThreadStub;
import app.broadcast.ipc.PluginActivityManagerLoader;
import app.timing.ErrorLogger;
import app.plugin.pm.PluginPackageManagerClient;
import app.reflect.AssetPathUtils;
import app.reflect.FieldUtils;
import app.reflect.MethodUtils;
import app.reflect.TraceUtils;
import plugin.resources.ResourcesManager;
import app.runtime.ActivityThreadHelper;
import app.runtime.PluginCompat;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Implements HookInstaller so it can be installed through onHookInstall. After installation it
 * becomes the object ActivityThread calls for every activity and application lifecycle step in the
 * process.
 */
public class MiraInstrumentation extends Instrumentation implements HookInstaller {
    /**
     * Application-thread stub created once per instance and reported to the plugin activity
     * manager in callApplicationOnCreate, together with the process name and pid.
     */
    private ApplicationThreadStub mAppThread = new ApplicationThreadStub();
    /**
     * The instrumentation that ActivityThread held before onHookInstall swapped this one in. It
     * stays null until then, or when the swap fails. Lifecycle callbacks fall back to super while
     * it is null.
     */
    private Instrumentation mOrigin;

    /**
     * Runs only for activities launched through the stub path in wrapIntent. It reads the target
     * and stub ActivityInfo extras, copies the target's orientation and tells the plugin activity
     * manager which stub now hosts which target. It returns silently when there is no intent or
     * either extra is missing.
     */
    private void createProcessRecord(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        ActivityInfo targetActivityInfo = null;
        ActivityInfo stubActivityInfo = null;
        // Reading one extra unparcels the whole extras bundle, so a Parcelable class this loader
        // cannot find makes the read throw, typically as BadParcelableException.
        try {
            targetActivityInfo = intent.getParcelableExtra("target_activityinfo");
            stubActivityInfo = intent.getParcelableExtra("stub_activityinfo");
        } catch (Throwable e) {
            // Clearing the bundle's mParcelledData through reflection drops the unreadable parcel,
            // so later reads of the extras do not throw again. If that reflection fails, the
            // extras are replaced with an empty Bundle. In every failure case both infos stay
            // null, and the method returns at the null check below.
            if (e instanceof BadParcelableException) {
                try {
                    Object extras = FieldUtils.getFieldValue(intent, "mExtras");
                    FieldUtils.setFieldValue(extras, "mParcelledData", null);
                } catch (Throwable e2) {
                    intent.replaceExtras(new Bundle());
                }
            } else {
                intent.replaceExtras(new Bundle());
            }
        }
        if (targetActivityInfo == null || stubActivityInfo == null) {
            return;
        }
        // An orientation the stub already requests is kept; otherwise the target's declared
        // orientation is applied.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && targetActivityInfo.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            activity.setRequestedOrientation(targetActivityInfo.screenOrientation);
        }
        // A failure to notify the plugin activity manager is logged and not rethrown, so activity
        // creation continues without the record.
        try {
            PluginActivityManagerLoader.getPluginActivityManager()
                    .activityCreated(stubActivityInfo, targetActivityInfo);
        } catch (Exception e3) {
            ErrorLogger.logError("mira/pam",
                    "PluginActivityManager activityCreated failed.", e3);
        }
    }

    /**
     * Points the saved-state bundle, and its nested "android:viewHierarchyState" bundle, at this
     * class's loader so Parcelables they contain can be unparcelled during restore. Deeper nested
     * bundles are not touched, and a null bundle does nothing.
     */
    private void ensureSavedInstanceStateLegal(Bundle bundle) {
        if (bundle != null) {
            ClassLoader loader = this.getClass().getClassLoader();
            ClassLoader parcelClassLoader = bundle.getClassLoader();
            if (loader != parcelClassLoader) {
                bundle.setClassLoader(loader);
            }
            Bundle viewStatesBundle = bundle.getBundle("android:viewHierarchyState");
            if (viewStatesBundle != null && loader != viewStatesBundle.getClassLoader()) {
                viewStatesBundle.setClassLoader(loader);
            }
        }
    }

    /**
     * Wraps a class-lookup failure in a new ClassNotFoundException whose message names the
     * loader's parent. When that parent is a MiraClassLoader, it also lists every registered
     * plugin class loader. The original exception is kept as the cause.
     */
    private ClassNotFoundException getActivityClassNotFoundException(ClassLoader classLoader, ClassNotFoundException ex) {
        StringBuilder sb = CommonUtils.buildTwoStrings("\n", "classLoader.parent = ");
        sb.append(classLoader.getParent());
        sb.append("\n");

        if (classLoader.getParent() instanceof MiraClassLoader) {
            java.util.Collection<PluginClassLoader> values = PluginClassLoaderManager.classLoaders.values();
            for (PluginClassLoader pluginClassLoader : values) {
                sb.append("pluginClassLoader:").append(pluginClassLoader).append("\n");
            }
        }
        return new ClassNotFoundException(sb.toString(), ex);
    }

    /**
     * Resolves the plugin package in this order: the explicit "plugin_package_name" extra, then
     * the component's package, then the intent's package. For example, an intent with component
     * com.a/.Main and no extra yields "com.a". The result may be null when none of these is set.
     */
    private String getPluginPackageName(Intent intent) {
        String pluginPackageName = intent.getStringExtra("plugin_package_name");
        if (!TextUtils.isEmpty(pluginPackageName)) {
            return pluginPackageName;
        }
        if (intent.getComponent() != null) {
            return intent.getComponent().getPackageName();
        }
        return intent.getPackage();
    }

    /**
     * A SecurityException raised inside the reflectively invoked start is rethrown unwrapped, so
     * callers see the same exception type as a normal start. When the intent has
     * "start_only_for_android" set, any other error is wrapped and thrown. Otherwise it is only
     * logged, and the calling execStartActivity returns null as if the start had succeeded.
     */
    private void handleException(Intent intent, Exception e) {
        if (e instanceof InvocationTargetException) {
            Throwable targetE = ((InvocationTargetException) e).getTargetException();
            if (targetE instanceof SecurityException) {
                throw (SecurityException) targetE;
            }
        }
        boolean isOnlyForAndroid = intent.getBooleanExtra("start_only_for_android", false);
        if (isOnlyForAndroid) {
            throw new RuntimeException(e);
        } else {
            ErrorLogger.logError("mira/activity", "MiraInstrumentation execStartActivity error.", e);
        }
    }

    /**
     * Returns true for the host's own package without consulting the plugin package manager. For
     * any other package, the plugin package manager decides whether the package shares resources
     * with the host.
     */
    private boolean shareResources(String packageName) {
        Objects.requireNonNull(ReceiverRegistry.getInstance());
        String hostPackageName = ContextHolder.context.getPackageName();
        if (hostPackageName.equals(packageName)) {
            return true;
        }
        boolean shareResources = PluginPackageManagerClient.shareResources(packageName);
        return shareResources;
    }

    /**
     * When the system package manager cannot find the activity's component, and this is a plugin
     * process, this loads each plugin whose package name or sub-package names prefix the activity
     * class name. Null plugins and plugins whose lifeState is 8 are skipped. With a plugin package
     * com.p, the class com.p.ui.Main matches, while com.pa.Main does not, because the prefix
     * includes the trailing dot.
     */
    private void supplementActivityInfoNotFound(Activity activity) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            ComponentName componentName = activity.getComponentName();
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            if (PluginCompat.isPluginProcess(ContextHolder.context)) {
                ComponentName componentName = activity.getComponentName();
                String activityClassName = componentName.getClassName();
                PluginClassLoaderManager classLoaderManager = PluginManager.getInstance().classLoaderManager;
                Objects.requireNonNull(classLoaderManager);
                // Load each plugin whose packages may contain the activity class
                for (Plugin plugin : PluginManager.getInstance().getAllPlugins()) {
                    if (plugin != null && plugin.lifeState != 8) {
                        String pluginPackageName = plugin.packageName;
                        if (activityClassName.startsWith(pluginPackageName + ".")) {
                            classLoaderManager.ensurePluginLoaded(pluginPackageName);
                            // A match on the main package name is enough, so the sub-package names
                            // are not checked. The sub-package loop below does not stop at its
                            // first match either.
                            continue;
                        }
                        Iterator iterator = plugin.subPackageNames.iterator();
                        while (iterator.hasNext()) {
                            if (activityClassName.startsWith((String) iterator.next() + ".")) {
                                classLoaderManager.ensurePluginLoaded(pluginPackageName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Activities reporting a package other than the host's only get their base context's external
     * directories adjusted. Host-package activities whose mApplication differs from the host
     * application get that field overwritten with the host application.
     */
    private void updateActivityApplication(Activity activity) {
        String packageName = activity.getPackageName();
        if (!TextUtils.equals(packageName, ContextHolder.context.getPackageName())) {
            Context context = activity.getBaseContext();
            PluginInstallUtils.hackExternalDirs(context);
        } else {
            Application subApp = activity.getApplication();
            Context hostApp = ContextHolder.context;
            if (subApp != hostApp) {
                try {
                    FieldUtils.setFieldValue(activity, "mApplication", hostApp);
                } catch (Exception e) {
                    // When the helper fails, the field is looked up on Activity itself and set
                    // directly. If the field cannot be found, the activity keeps its own
                    // application. An IllegalAccessException here aborts creation as a
                    // RuntimeException.
                    Field appField = FieldUtils.findField(Activity.class, "mApplication");
                    if (appField != null) {
                        try {
                            appField.set(activity, ContextHolder.context);
                        } catch (IllegalAccessException iex) {
                            throw new RuntimeException(iex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the mPM field of three package managers to ActivityThread's static sPackageManager: the
     * activity's, its application's and its base context's. Calls made through any of them then
     * reach the same underlying manager. The fields are set one after another, so if a later set
     * fails, the earlier ones stay applied. The failure is logged only.
     */
    private void updateActivityPM(Activity activity) {
        try {
            Object sPackageManager = ActivityThreadHelper.getCurrentActivityThread();
            sPackageManager = FieldUtils.getFieldValue(sPackageManager, "sPackageManager");

            Object origin = activity.getPackageManager();
            origin = activity.getApplication().getPackageManager();
            origin = activity.getBaseContext().getPackageManager();

            FieldUtils.setFieldValue(activity.getPackageManager(), "mPM", sPackageManager);
            FieldUtils.setFieldValue(activity.getApplication().getPackageManager(), "mPM", sPackageManager);
            FieldUtils.setFieldValue(activity.getBaseContext().getPackageManager(), "mPM", sPackageManager);
        } catch (Exception e) {
            ErrorLogger.logError("mira/activity", "MiraInstrumentation updateActivityPM failed.", e);
        }
    }

    /**
     * For contexts whose package differs from the host's, rewrites the ContentResolver's
     * mPackageName to the host package. Null contexts and host-package contexts are left alone.
     * Only IllegalAccessException is caught here.
     */
    private void updateContentResolverPkgName(Context context) {
        String pkg = ContextHolder.context.getPackageName();
        if (context != null && !TextUtils.equals(context.getPackageName(), pkg)) {
            try {
                Object contentResolver = FieldUtils.getFieldValue(context, "mContentResolver");
                FieldUtils.setFieldValue(contentResolver, "mPackageName", pkg);
            } catch (IllegalAccessException e) {
                ErrorLogger.logError("mira", "MiraInstrumentation updateContentResolverPkgName failed.", e);
            }
        }
    }

    /**
     * Same rule as updateContentResolverPkgName, but applied to the context's own mOpPackageName
     * field.
     */
    private void updateContextImplOpPackageName(Context context) {
        String pkg = ContextHolder.context.getPackageName();
        if (context != null && !TextUtils.equals(context.getPackageName(), pkg)) {
            try {
                FieldUtils.setFieldValue(context, "mOpPackageName", pkg);
            } catch (IllegalAccessException e) {
                String message = "MiraInstrumentation updateContextImplOpPackageName failed.";
                ErrorLogger.logError("mira", message, e);
            }
        }
    }

    /**
     * For activities whose ApplicationInfo belongs to a plugin, looks up the activity's declared
     * ActivityInfo through the plugin package manager and applies its theme. Activities of the
     * host package keep their current theme.
     */
    private void updatePluginActivityTheme(Activity activity, ApplicationInfo appInfo) {
        Context hostContext = ContextHolder.context;
        String hostPackageName = hostContext.getPackageName();
        if (appInfo != null && !TextUtils.equals(hostPackageName, appInfo.packageName)) {
            String activityClassName = activity.getClass().getName();
            String activityPkg = activity.getPackageName();
            ComponentName component = new ComponentName(activityPkg, activityClassName);
            ActivityInfo activityInfo = PluginPackageManagerClient.getActivityInfo(component, 1);
            if (activityInfo != null) {
                // ActivityInfo.getThemeResource falls back to applicationInfo.theme when the
                // activity declares no theme. That is why the plugin's ApplicationInfo is filled
                // in before the call.
                if (activityInfo.applicationInfo == null) {
                    activityInfo.applicationInfo = appInfo;
                }
                int themeResId = activityInfo.getThemeResource();
                activity.setTheme(themeResId);
            }
        }
    }

    /**
     * Returns one of three intents. A PluginLoaderActivity intent when the plugin is not installed
     * or has no loaded info. The caller's intent when the host can resolve it, or when nothing
     * else applies. A stub-activity intent when only the plugin package manager resolves it and a
     * stub is available.
     */
    private Intent wrapIntent(Object startFrom, Intent intent, int requestCode) {
        boolean needHookActivity = false;

        // Intents flagged "start_only_for_android" are never treated as plugin starts.
        if (intent != null && !intent.getBooleanExtra("start_only_for_android", false)) {
            String pluginPackageName = getPluginPackageName(intent);
            if (PluginPackageManagerClient.isPluginPackage(pluginPackageName)) {
                HookManager hookManager = HookManager.getInstance();
                Objects.requireNonNull(hookManager);
                // The synchronized check on installedHooks installs ActivityStartHook at most once
                // per process. A new instance is still created on every call, but its class is the
                // only thing checked.
                ActivityStartHook activityStartHook = new ActivityStartHook();
                // Install the hook only once per hook class
                synchronized (hookManager.installedHooks) {
                    if (!hookManager.installedHooks.contains(activityStartHook.getClass())) {
                        activityStartHook.onHookInstall();
                        hookManager.installedHooks.add(activityStartHook.getClass());
                    }
                }
                if (!PluginPackageManagerClient.isPluginInstalled(pluginPackageName) || !PluginManager.getInstance().hasPluginInfo(pluginPackageName)) {
                    needHookActivity = true;
                }
            }
        }
        // The loader activity carries the original intent, the request code and the plugin
        // package, so it can finish loading the plugin and then perform the real start.
        if (needHookActivity) {
            Intent actIntent = new Intent(ContextHolder.context, PluginLoaderActivity.class);
            actIntent.putExtra("target_intent", intent);
            actIntent.putExtra("request_code", requestCode);
            actIntent.putExtra("plugin_package_name", getPluginPackageName(intent));
            return actIntent;
        }

        // Any intent the host's own package manager resolves to at least one activity is returned
        // unchanged and unmarked.
        List<ResolveInfo> resolveList = ContextHolder.context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveList != null && resolveList.size() > 0) {
            return intent;
        }

        // The marker extra is added even when no stub is found further down, so the returned
        // intent shows it went through this path.
        if (intent != null) {
            intent.putExtra("miraInstrumentationHasWrapIntent", true);
        }
        if (intent == null || intent.getBooleanExtra("start_only_for_android", false)) {
            return intent;
        }
        // Only the first plugin resolve result is used. The target and stub infos go both on the
        // original intent, nested as "target_intent", and on the stub intent. createProcessRecord
        // can then read them from whichever intent the launched activity holds.
        resolveList = PluginPackageManagerClient.queryIntentActivities(intent, 0);
        if (resolveList != null && resolveList.size() > 0) {
            ActivityInfo targetInfo = resolveList.get(0).activityInfo;
            if (targetInfo != null) {
                ActivityInfo stubInfo = PluginActivityManagerLoader.selectStubActivity(targetInfo);
                if (stubInfo != null) {
                    intent.putExtra("target_activityinfo", targetInfo);
                    intent.putExtra("stub_activityinfo", stubInfo);
                    Intent newIntent = new Intent();
                    newIntent.setClassName(stubInfo.packageName, stubInfo.name);
                    // Copying the flags keeps the caller's launch behaviour, such as new-task or
                    // clear-top, on the stub start.
                    newIntent.setFlags(intent.getFlags());
                    newIntent.putExtra("target_intent", intent);
                    newIntent.putExtra("target_activityinfo", targetInfo);
                    newIntent.putExtra("stub_activityinfo", stubInfo);

                    ApplicationInfo appInfo = stubInfo.applicationInfo;
                    // The builder starts with the current time and this pid, separated by '#'. The
                    // host process name, a '#' and the stub's process name are then handed to
                    // CommonUtils.appendThreeReturn to form stub_createinfo. The stub's process
                    // name is empty when it has no ApplicationInfo.
                    String targetProcessName = appInfo != null ? appInfo.processName : "";
                    StringBuilder extraBuilder = new StringBuilder().append(System.currentTimeMillis())
                            .append("#").append(Process.myPid()).append("#");
                    String extra = CommonUtils.appendThreeReturn(extraBuilder,
                            ContextHolder.context.getApplicationInfo().processName,
                            "#", targetProcessName);
                    newIntent.putExtra("stub_createinfo", extra);
                    newIntent.putExtra("miraInstrumentationHasWrapIntent", true);
                    return newIntent;
                }
            }
        }
        // Reached when the plugin package manager resolves nothing or no stub could be selected.
        // The intent is returned with only the marker extra added.
        return intent;
    }


    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        int originAssCounts = 0;
        // needHackRes is true for host-package activities and for plugins that share resources.
        // Only those get their resources replaced before and, if needed, after creation.
        boolean needHackRes = false;
        ApplicationInfo appInfo = activity.getApplicationInfo();
        if (appInfo != null) {
            needHackRes = shareResources(appInfo.packageName);
            if (needHackRes) {
                // Uses the ResourcesManager's asset manager when it has one, and falls back to the
                // application's assets otherwise.
                AssetManager assetManager = ResourcesManager.getInstance().getAssets();
                if (assetManager == null) {
                    assetManager = activity.getApplication().getAssets();
                }
                ResourcesManager.getInstance().updateActivityResources(activity, false, assetManager);
            }
        }

        // Every patch runs before the activity's own onCreate, so that code already sees the
        // redirected package manager, host package names, plugin theme and host application.
        updateActivityPM(activity);
        createProcessRecord(activity);
        Context baseContext = activity.getBaseContext();
        updateContextImplOpPackageName(baseContext);
        updateContentResolverPkgName(activity.getBaseContext());
        updatePluginActivityTheme(activity, appInfo);
        updateActivityApplication(activity);
        supplementActivityInfoNotFound(activity);

        // The activity's asset path count is captured before creation, for comparison with the
        // shared asset manager once onCreate has run.
        AssetManager curAssets = activity.getAssets();
        originAssCounts = AssetPathUtils.getAssetPathCount(curAssets);
        try {
            if (mOrigin != null) {
                mOrigin.callActivityOnCreate(activity, icicle);
            } else {
                super.callActivityOnCreate(activity, icicle);
            }
        } catch (RuntimeException e) {
            handleException(activity, e);
        }
        if (appInfo != null && needHackRes) {
            boolean diffCurAsset = false;
            AssetManager newAssetMgr = ResourcesManager.getInstance().getAssets();
            if (newAssetMgr == null) {
                newAssetMgr = activity.getApplication().getAssets();
            }
            // If the path count changed during creation, for example from 5 to 6, the activity's
            // resources are rebuilt from the current asset manager with the flag set to true.
            // Equal counts leave them as they are.
            int newAssCounts = AssetPathUtils.getAssetPathCount(newAssetMgr);
            if (newAssCounts != originAssCounts) {
                diffCurAsset = true;
            }
            if (diffCurAsset) {
                ResourcesManager.getInstance()
                        .updateActivityResources(activity, true, newAssetMgr);
            }
        }
        ResourcesManager resourcesManager = ResourcesManager.getInstance();
        Objects.requireNonNull(resourcesManager);
        // The latest created activity is held only weakly, so keeping the reference does not stop
        // a destroyed activity from being collected.
        resourcesManager.activityRef = new WeakReference<>(activity);
    }

    /**
     * Reports destruction to the plugin activity manager only for stub-hosted activities,
     * identified by both info extras being present. A reporting failure is logged, and the
     * activity is destroyed through the forwarding call either way.
     */
    @Override
    public void callActivityOnDestroy(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            ActivityInfo targetInfo = intent.getParcelableExtra("target_activityinfo");
            ActivityInfo stubInfo = intent.getParcelableExtra("stub_activityinfo");
            if (targetInfo != null && stubInfo != null) {
                try {
                    PluginActivityManagerLoader.getPluginActivityManager()
                            .activityDestroy(stubInfo, targetInfo);
                } catch (Exception e) {
                    ErrorLogger.logError("mira/pam",
                            "PluginActivityManager activityDestroy failed.", e);
                }
            }
        }
        if (mOrigin != null) {
            mOrigin.callActivityOnDestroy(activity);
        } else {
            super.callActivityOnDestroy(activity);
        }
    }

    /**
     * The infos come from the activity's current intent, not from the incoming one, because the
     * incoming intent need not carry them. The incoming intent is passed along for the manager to
     * record.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        Intent curIntent = activity.getIntent();
        if (curIntent != null) {
            ActivityInfo targetInfo = curIntent.getParcelableExtra("target_activityinfo");
            ActivityInfo stubInfo = curIntent.getParcelableExtra("stub_activityinfo");
            if (targetInfo != null && stubInfo != null) {
                try {
                    PluginActivityManagerLoader.getPluginActivityManager()
                            .activityOnNewIntent(stubInfo, targetInfo, intent);
                } catch (Exception e) {
                    ErrorLogger.logError("mira/pam",
                            "PluginActivityManager activityOnNewIntent failed.", e);
                }
            }
        }
        if (mOrigin != null) {
            mOrigin.callActivityOnNewIntent(activity, intent);
        } else {
            super.callActivityOnNewIntent(activity, intent);
        }
    }

    /**
     * Always calls super, never mOrigin. If the failure text mentions
     * UnsupportedOperationException, the activity's theme is reset through updateActivityThemeSafe
     * and the call is retried once. An exception from the retry propagates, and other failures are
     * rethrown unchanged.
     */
    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState) {
        try {
            super.callActivityOnPostCreate(activity, savedInstanceState);
        } catch (RuntimeException e) {
            String message = e.toString();
            if (message.contains("java.lang.UnsupportedOperationException")) {
                ResourcesManager.getInstance().updateActivityThemeSafe(activity);
                super.callActivityOnPostCreate(activity, savedInstanceState);
            } else {
                throw e;
            }
        }
    }

    /**
     * The class loader is fixed before super reads the bundle, so restoring state does not fail on
     * classes only this loader can find.
     */
    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        ensureSavedInstanceStateLegal(savedInstanceState);
        super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    /**
     * Same class-loader fix as the two-argument overload. The persistent-state bundle is passed
     * through unchanged.
     */
    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        ensureSavedInstanceStateLegal(savedInstanceState);
        super.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
    }

    /**
     * Gives the new application the same mPM redirect and package-name rewrites that activities
     * get. It then reports the application to the plugin activity manager with its process name,
     * pid and thread stub, and forwards. A failure in either the redirect or the report is logged,
     * and creation continues.
     */
    @Override
    public void callApplicationOnCreate(Application app) {
        try {
            Object currentActivityThread = ActivityThreadHelper.getCurrentActivityThread();
            Object sPackageManager = FieldUtils.getFieldValue(currentActivityThread, "sPackageManager");

            FieldUtils.setFieldValue(app.getPackageManager(), "mPM", sPackageManager);

        } catch (Exception e) {
            String text = "MiraInstrumentation callApplicationOnCreate hook pkgMgr failed. pkg = " + app.getPackageName();
            ErrorLogger.logError("mira/load", text, e);
        }
        updateContextImplOpPackageName(app.getBaseContext());
        updateContentResolverPkgName(app.getBaseContext());
        ApplicationInfo appInfo = app.getApplicationInfo();
        String processName = PluginCompat.getProcessName(app);
        int pid = Process.myPid();
        ApplicationThreadStub appThread = mAppThread;
        try {
            PluginActivityManagerLoader.getPluginActivityManager()
                    .applicationCreated(appInfo, processName, pid, appThread);
        } catch (Exception e) {
            ErrorLogger.logError("mira/pam",
                    "PluginActivityManager applicationCreated failed.", e);
        }
        if (mOrigin != null) {
            mOrigin.callApplicationOnCreate(app);
        } else {
            super.callApplicationOnCreate(app);
        }
    }

    /**
     * Rewrites the intent, then invokes mOrigin's method of identical signature through
     * reflection. It returns null whatever mOrigin produced. Errors go to the intent-based
     * handleException, which may rethrow, throw, or only log, depending on the intent.
     */
    @TargetApi(14)
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                            Activity target, Intent intent, int requestCode) {
        Intent newIntent = wrapIntent(target, intent, requestCode);
        try {
            Object[] argValues = {who, contextThread, token, target, newIntent, requestCode};
            Class<?>[] argTypes = {Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class};
            MethodUtils.invokeMethodWithTypes(mOrigin, "execStartActivity", argValues, argTypes);
        } catch (Exception e) {
            handleException(newIntent, e);
        }
        return null;
    }

    /**
     * Sets the receiver registry flag, then, in a plugin process, loads the class with the host
     * context's class loader instead of the supplied one. When TraceUtils.isApi28OrPreview() is
     * true, it instantiates the class directly through its no-argument constructor and does not
     * call super. In both branches, a missing class is reported with the loader details from
     * getActivityClassNotFoundException.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        ReceiverRegistry.getInstance().registered = true;
        ClassLoader currClassLoader = cl;
        if (PluginCompat.isPluginProcess(ContextHolder.context)) {
            currClassLoader = ContextHolder.context.getClassLoader();
        }
        if (TraceUtils.isApi28OrPreview()) {
            try {
                Class<?> clazz = currClassLoader.loadClass(className);
                return (Activity) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                throw getActivityClassNotFoundException(currClassLoader, e);
            }
        } else {
            try {
                return super.newActivity(currClassLoader, className, intent);
            } catch (ClassNotFoundException e) {
                throw getActivityClassNotFoundException(currClassLoader, e);
            }
        }
    }

    /**
     * When TraceUtils.isApi28OrPreview() is true, the class is loaded and created directly, and
     * attach(context) is called through reflection. If attach fails, the failure is logged and the
     * application is still returned.
     */
    @Override
    public Application newApplication(ClassLoader cl, String className, Context context)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        if (TraceUtils.isApi28OrPreview()) {
            Class<?> clazz = cl.loadClass(className);
            Application app = (Application) clazz.newInstance();
            try {
                MethodUtils.invokeMethod(app, "attach", context);
            } catch (Exception e) {
                String text = "MiraInstrumentation newApplication attach failed. pkg = " + context.getPackageName();
                ErrorLogger.logError("mira/load", text, e);
            }
            return app;
        } else {
            return super.newApplication(cl, className, context);
        }
    }

    /**
     * Treats the process as a plugin process when its name contains ":plugin" or matches any
     * regular expression in PluginCompat.processPatterns. A null name counts as not a plugin
     * process.
     */
    @Override
    public boolean onException(Object obj, Throwable e) {
        String processName = PluginCompat.getProcessName(ContextHolder.context);
        boolean isPluginProcess = false;
        if (processName != null) {
            if (processName.contains(":plugin")) {
                isPluginProcess = true;
            } else {
                for (String processPattern : PluginCompat.processPatterns) {
                    if (processName.matches(processPattern)) {
                        isPluginProcess = true;
                        break;
                    }
                }
            }
        }
        // A ClassCastException raised for an activity in a plugin process finishes the activity
        // and ends the whole process, so the return below only satisfies the signature.
        if (isPluginProcess && obj instanceof Activity) {
            String message = e.toString();
            if (message.contains("ClassCastException")) {
                ErrorLogger.logError("mira", "MiraInstrumentation activity start error.", e);
                Activity activity = (Activity) obj;
                activity.finish();
                Process.killProcess(Process.myPid());
                System.exit(1);
                return true;
            }
        }
        Objects.requireNonNull(ReceiverRegistry.getInstance());
        // Returning true tells the framework the exception was handled, so it is ignored. Any
        // other exception goes to super, which reports it as unhandled.
        if (e != null && e instanceof UndeclaredThrowableException) {
            return true;
        }
        return super.onException(obj, e);
    }

    /**
     * Reads ActivityThread's current instrumentation. If it is already a MiraInstrumentation,
     * nothing changes, so mOrigin never holds one and delegation cannot call back into this class.
     * Otherwise it is saved in mOrigin and replaced with this instance. A failure is logged and
     * leaves mOrigin null.
     */
    @Override
    public void onHookInstall() {
        try {
            Object currentActivityThread = ActivityThreadHelper.getCurrentActivityThread();
            Instrumentation instrumentation = (Instrumentation)
                    FieldUtils.getFieldValue(currentActivityThread, "mInstrumentation");
            if (!(instrumentation instanceof MiraInstrumentation)) {
                mOrigin = instrumentation;
                FieldUtils.setFieldValue(currentActivityThread, "mInstrumentation", this);
            }
        } catch (Exception e) {
            ErrorLogger.logError("mira/init", "MiraInstrumentation hook failed.", e);
        }
    }

    /**
     * Fragment variant of the start path: the same wrap, reflective call to mOrigin with Fragment
     * in the signature, and null result.
     */
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                            Fragment target, Intent intent, int requestCode) {
        Intent newIntent = wrapIntent(target, intent, requestCode);
        try {
            Object[] argValues = {who, contextThread, token, target, newIntent, requestCode};
            Class<?>[] argTypes = {Context.class, IBinder.class, IBinder.class, Fragment.class, Intent.class, int.class};
            MethodUtils.invokeMethodWithTypes(mOrigin, "execStartActivity", argValues, argTypes);
        } catch (Exception e) {
            handleException(newIntent, e);
        }
        return null;
    }

    /**
     * Adds diagnostics to failures raised while creating an activity. Every branch throws, and the
     * original exception is kept as the cause, or rethrown itself on the last branch.
     */
    private void handleException(Activity activity, RuntimeException e) {
        String message = e.toString();
        // Outside a plugin process, a NameNotFoundException is rethrown with a "WTF" prefix.
        // Inside one, the message gathers sPackageManager, both mPM values, the plugin's
        // ActivityInfo and each plugin's lifeState.
        if (message.contains("NameNotFoundException")) {
            if (!PluginCompat.isPluginProcess(ContextHolder.context)) {
                throw new RuntimeException("WTF: " + e.getMessage(), e);
            }
            // 尝试排查下packageManager
            try {
                Object sPackageManager = FieldUtils.getFieldValue(ActivityThreadHelper.getCurrentActivityThread(), "sPackageManager");
                PackageManager aPackageManager = activity.getPackageManager();
                Object sPackageManagerMPm = FieldUtils.getFieldValue(sPackageManager, "mPM");
                Object aPackageManagerMPm = FieldUtils.getFieldValue(aPackageManager, "mPM");

                int hookFlag = HookConstants.hookFlag;
                ActivityInfo activityInfo = PluginPackageManagerClient.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);

                StringBuilder sb = new StringBuilder("[");
                for (Plugin plugin : PluginManager.getInstance().getAllPlugins()) {
                    sb.append(plugin.packageName).append(":").append(plugin.lifeState).append(" ");
                }
                sb.append("]");

                String log = "currentActivityThread sPackageManager = " + sPackageManager
                        + " activity packageManager = " + aPackageManager
                        + " sPackageManager mPM = " + sPackageManagerMPm
                        + " activity mPM=" + aPackageManagerMPm
                        + " pmProxy = " + null
                        + " activityInfo = " + activityInfo
                        + " pluginInfo = " + sb.toString();
                // This RuntimeException is itself caught by the handler below. The caller
                // therefore receives a "WTF CATCH: " message built from it, with the original
                // exception as the cause.
                throw new RuntimeException("WTF: " + log, e);
            } catch (Exception e1) {
                StringBuilder builder = new StringBuilder("WTF CATCH: ");
                String text = CommonUtils.appendExceptionMessage(e1, builder);
                throw new RuntimeException(text, e);
            }
        } else if ((message.contains("android.content.res.Resources") ||
                message.contains("Error inflating class") ||
                message.contains("java.lang.ArrayIndexOutOfBoundsException"))
                && !message.contains("OutOfMemoryError")) {
            StringBuilder sb = CommonUtils.buildTwoStrings("", " activity            assets: ");
            sb.append(AssetPathUtils.describeAssetPaths(activity.getAssets()));
            sb = CommonUtils.buildTwoStrings(sb.toString(), " activity resources  assets: ");
            sb.append(AssetPathUtils.describeAssetPaths(activity.getResources().getAssets()));
            sb = CommonUtils.buildTwoStrings(sb.toString(), " activity contextImp assets: ");
            sb.append(AssetPathUtils.describeAssetPaths(activity.getBaseContext().getAssets()));

            sb = CommonUtils.buildTwoStrings(sb.toString(), " plugin application  assets: ");
            sb.append(AssetPathUtils.describeAssetPaths(activity.getApplication().getAssets()));
            sb = CommonUtils.buildTwoStrings(sb.toString(), " plugin application res assets: ");
            sb.append(AssetPathUtils.describeAssetPaths(activity.getApplication().getResources().getAssets()));

            sb = CommonUtils.buildTwoStrings(sb.toString(), " plugin application res == base#Res: ");
            sb.append(activity.getApplication().getResources() == activity.getApplication().getBaseContext().getResources());

            sb = CommonUtils.buildTwoStrings(sb.toString(), " application         assets: ");
            sb.append(AssetPathUtils.describeAssetPaths(ContextHolder.context.getAssets()));
            sb = CommonUtils.buildTwoStrings(sb.toString(), " application  res      assets: ");
            sb.append(AssetPathUtils.describeAssetPaths(ContextHolder.context.getResources().getAssets()));
            sb = CommonUtils.buildTwoStrings(sb.toString(), " application res == application#base#res ");
            sb.append(ContextHolder.context.getResources() == ((Application) ContextHolder.context).getBaseContext().getResources());
            throw new RuntimeException(sb.toString(), e);
        } else if (message.contains("You need to use a Theme.AppCompat theme")) {
            String log = "";
            try {
                Object themeId = FieldUtils.getFieldValue(activity, "mThemeId");
                Object themeRes = FieldUtils.getFieldValue(activity, "mThemeResource");
                log = String.format("themeId:0x%x themeResources:0x%x", themeId, themeRes);
            } catch (Exception ignore) {
            }
            throw new RuntimeException(log, e);
        } else {
            throw e;
        }
    }

    /**
     * Overload with an options Bundle, called with Activity as the target. The Bundle is passed
     * through unchanged to mOrigin's matching signature.
     */
    @Override
    @TargetApi(16)
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                            Activity target, Intent intent, int requestCode,
                                            Bundle options) {
        Intent newIntent = wrapIntent(target, intent, requestCode);
        try {
            Object[] argValues = {who, contextThread, token, target, newIntent, requestCode, options};
            Class<?>[] argTypes = {Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class};
            MethodUtils.invokeMethodWithTypes(mOrigin, "execStartActivity", argValues, argTypes);
        } catch (Exception e) {
            handleException(newIntent, e);
        }
        return null;
    }

    /**
     * Fragment overload with options. It follows the same wrap, reflective call and error handling
     * as the other overloads.
     */
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                            Fragment target, Intent intent, int requestCode, Bundle options) {
        Intent newIntent = wrapIntent(target, intent, requestCode);
        try {
            Object[] argValues = {who, contextThread, token, target, newIntent, requestCode, options};
            Class<?>[] argTypes = {Context.class, IBinder.class, IBinder.class, Fragment.class, Intent.class, int.class, Bundle.class};
            MethodUtils.invokeMethodWithTypes(mOrigin, "execStartActivity", argValues, argTypes);
        } catch (Exception e) {
            handleException(newIntent, e);
        }
        return null;
    }

    /**
     * Overload whose target is a String. The String goes through wrapIntent, which does not read
     * it, and is then passed to mOrigin's String-typed signature.
     */
    @Override
    @TargetApi(23)
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                            String target, Intent intent, int requestCode, Bundle options) {
        Intent newIntent = wrapIntent(target, intent, requestCode);
        try {
            Object[] argValues = {who, contextThread, token, target, newIntent, requestCode, options};
            Class<?>[] argTypes = {Context.class, IBinder.class, IBinder.class, String.class, Intent.class, int.class, Bundle.class};
            MethodUtils.invokeMethodWithTypes(mOrigin, "execStartActivity", argValues, argTypes);
        } catch (Exception e) {
            handleException(newIntent, e);
        }
        return null;
    }
}

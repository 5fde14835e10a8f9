/*
 * Swaps the AssetManager behind live Resources objects through reflection, so that host code and
 * plugins that share resources all read the same assets, and then refreshes configuration and
 * themes. It walks framework internals, namely the current ActivityThread's activity records and
 * application list, to collect activities and applications whose package is the host's or for
 * which PluginPackageManagerClient.shareResources is true. updateActivityResources is the central
 * entry. For a stub activity it repoints every distinct Resources object at the new assets. For
 * any other activity it injects the host Resources into the base context and clears the activity's
 * own cached mResources. Theme rebuilds must run on the main thread, so the Safe variants post
 * through a main-looper Handler when called from elsewhere.
 */
package plugin.resources;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.CompatibilityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.bytedance.frameworks.plugin.core.res.MiraResourcesWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import app.net.probe.PluginInstallUtils;
import app.broadcast.ContextHolder;
import app.broadcast.ReceiverRegistry;
import app.timing.ErrorLogger;
import app.plugin.pm.PluginPackageManagerClient;
import app.reflect.FieldUtils;
import app.reflect.MethodUtils;
import app.reflect.TraceUtils;
import app.runtime.ActivityThreadHelper;

public class ResourcesManager {

    /**
     * Lazily created singleton using double-checked locking; volatile makes sure other threads see
     * a fully constructed instance.
     */
    public static volatile ResourcesManager instance;

    /**
     * Filled on the first getAssets call from the global context and returned unchanged after
     * that.
     */
    public volatile AssetManager assets;
    /**
     * Weak keys let tagged Resources be collected once nothing else holds them;
     * updateActivityResources tags only Resources that differ from the host ones.
     */
    public Map<Resources, String> resourceTags = new WeakHashMap<>();
    /**
     * Bound to the main looper in the constructor so theme updates posted from other threads run
     * on the main thread.
     */
    public Handler mainHandler;
    /**
     * An extra activity that collectActivities also considers, even when the ActivityThread
     * records do not list it.
     */
    public WeakReference<Activity> activityRef;

    public static final ResourcesManager getInstance() {
        if (instance == null) {
            synchronized (ResourcesManager.class) {
                if (instance == null) {
                    instance = new ResourcesManager();
                }
            }
        }
        return instance;
    }

    public ResourcesManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Points the given Resources, and the host Resources it may wrap, at the given AssetManager.
     */
    public final void replaceAssets(Resources resources, AssetManager assets) {
        // The identity check makes a repeated call with the same assets a no-op, which skips cache
        // clearing and the configuration refresh.
        if (resources.getAssets() == assets) {
            return;
        }

        reflectReplaceAssets(resources, assets);
        // A wrapper delegates to the host Resources it wraps, so the wrapped object must also
        // point at the new assets and drop its caches; otherwise lookups through it would still
        // hit the old assets.
        if (resources instanceof MiraResourcesWrapper){
            Resources hostResources = ((MiraResourcesWrapper)resources).getResources();
            reflectReplaceAssets(hostResources, assets);
            PluginInstallUtils.clearResourcesCaches(hostResources);
        }

        // Values cached from the old assets would otherwise outlive the swap.
        PluginInstallUtils.clearResourcesCaches(resources);

        //触发刷新
        resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
    }

    /**
     * Synchronized so that concurrent first calls read the context only once; later calls return
     * the cached value even if the context's assets change.
     */
    public synchronized AssetManager getAssets() {
        if (assets == null) {
            assets = ContextHolder.context.getAssets();
        }
        return assets;
    }

    public Resources getHostResources() {
        return ContextHolder.context.getResources();
    }

    /**
     * Works in three passes: read the records in ActivityThread.mActivities, pull each record's
     * activity field, then keep only those that pass isHostActivity. Failures are logged and leave
     * the result partial or empty rather than throwing. The HashSet drops duplicates, for example
     * when activityRef points at an activity already found in the records.
     */
    public final Set<Activity> collectActivities() {
        HashSet<Activity> activities = new HashSet<Activity>();
        ArrayList<Object> records = new ArrayList<Object>();
        ArrayList<Activity> collectedActivities = new ArrayList<Activity>();

        try {
            Object activityThread = ActivityThreadHelper.getCurrentActivityThread();
            Object activityRecords = FieldUtils.getFieldValue(activityThread, "mActivities");
            // The platform stores these records as either a HashMap or an ArrayMap; any other type
            // leaves records empty.
            if (activityRecords instanceof HashMap) {
                HashMap activityRecordMap = (HashMap) activityRecords;
                records.addAll(activityRecordMap.values());
            } else if (activityRecords instanceof ArrayMap) {
                ArrayMap activityRecordMap = (ArrayMap) activityRecords;
                records.addAll(activityRecordMap.values());
            }
        } catch (Exception e) {
            ErrorLogger.logError("mira/load",
                    "ActivityThreadHelper getActivityRecords failed.", e);
        }

        // A record whose activity field cannot be read is logged and skipped, and the remaining
        // records are still processed.
        for (Object record : records) {
            Activity activity = null;
            try {
                activity = (Activity) FieldUtils.getFieldValue(record, "activity");
            } catch (Exception e) {
                ErrorLogger.logError("mira/load",
                        "ActivityThreadHelper reflect activityRecord.activity failed, record = " + record, e);
            }
            if (activity != null) {
                collectedActivities.add(activity);
            }
        }

        for (Activity activity : collectedActivities) {
            if (isHostActivity(activity)) {
                activities.add(activity);
            }
        }

        if (activityRef != null && activityRef.get() != null){
            Activity activity = activityRef.get();
            if (isHostActivity(activity)){
                activities.add(activity);
            }
        }

        return activities;
    }

    /**
     * Reads a static sCache list of weak references from a class loaded by name. Returns null when
     * the class or field is absent or sCache is null, so callers must handle null. Cleared
     * references are skipped, and an element of an unexpected type ends the loop with whatever was
     * collected so far.
     */
    public final List<ContextWrapper> collectContextWrappers() {
        List<ContextWrapper> contextWrappers = null;
        try {
            contextWrappers = null;
            Class<?> btiClass = Class.forName("g.b.f.s0");
            Object o = FieldUtils.readStaticField(btiClass, "sCache");
            if (o != null) {
                contextWrappers = new ArrayList<ContextWrapper>();

                try {
                    List<WeakReference<ContextWrapper>> cac = (List<WeakReference<ContextWrapper>>) o;
                    for (WeakReference<ContextWrapper> contextWrapperWeakReference : cac) {
                        if (contextWrapperWeakReference != null) {
                            ContextWrapper contextWrapper = contextWrapperWeakReference.get();
                            if (contextWrapper != null) {
                                contextWrappers.add(contextWrapper);
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }

        } catch (Exception e) {
        }

        return contextWrappers;
    }

    /**
     * Returns an empty list, never null, when mAllApplications cannot be read. Null applications
     * and those without an ApplicationInfo are skipped. Only the host package and packages that
     * share resources are kept.
     */
    public final List<Application> collectApplications() {
        List<Application> applications = new ArrayList<>();
        List<Application> collectedApplications = null;

        try {
            Object activityThread = ActivityThreadHelper.getCurrentActivityThread();
            //typemismatch will cause exception.
            collectedApplications = (List<Application>)FieldUtils.getFieldValue(activityThread, "mAllApplications");
        } catch (Throwable e) {
            ErrorLogger.logError("mira/load",
                    "ActivityThreadHelper getApplications failed.", e);
        }

        if (collectedApplications == null) {
            return applications;
        }
        // Iterates over a copy, so later changes to the framework's own list cannot disturb the
        // loop.
        collectedApplications = new ArrayList<>(collectedApplications);
        if (collectedApplications.size() > 0) {
            for (Application application : collectedApplications) {
                if (application != null) {
                    ApplicationInfo applicationInfo = application.getApplicationInfo();
                    if (applicationInfo != null) {
                        if (TextUtils.equals(applicationInfo.packageName, ContextHolder.context.getPackageName())) {
                            applications.add(application);
                        } else {
                            if (PluginPackageManagerClient
                                    .shareResources(applicationInfo.packageName)) {
                                applications.add(application);
                            }
                        }
                    }
                }
            }
        }

        return applications;
    }

    /**
     * Writes every field named mResources declared anywhere on the class chain, from the
     * activity's class up to but excluding Object, because more than one level may declare it.
     * Passing null clears them all; updateActivityResources does this and then reads
     * activity.getResources() again.
     */
    public final void replaceActivityResources(Activity activity, Resources resources) {
        Class<?> clazz = activity.getClass();
        do {
            try {
                Field fieldResources = clazz.getDeclaredField("mResources");
                if (fieldResources != null) {
                    FieldUtils.writeField(fieldResources, activity, resources);
                }
            } catch (NoSuchFieldException e) {
                //we ignore it as the field may exist in superclass.
            } catch (IllegalAccessException e) {
            }
            clazz = clazz.getSuperclass();
        } while (clazz != Object.class);
    }

    /**
     * Tries Resources.mAssets first and, if that fails, sets mAssets on the object held in
     * mResourcesImpl instead. Errors from both attempts are only logged, so on failure the
     * Resources keep their old assets and the caller carries on.
     */
    public final void reflectReplaceAssets(Resources resources, AssetManager assets) {
        try {
            Field f = FieldUtils.findField(Resources.class, "mAssets");
            f.set(resources, assets);
        } catch (Exception e) {
            try {
                Field fImpl = FieldUtils.findField(Resources.class, "mResourcesImpl");
                Object oldResourcesImpl = fImpl.get(resources);
                Field fAssets = FieldUtils.findField(oldResourcesImpl.getClass(), "mAssets");
                fAssets.set(oldResourcesImpl, assets);
            } catch (Exception e1) {
                ErrorLogger.logError("mira/load", "MiraResourcesManager reflectReplaceImpl", e1);
            }
        }
    }

    /**
     * Returns true for the host package or for any package that shares resources; a null
     * ApplicationInfo gives false.
     */
    public final boolean isHostActivity(Activity activity) {
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        if (applicationInfo != null) {
            if (TextUtils.equals(applicationInfo.packageName, ContextHolder.context.getPackageName())) {
                return true;
            }else{
                return PluginPackageManagerClient.shareResources(applicationInfo.packageName);
            }
        }
        return false;
    }

    /**
     * Copies configuration and display metrics from newResources into current, then calls a static
     * flush method on a class loaded by name. The method name depends on whether the SDK is below
     * P. Any failure is ignored.
     */
    public final void flushResources(Resources current, Resources newResources) {
        current.updateConfiguration(newResources.getConfiguration(), newResources.getDisplayMetrics());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                Class<?> resourcesManagerClass = null;
                resourcesManagerClass = Class.forName("g.b.a.s");
                MethodUtils.invokeStatic(resourcesManagerClass, "flush", current);
            } catch (Throwable e) {
                // flushing is best effort
            }
        } else {
            try {
                Class<?> resourcesManagerClass = null;
                resourcesManagerClass = Class.forName("g.b.a.s");
                MethodUtils.invokeStatic(resourcesManagerClass, "flushNougats", current);
            } catch (Throwable e) {
                // flushing is best effort
            }
        }
    }

    /**
     * A null newAssets returns at once and changes nothing.
     */
    public synchronized void updateActivityResources(Activity activity, boolean isStubActivity, AssetManager newAssets) {
        if (newAssets == null) {
            String msg = "MiraResourcesManager updateActivityResources, newAssetManager null, " + activity;
            return;
        }

        Objects.requireNonNull(ReceiverRegistry.getInstance());
        // Stub path: the activity keeps its own Resources objects, but each one is pointed at
        // newAssets.
        if (isStubActivity) {
            Resources activityResources = activity.getResources();
            if (activityResources.getAssets() != newAssets) {
                // A Resources whose class matches this name holds the real Resources in its
                // mResources field, and that inner object is the one that owns the assets. If the
                // read fails, the error is logged and the outer object is used as is.
                if (activityResources.getClass().getName().equals("g.b.f.u0")) {
                    try {
                        Object mResourcesObject = FieldUtils.getFieldValue(activityResources, "mResources");
                        activityResources = (Resources) mResourcesObject;
                    } catch (Exception e) {
                        ErrorLogger.logError("mira/install",
                                "MiraResourcesManager get android.support.v7.widget.TintResources mResources failed.", e);
                    }
                }

                // The base context, the unwrapped Resources and activity.getResources() can be
                // three different objects, so each one that differs is replaced. replaceAssets
                // returns early for any that already match.
                if (activity.getBaseContext().getResources() != activityResources) {
                    replaceAssets(activity.getBaseContext().getResources(), newAssets);
                }

                replaceAssets(activityResources, newAssets);

                if (activity.getResources() != activityResources) {
                    replaceAssets(activity.getResources(), newAssets);
                }
            }

            // Rebuilt after the swap so that theme attributes resolve against the new assets.
            updateActivityThemeSafe(activity);
        } else {
            // Non-stub path: the host Resources take on the activity's configuration and are then
            // installed into the activity's base context.
            Resources hostResources = getHostResources();
            Resources activityResources = activity.getResources();
            if ((hostResources != null) && (hostResources != activityResources)) {
                boolean needReplaceDisplay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
                try {
                    // If the activity has its own compatibility info, the host Resources are
                    // updated with the activity's configuration, metrics and that info. Otherwise
                    // flushResources copies configuration and metrics. A failure is logged and the
                    // injection below still happens.
                    CompatibilityInfo compatInfo = (CompatibilityInfo) MethodUtils.invokeMethod(activityResources, "getCompatibilityInfo");
                    CompatibilityInfo mDefaultCompatInfo = (CompatibilityInfo) MethodUtils.invokeMethod(hostResources, "getCompatibilityInfo");
                    if (compatInfo != null && compatInfo != mDefaultCompatInfo) {
                        MethodUtils.invokeMethod(hostResources, "updateConfiguration", activityResources.getConfiguration(), activityResources.getDisplayMetrics(), compatInfo);
                    } else {
                        flushResources(hostResources, activityResources);
                    }
                } catch (Exception ex) {
                    ErrorLogger.logError("mira/activity", "MiraResourcesManager updateActivityResources, updateConfiguration failed.", ex);
                }

                try {
                    // From here on the base context hands out the host Resources.
                    FieldUtils.setFieldValue(activity.getBaseContext(), "mResources", hostResources);
                    String msg = "MiraResourcesManager updateActivityResources, activity.mBase.mResources=" + hostResources + ", " + activity;
                } catch (Exception ex) {
                    ErrorLogger.logError("mira/activity", "MiraResourcesManager updateActivityResources, update activity.mBase.mResources failed.", ex);
                }

                String msg = "MiraResourcesManager updateActivityResources, activity.mResources=null, " + activity;

                // Clearing the cached mResources makes the following getResources call come back
                // through the base context; its result is then checked by class name.
                replaceActivityResources(activity, null);
                Resources r = activity.getResources();
                // A Resources of this class is wrapped in MiraResourcesWrapper, and the wrapper is
                // installed as the activity's mResources.
                if (r.getClass().getName().equals("g.b.f.a1")) {
                    MiraResourcesWrapper wrapper = new MiraResourcesWrapper(r);
                    msg = "MiraResourcesManager updateActivityResources, VectorEnabledTintResources activity.mResources=" + wrapper + ", " + activity;
                    replaceActivityResources(activity, wrapper);
                }

                msg = "MiraResourcesManager updateActivityResources, updateTheme, " + activity;

                updateActivityThemeSafe(activity);

                // Applies only on SDK O and later, when the host Resources class is named
                // HwResources and its display metrics differ from the activity's. In that case
                // mDisplay on the base context is cleared.
                if (needReplaceDisplay && hostResources.getClass().getName().equals("android.content.res.HwResources") &&
                        !activityResources.getDisplayMetrics().equals(hostResources.getDisplayMetrics())) {

                    try {
                        FieldUtils.setFieldValue(activity.getBaseContext(), "mDisplay", null);
                        msg = "MiraResourcesManager updateActivityResources, activity.mBase.mDisplay=null, " + activity;
                    } catch (Exception ex) {
                        ErrorLogger.logError("mira/activity", "MiraResourcesManager updateActivityResources, set activity.mBase.mDisplay=null failed.", ex);
                    }
                }
            }

            // Any activity still holding Resources other than the host ones is recorded in
            // resourceTags.
            if (activity.getResources() != getHostResources()) {
                resourceTags.put(activity.getResources(), "MiraResourcesManager");
            }
        }

    }

    /**
     * Recreates the theme of the base context and then of the activity from their current
     * resources. It does so by reading the stored theme id, clearing mTheme and mThemeResource,
     * and calling setTheme with that id. The lock is held on both this manager and the activity.
     * Exceptions are printed and logged, and may leave the fields half reset.
     */
    public synchronized void updateActivityTheme(final Activity activity) {
        if (activity == null) return;
        try {
            synchronized (activity) {
                int themeId = 0;

                // mThemeResource is zeroed before setTheme so the call does not see the id as
                // already applied and skip rebuilding the theme.
                int tempThemeId = (int) FieldUtils.getFieldValue(activity.getBaseContext(), "mThemeResource");
                FieldUtils.setFieldValue(activity.getBaseContext(), "mTheme", null);
                FieldUtils.setFieldValue(activity.getBaseContext(), "mThemeResource", 0);
                activity.getBaseContext().setTheme(tempThemeId);

                // The activity's mThemeId field is preferred; mThemeResource is read only when
                // mThemeId is null.
                Object activityThemeId = FieldUtils.getFieldValue(activity, "mThemeId");
                if (activityThemeId != null) {
                    themeId = (Integer) activityThemeId;
                } else {
                    themeId = (Integer) FieldUtils.getFieldValue(activity, "mThemeResource");
                }

                // On API 29 or a preview, mTheme is looked up through FieldUtils.findField. If that lookup
                // finds nothing, the activity's mTheme is left unchanged.
                if (TraceUtils.isApi29OrPreview()) {
                    Field mThemeField = FieldUtils.findField(activity.getClass(), "mTheme");
                    if (mThemeField != null) {
                        FieldUtils.writeField(mThemeField, activity, null);
                    } else {
                        String errorMsg = String.format("getField %s#%s failed !!!", activity.getClass(), "mTheme");
                    }
                } else {
                    FieldUtils.setFieldValue(activity, "mTheme", null);
                }
                // Zeroed for the same reason as on the base context, so that activity.setTheme
                // rebuilds the theme.
                FieldUtils.setFieldValue(activity, "mThemeResource", 0);

                activity.setTheme(themeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError("MiraResourcesManager", "UpdateActivityTheme failed.", e);
        }
    }

    /**
     * Runs inline on the main thread and otherwise posts to mainHandler; the activity is held
     * strongly until the posted task runs.
     */
    public void updateActivityThemeSafe(final Activity activity) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            updateActivityTheme(activity);
        } else {
            mainHandler.post(new ValueRunnable<Activity>(activity) {
                @Override
                public void onValue(Activity arg) {
                    updateActivityTheme(arg);
                }
            });
        }
    }

    /**
     * Same main-thread dispatch as updateActivityThemeSafe, applied to a Context.
     */
    public final void applyContextThemeSafe(final Context application) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            applyContextTheme(application);
        } else {
            mainHandler.post(new ValueRunnable<Context>(application) {
                @Override
                public void onValue(Context arg) {
                    applyContextTheme(arg);
                }
            });
        }
    }

    /**
     * When the context's class name contains TintContextWrapper, the theme id is read from its
     * base context, and mTheme is cleared on both the wrapper and the base before setTheme is
     * called on the wrapper. Other contexts reset their own fields. A null context returns at
     * once, and exceptions are only printed.
     */
    public void applyContextTheme(Context application) {
        int themeId = 0;
        try {
            if (application == null) {
                return;
            }
            if (application.getClass().getName().contains("TintContextWrapper")) {
                themeId = (int) FieldUtils.getFieldValue(((ContextWrapper)application).getBaseContext(), "mThemeResource");
                FieldUtils.setFieldValue(application, "mTheme", null);

                FieldUtils.setFieldValue(((ContextWrapper)application).getBaseContext(), "mTheme", null);
                FieldUtils.setFieldValue(((ContextWrapper)application).getBaseContext(), "mThemeResource", 0);
            } else{
                themeId = (int) FieldUtils.getFieldValue(application, "mThemeResource");
                FieldUtils.setFieldValue(application, "mTheme", null);
                FieldUtils.setFieldValue(application, "mThemeResource", 0);
            }
            application.setTheme(themeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Runnable that carries one value and passes it to onValue when run, so posted tasks receive
     * their argument explicitly.
     */
    public static abstract class ValueRunnable<T> implements Runnable {
        public T value;

        public ValueRunnable(T value) {
            this.value = value;
        }

        @Override
        public void run() {
            onValue(value);
        }

        public abstract void onValue(T value);
    }

    // Tint resource wrappers built over the host resources (moved here from gecko.sdk.util.GeckoUtils).
    public static Resources tintResources;
    public static Resources vectorTintResources;

    /**
     * Rebuilt when the cache is null or its assets differ from the host's current assets, so
     * swapping the host assets invalidates it. Builds a new instance of the argument's own class
     * through a (Context, Resources) constructor, taking the context from the argument's
     * mContextRef and unwrapping a MiraResourcesWrapper host. There is one static cache whatever
     * the argument, and failures are rethrown as RuntimeException.
     */
    public static Resources getTintResources(Resources resources) {
        if (tintResources == null
                || tintResources.getAssets() != getInstance().getHostResources().getAssets()) {
            try {
                Resources base = getInstance().getHostResources();
                if (base instanceof MiraResourcesWrapper) {
                    MiraResourcesWrapper wrapper = (MiraResourcesWrapper) base;
                    base = wrapper.getResources();
                }
                //noinspection ConstantConditions
                Context context = (Context) ((WeakReference) FieldUtils.getFieldValue(resources, "mContextRef")).get();
                tintResources = (Resources) MethodUtils.newInstance(resources.getClass(),
                        new Object[]{context, base},
                        new Class[]{Context.class, Resources.class});

            } catch (Exception e) {
                throw new RuntimeException("TintResourcesCompat#Construct TintResources failed.", e);
            }

        }
        return tintResources;
    }

    /**
     * Same invalidation and construction as getTintResources, except that the host Resources are
     * passed without being unwrapped.
     */
    public static Resources getVectorTintResources(Resources resources) {
        if (vectorTintResources == null
                || vectorTintResources.getAssets() != getInstance().getHostResources().getAssets()) {
            try {
                // noinspection ConstantConditions
                Context context = (Context) ((WeakReference) FieldUtils.getFieldValue(resources, "mContextRef")).get();
                vectorTintResources = (Resources) MethodUtils.newInstance(
                        resources.getClass(),
                        new Object[]{context, getInstance().getHostResources()},
                        new Class[]{Context.class, Resources.class}

                );
            } catch (Exception e) {

                throw new RuntimeException("VectorTintResourcesCompat#Construct VectorEnabledTintResources failed.", e);
            }
        }
        return vectorTintResources;
    }

    // region thread id
}

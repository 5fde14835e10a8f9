package app.plugin.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.pm.ReceiverInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.broadcast.ContextHolder;
import app.runtime.PluginFileUtils;

/**
 * The components of the installed plugins, read from each plugin's apk once it is resolved, and
 * the lookups the plugin package manager answers from them. An intent matches a plugin component
 * by its explicit component name, or by the plugin's package when it names only that.
 */
public final class PluginComponentResolver {
    public static final PluginComponentResolver instance = new PluginComponentResolver();

    private static final int PARSE_FLAGS = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
            | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA;

    /** Parsed packages of the resolved plugins, by package name. */
    private final Map<String, PackageInfo> packages = new ConcurrentHashMap<>();

    private PluginComponentResolver() {
    }

    /**
     * Reads the plugin's installed apk and keeps its components; false when the apk is missing or
     * can't be parsed.
     */
    public boolean resolvePlugin(Plugin plugin) {
        if (plugin == null || TextUtils.isEmpty(plugin.packageName) || plugin.version <= 0) {
            return false;
        }
        String apkPath = PluginFileUtils.getApkPath(plugin.packageName, plugin.version);
        if (!new File(apkPath).exists()) {
            return false;
        }
        PackageInfo info = ContextHolder.context.getPackageManager().getPackageArchiveInfo(apkPath, PARSE_FLAGS);
        if (info == null) {
            return false;
        }
        if (info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
        }
        packages.put(plugin.packageName, info);
        return true;
    }

    public PackageInfo getPackageInfo(String packageName, int flags) {
        return packageName == null ? null : packages.get(packageName);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        PackageInfo info = getPackageInfo(packageName, flags);
        return info == null ? null : info.applicationInfo;
    }

    public ActivityInfo getActivityInfo(ComponentName component, int flags) {
        PackageInfo info = component == null ? null : packages.get(component.getPackageName());
        return info == null ? null : find(info.activities, component.getClassName());
    }

    public ActivityInfo getReceiverInfo(ComponentName component, int flags) {
        PackageInfo info = component == null ? null : packages.get(component.getPackageName());
        return info == null ? null : find(info.receivers, component.getClassName());
    }

    public ServiceInfo getServiceInfo(ComponentName component, int flags) {
        PackageInfo info = component == null ? null : packages.get(component.getPackageName());
        return info == null ? null : find(info.services, component.getClassName());
    }

    public ProviderInfo getProviderInfo(ComponentName component, int flags) {
        PackageInfo info = component == null ? null : packages.get(component.getPackageName());
        return info == null ? null : find(info.providers, component.getClassName());
    }

    /** The provider of any resolved plugin that serves the authority. */
    public ProviderInfo getProviderInfoByAuthority(String authority, int flags) {
        if (authority == null) {
            return null;
        }
        for (PackageInfo info : packages.values()) {
            if (info.providers == null) {
                continue;
            }
            for (ProviderInfo provider : info.providers) {
                if (provider.authority != null && java.util.Arrays.asList(provider.authority.split(";")).contains(authority)) {
                    return provider;
                }
            }
        }
        return null;
    }

    /** The providers of the resolved plugins that run in the process (all when it is empty). */
    public List<ProviderInfo> queryProviders(String processName, String metaDataName, int flags) {
        List<ProviderInfo> result = new ArrayList<>();
        for (PackageInfo info : packages.values()) {
            if (info.providers == null) {
                continue;
            }
            for (ProviderInfo provider : info.providers) {
                boolean inProcess = TextUtils.isEmpty(processName) || processName.equals(provider.processName);
                boolean hasMetaData = TextUtils.isEmpty(metaDataName)
                        || (provider.metaData != null && provider.metaData.containsKey(metaDataName));
                if (inProcess && hasMetaData) {
                    result.add(provider);
                }
            }
        }
        return result;
    }

    /** The receivers a plugin declares; the apk's parse carries no intent filters. */
    public List<ReceiverInfo> getReceivers(String packageName) {
        PackageInfo info = packageName == null ? null : packages.get(packageName);
        if (info == null || info.receivers == null) {
            return Collections.emptyList();
        }
        List<ReceiverInfo> result = new ArrayList<>();
        for (ActivityInfo receiver : info.receivers) {
            result.add(new ReceiverInfo(receiver.name, new ArrayList<>()));
        }
        return result;
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> result = new ArrayList<>();
        for (ActivityInfo activity : match(intent, true)) {
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = activity;
            result.add(resolveInfo);
        }
        return result;
    }

    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> result = new ArrayList<>();
        if (intent == null) {
            return result;
        }
        ComponentName component = intent.getComponent();
        if (component != null) {
            ServiceInfo service = getServiceInfo(component, flags);
            if (service != null) {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.serviceInfo = service;
                result.add(resolveInfo);
            }
        } else if (intent.getPackage() != null && packages.containsKey(intent.getPackage())) {
            ServiceInfo[] services = packages.get(intent.getPackage()).services;
            if (services != null) {
                for (ServiceInfo service : services) {
                    ResolveInfo resolveInfo = new ResolveInfo();
                    resolveInfo.serviceInfo = service;
                    result.add(resolveInfo);
                }
            }
        }
        return result;
    }

    private List<ActivityInfo> match(Intent intent, boolean activities) {
        List<ActivityInfo> result = new ArrayList<>();
        if (intent == null) {
            return result;
        }
        ComponentName component = intent.getComponent();
        if (component != null) {
            ActivityInfo activity = getActivityInfo(component, 0);
            if (activity != null) {
                result.add(activity);
            }
        } else if (intent.getPackage() != null && packages.containsKey(intent.getPackage())) {
            ActivityInfo[] all = packages.get(intent.getPackage()).activities;
            if (all != null) {
                Collections.addAll(result, all);
            }
        }
        return result;
    }

    private static <T extends ComponentInfo> T find(T[] components, String className) {
        if (components == null || className == null) {
            return null;
        }
        for (T component : components) {
            if (className.equals(component.name)) {
                return component;
            }
        }
        return null;
    }
}

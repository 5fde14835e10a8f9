/*
 * Publishes a binder through a content provider so other processes can query plugin package state.
 * PluginPackageManagerBinder answers each IPluginPackageManager call from PluginManager's plugin
 * records or by forwarding to the shared PluginComponentResolver, whose result it returns
 * unchanged. Several methods treat a lifeState of 4 or more as installed. isPluginLoaded can also,
 * as a side effect, record a plugin as deleted in PluginRegistry's preferences.
 */
package com.bytedance.mira.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import app.util.CommonUtils;
import app.broadcast.ContextHolder;
import app.runtime.PluginFileUtils;
import app.plugin.install.PluginManager;
import app.plugin.pm.PluginComponentResolver;
import app.plugin.pm.IPluginPackageManager;
import app.plugin.runtime.provider.BinderProvider;
import plugin.resources.PluginRegistry;

import com.bytedance.mira.plugin.Plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PluginPackageManagerProvider extends BinderProvider {

    @Override
    public IBinder createBinder() {
        // Each call builds a new binder; the binder holds no state of its own, so every instance
        // serves the same shared records.
        return new PluginPackageManagerBinder();
    }

    @Override
    public boolean onCreate() {
        // Keeps a context that is already set and fills it only when missing, so code in this
        // provider's process can rely on ContextHolder.context.
        if (ContextHolder.context == null) {
            ContextHolder.context = getContext();
        }

        return true;
    }

    /**
     * When called from other processes, these methods run on binder threads, so every lookup goes
     * through the process-wide singletons rather than fields of this object.
     */
    public class PluginPackageManagerBinder extends IPluginPackageManager.Stub {

        @Override
        public boolean isPluginLoaded(String pkgName) {
            Plugin plugin = PluginManager.getInstance().getPlugin(pkgName);
            // A plugin at lifeState 4 or above whose source APK is gone gets flagged as deleted.
            // For example, package p at version 3 with no file at its source path gets DELETED_p
            // set to true. The return value still comes from isInstalled, not from this check.
            if (plugin != null && plugin.lifeState >= 4 && !CommonUtils.fileExists(
                    PluginFileUtils.getSourceApkPath(plugin.packageName, plugin.version))) {
                markPluginDeleted(plugin.packageName, 0);
            }

            return plugin != null && plugin.isInstalled();
        }

        @Override
        public int getPluginVersion(String packageName) {
            Plugin plugin = PluginManager.getInstance().getPlugin(packageName);

            // Unknown plugins and plugins below lifeState 4 both report -1, so callers cannot tell
            // the two cases apart.
            return plugin != null && plugin.lifeState >= 4 ? plugin.version : -1;
        }

        @Override
        public ApplicationInfo getApplicationInfo(String packageName, int flag) {
            // This and the other info getters forward to the shared resolver with the flag
            // unchanged and pass its answer straight back.
            ApplicationInfo applicationInfo = PluginComponentResolver.instance
                    .getApplicationInfo(packageName, flag);
            new StringBuilder().append("PluginPMBinder getApplicationInfo, ").append(packageName)
                    .append(" = ").append(applicationInfo);

            return applicationInfo;
        }

        @Override
        public PackageInfo getPackageInfo(String packageName, int flag) {
            PackageInfo packageInfo = PluginComponentResolver.instance
                    .getPackageInfo(packageName, flag);
            new StringBuilder().append("PluginPMBinder getPackageInfo, ").append(packageName)
                    .append(" = ").append(packageInfo);

            return packageInfo;
        }

        @Override
        public boolean installPlugin(Plugin plugin) {
            String packageName = plugin.packageName;
            // Installing here means registering the plugin's components with the resolver, and the
            // resolver's boolean result is returned directly.
            return PluginComponentResolver.instance.resolvePlugin(plugin);
        }

        @Override
        public boolean isPluginInstalled(String pkgName) {
            // Answers whether PluginManager holds a record for the name at any lifeState, unlike
            // isPluginLoaded and getPluginVersion.
            return PluginManager.getInstance().containsPlugin(pkgName);
        }

        public int markPluginDeleted(String pkgName, int flag) {
            Plugin plugin = PluginManager.getInstance().getPlugin(pkgName);
            // Only known plugins are marked, the flag argument is not read, and the result is 0
            // either way. apply updates the in-memory preferences at once and writes them to disk
            // in the background.
            if (plugin != null) {
                SharedPreferences.Editor prefsEditor =
                        PluginRegistry.getInstance().preferences.edit();
                prefsEditor.putBoolean(new StringBuilder().append("DELETED_").append(pkgName).toString(),
                        true);
                prefsEditor.apply();
            }
            return 0;
        }

        @Override
        public boolean isPluginEnabled(String pkgName) {
            Plugin plugin = PluginManager.getInstance().getPlugin(pkgName);
            // Reports the plugin's shareRes field, and false for unknown names.
            return plugin != null ? plugin.shareRes : false;
        }

        @Override
        public ActivityInfo getReceiverInfo(ComponentName component, int flag) {
            ActivityInfo receiverInfo = PluginComponentResolver.instance
                    .getReceiverInfo(component, flag);
            new StringBuilder().append("PluginPMBinder getReceiverInfo, ")
                    .append(component).append(" = ").append(receiverInfo);

            return receiverInfo;
        }

        @Override
        public ServiceInfo getServiceInfo(ComponentName component, int flag) {
            ServiceInfo serviceInfo = PluginComponentResolver.instance
                    .getServiceInfo(component, flag);
            new StringBuilder().append("PluginPMBinder getServiceInfo, ").append(component)
                    .append(" = ").append(serviceInfo);

            return serviceInfo;
        }

        @Override
        public List<Plugin> getAllPlugins() {
            // The list comes straight from PluginManager with no lifeState filter, unlike
            // getPluginPackageNames.
            List<Plugin> plugins = PluginManager.getInstance().getAllPlugins();
            new StringBuilder().append("PluginPMBinder getPluginList, ").append(plugins);

            return plugins;
        }

        @Override
        public Plugin getPlugin(String pkgName) {
            Plugin plugin = PluginManager.getInstance().getPlugin(pkgName);
            new StringBuilder().append("PluginPMBinder getPlugin, ").append(pkgName)
                    .append(" = ").append(plugin);

            return plugin;
        }

        @Override
        public List<String> getPluginPackageNames() {
            List<Plugin> plugins = PluginManager.getInstance().getAllPlugins();
            List<String> pkgNames = new ArrayList<>();
            for (Plugin plugin : plugins) {
                // Leaves out null entries and plugins below lifeState 4, the same threshold
                // getPluginVersion uses.
                if (plugin != null && plugin.lifeState >= 4) {
                    pkgNames.add(plugin.packageName);
                }
            }
            new StringBuilder().append("PluginPMBinder getInstalledPackageNames, ")
                    .append(pkgNames);

            return pkgNames;
        }

        @Override
        public String getHostPackageName(String pkgName) {
            // The argument is not consulted; every plugin maps to the host app's own package name.
            return ContextHolder.context.getPackageName();
        }

        @Override
        public ProviderInfo getProviderInfoByComponent(ComponentName component, int flag) {
            ProviderInfo providerInfo = PluginComponentResolver.instance
                    .getProviderInfo(component, flag);
            new StringBuilder().append("PluginPMBinder getProviderInfo, ").append(component)
                    .append(" = ").append(providerInfo);

            return providerInfo;
        }

        @Override
        public List<ReceiverInfo> queryBroadcastReceivers(String packageName, int flags) {
            // Only the package name is passed on; flags is not used.
            List<ReceiverInfo> receiverInfos = PluginComponentResolver.instance
                    .getReceivers(packageName);
            new StringBuilder().append("PluginPMBinder getReceivers, ").append(packageName)
                    .append(" = ").append(receiverInfos);

            return receiverInfos;
        }

        @Override
        public List<ResolveInfo> queryIntentServices(Intent intent, String packageName,
                                                     int flags) {
            List<ResolveInfo> resolveInfos = PluginComponentResolver.instance
                    .queryIntentServices(intent, packageName, flags);
            new StringBuilder().append("PluginPMBinder queryIntentServices, ").append(intent)
                    .append(" = ").append(resolveInfos);

            return resolveInfos;
        }

        @Override
        public ProviderInfo getProviderInfo(String authority, int flag) {
            // Looks up by authority string rather than by component, unlike
            // getProviderInfoByComponent.
            ProviderInfo providerInfo = PluginComponentResolver.instance
                    .getProviderInfoByAuthority(authority, flag);
            new StringBuilder().append("PluginPMBinder resolveContentProvider, ")
                    .append(authority).append(" = ").append(providerInfo);

            return providerInfo;
        }

        @Override
        public List<ProviderInfo> queryContentProviders(String processName, String uid,
                                                        int flags) {
            // Matching on process name and uid is left entirely to the resolver.
            List<ProviderInfo> providerInfos = PluginComponentResolver.instance
                    .queryProviders(processName, uid, flags);
            new StringBuilder().append("PluginPMBinder getProviders, ").append(processName)
                    .append(" = ").append(providerInfos);

            return providerInfos;
        }

        @Override
        public ActivityInfo getActivityInfo(ComponentName component, int flag) {
            ActivityInfo activityInfo = PluginComponentResolver.instance
                    .getActivityInfo(component, flag);
            new StringBuilder().append("PluginPMBinder getActivityInfo, ").append(component)
                    .append(" = ").append(activityInfo);
            return activityInfo;
        }

        @Override
        public ResolveInfo resolveActivity(Intent intent, String packageName, int flag) {
            List<ResolveInfo> resolveInfos = PluginComponentResolver.instance
                    .queryIntentActivities(intent, packageName, flag);
            // Only the first match is returned; a null or empty list gives null.
            ResolveInfo resolveInfo = resolveInfos != null && resolveInfos.size() > 0
                    ? resolveInfos.get(0) : null;
            new StringBuilder().append("PluginPMBinder resolveIntent, ").append(intent)
                    .append(" = ").append(resolveInfo);

            return resolveInfo;
        }

        @Override
        public ResolveInfo resolveService(Intent intent, String packageName, int flag) {
            List<ResolveInfo> resolveInfos =
                    PluginComponentResolver.instance
                            .queryIntentServices(intent, packageName, flag);
            // As in resolveActivity, the first service match wins, and no match gives null.
            ResolveInfo resolveInfo = resolveInfos != null && resolveInfos.size() > 0
                    ? resolveInfos.get(0) : null;
            new StringBuilder().append("PluginPMBinder resolveService, ").append(intent)
                    .append(" = ").append(resolveInfo);
            return resolveInfo;
        }

        @Override
        public List<ResolveInfo> queryIntentActivities(Intent intent, String packageName,
                                                       int flags) {
            // Returns every match, whereas resolveActivity keeps only the first.
            List<ResolveInfo> resolveInfos = PluginComponentResolver.instance
                    .queryIntentActivities(intent, packageName, flags);
            new StringBuilder().append("PluginPMBinder queryIntentActivities, ").append(intent)
                    .append(" = ").append(resolveInfos);

            return resolveInfos;
        }

        public int asyncInstall(String filePath, boolean isSahre, int flags) {
            PluginManager pluginManager = PluginManager.getInstance();
            File file = new File(filePath);
            Objects.requireNonNull(pluginManager);
            new StringBuilder().append("PluginManager asyncInstall, file=").append(file);
            return 0;
        }
    }

}

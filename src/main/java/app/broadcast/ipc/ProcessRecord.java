/*
 * Holds the stub-to-plugin bookkeeping for one process: which declared stub activities, services,
 * receivers and providers are bound to which plugin components. The select methods pick a stub for
 * a target in a fixed order of preference and call the matching record method. The remove methods
 * and reset release bindings, while the stub maps themselves are kept. Every record also adds the
 * target's package and process to packageNames and processNames, which checkProcessAccess later
 * uses to decide whether another component may share this process. All methods that touch shared
 * state are synchronized on the record.
 */
package app.broadcast.ipc;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.bytedance.mira.am.PluginActivityManagerProvider;

import app.broadcast.ContextHolder;
import app.reflect.AssetPathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProcessRecord {
    //进程名
    public String processName;
    /**
     * Short tag derived from the process name, such as "p2", used to build the name of this
     * process's translucent stub activity.
     */
    public String pluginPrefix;
    //是否主进程
    public boolean isMainProcess;

    //正在激活运行的activity，一个stub对应一个component
    public HashMap<String, ActivityInfo> runningActivities;
    //正在激活运行的service
    public HashMap<String, ArrayList<ServiceInfo>> runningServices;
    //record activity, the key is the MIRA stub name
    public HashMap<String, ArrayList<ActivityInfo>> activityRecords;
    //记录provider, the key is the MIRA stub name
    public HashMap<String, ArrayList<ProviderInfo>> providerRecords;
    //stub Activity信息，key:activity.name，value:activityInfo
    public TreeMap<String, ActivityInfo> stubActivities;
    //stub Service信息，key:service.name，value:serviceInfo
    public TreeMap<String, ServiceInfo> stubServices;
    //stub Receiver信息，key:receiver.name，value:activityInfo
    public TreeMap<String, ActivityInfo> stubReceivers;
    //stub Provider信息，key:provider.name，value:providerInfo
    public TreeMap<String, ProviderInfo> stubProviders;
    //插件进程的引用计数
    public int refCount;

    /**
     * Union of the process names of every component ever recorded here; it is only emptied by
     * reset.
     */
    public List<String> processNames = new ArrayList<>();
    /**
     * Union of the package names of every component ever recorded here; it is also only emptied by
     * reset.
     */
    public List<String> packageNames = new ArrayList<>();

    public IBinder.DeathRecipient deathRecipient;
    /**
     * Maps a plugin service name to the stub service it was given, so repeated starts of that
     * service reuse the same stub.
     */
    public Map<String, ServiceInfo> usedServices;

    public ProcessRecord(String processName) {
        stubActivities = new TreeMap<>();
        stubServices = new TreeMap<>();
        stubReceivers = new TreeMap<>();
        stubProviders = new TreeMap<>();
        runningActivities = new HashMap<>();
        runningServices = new HashMap<>();
        activityRecords = new HashMap<>();
        providerRecords = new HashMap<>();
        usedServices = new HashMap<>();

        this.processName = processName;
        this.isMainProcess = TextUtils.equals(processName,
            ContextHolder.context.getApplicationInfo().processName);

        // For a name matching ".+:plugin[0-9]+", e.g. "app:plugin2", lastIndexOf(":plugin") + 7
        // skips the seven characters of ":plugin" and leaves "2", giving "p2". Any other name,
        // including the main process, gets "p0".
        if (this.processName.matches(".+:plugin[0-9]+")) {
            pluginPrefix = "p" + this.processName.substring(this.processName.lastIndexOf(":plugin") + 7);
        } else {
            pluginPrefix = "p0";
        }
    }

    /**
    收集当前进程所有的stub Activity
     */
    public final void collectStubActivities(TreeMap<String, ActivityInfo> stubActivities, String processName) {
        // Lists activities in this package that declare the stub action and category, then keeps
        // only those whose process is the given one. The results are keyed by class name in the
        // supplied map.
        Intent intent = new Intent();
        intent.setAction("com.intent.action.ACTION_STUB_PLUGIN");
        intent.addCategory("com.intent.category.PLUGIN_DEFAULT");
        intent.setPackage(ContextHolder.context.getPackageName());
        List<ResolveInfo> activities = ContextHolder.context.getPackageManager()
                .queryIntentActivities(intent, 0);
        if (activities != null && activities.size() > 0) {
            for (ResolveInfo resolveInfo : activities) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (!activityInfo.processName.equals(processName)) {
                    continue;
                }
                stubActivities.put(activityInfo.name, activityInfo);
            }
        }
    }

    /**
     * Records the first target bound to a stub only; later targets for the same stub leave the
     * mapping unchanged, which is what canReuseActivity relies on.
     */
    public synchronized void recordRunningActivity(ActivityInfo stubActivityInfo, ActivityInfo targetActivityInfo) {
        if (!packageNames.contains(targetActivityInfo.packageName)) {
            packageNames.add(targetActivityInfo.packageName);
        }
        if (!processNames.contains(targetActivityInfo.processName)) {
            processNames.add(targetActivityInfo.processName);
        }
        ActivityInfo runningActivityInfo = runningActivities.get(stubActivityInfo.name);
        if (runningActivityInfo == null) {
            runningActivities.put(stubActivityInfo.name, targetActivityInfo);
        }
    }

    public synchronized void recordProvider(ProviderInfo stubProviderInfo, ProviderInfo provider) {
        if (!packageNames.contains(provider.packageName)) {
            packageNames.add(provider.packageName);
        }
        if (!processNames.contains(provider.processName)) {
            processNames.add(provider.processName);
        }

        // Several providers can share one stub. The list is created on first use, and a provider
        // with the same package and name is added only once.
        ArrayList<ProviderInfo> providerRecordList = providerRecords.get(stubProviderInfo.name);
        if (providerRecordList == null) {
            providerRecordList = new ArrayList<>();
            providerRecords.put(stubProviderInfo.name, providerRecordList);
        }
        boolean exist = false;
        for (ProviderInfo info : providerRecordList) {
            if (TextUtils.equals(info.packageName, provider.packageName) && TextUtils.equals(info.name, provider.name)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            providerRecordList.add(provider);
        }
    }

    public synchronized void recordActivity(ActivityInfo stubActivityInfo, ActivityInfo activityInfo) {
        if (!packageNames.contains(activityInfo.packageName)) {
            packageNames.add(activityInfo.packageName);
        }
        if (!processNames.contains(activityInfo.processName)) {
            processNames.add(activityInfo.processName);
        }

        // Receivers (and any other callers) are kept per stub as a list, deduplicated by package
        // and class name.
        ArrayList<ActivityInfo> activityRecordList = activityRecords.get(stubActivityInfo.name);
        if (activityRecordList == null) {
            activityRecordList = new ArrayList<>();
            activityRecords.put(stubActivityInfo.name, activityRecordList);
        }
        boolean exist = false;
        for (ActivityInfo info : activityRecordList) {
            if (TextUtils.equals(info.packageName, activityInfo.packageName) &&
                    TextUtils.equals(info.name, activityInfo.name)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            activityRecordList.add(activityInfo);
        }
    }

    public synchronized void recordService(ServiceInfo stubServiceInfo, ServiceInfo serviceInfo) {
        if (!packageNames.contains(serviceInfo.packageName)) {
            packageNames.add(serviceInfo.packageName);
        }
        if (!processNames.contains(serviceInfo.processName)) {
            processNames.add(serviceInfo.processName);
        }

        // The first stub chosen for a service name wins; selectStubService returns it on later
        // calls until removeServiceRecord drops it.
        if (!usedServices.containsKey(serviceInfo.name)) {
            usedServices.put(serviceInfo.name, stubServiceInfo);
        }

        // A stub with a non-empty list here counts as busy, so selectStubService will not hand it
        // to a different service.
        ArrayList<ServiceInfo> serviceInfoList = runningServices.get(stubServiceInfo.name);
        if (serviceInfoList == null) {
            serviceInfoList = new ArrayList<>();
            runningServices.put(stubServiceInfo.name, serviceInfoList);
        }
        boolean exist = false;
        for (ServiceInfo info : serviceInfoList) {
            if (TextUtils.equals(info.packageName, serviceInfo.packageName) &&
                    TextUtils.equals(info.name, serviceInfo.name)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            serviceInfoList.add(serviceInfo);
        }
    }

    /**
     * A stub can be reused when nothing is running on it, or when it already holds the very same
     * package and class.
     */
    public synchronized boolean canReuseActivity(ActivityInfo stubActivityInfo, ActivityInfo activityInfo) {
        ActivityInfo temp = runningActivities.get(stubActivityInfo.name);
        if (temp == null) {
            return true;
        }
        return TextUtils.equals(temp.packageName, activityInfo.packageName) && TextUtils.equals(temp.name, activityInfo.name);
    }

    /**
     * 防止不同进程刚好匹配到同一个架空进程，而启动的不是同一个
     * 进程的process
     */
    public synchronized boolean checkProcessAccess(ComponentInfo componentInfo, PluginActivityManagerProvider.ProcessAliasRegistry processAliasRegistry) {
        if (componentInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(componentInfo.processName)) {
            return false;
        }
        if (processAliasRegistry == null) {
            return false;
        }

        // Nothing recorded yet: the main process only accepts a component whose process shares a
        // group with the main process name, while any other process accepts every component.
        if (packageNames.isEmpty() && processNames.isEmpty()) {
            if (isMainProcess) {
                String[] processNames = {processName, componentInfo.processName};
                synchronized (processAliasRegistry) {
                    return processAliasRegistry.isInSharedGroup(Arrays.asList(processNames));
                }
            }
            return true;
        }
        // Both the package and the process were seen before, so the component matches what already
        // runs here.
        if (packageNames.contains(componentInfo.packageName) && processNames.contains(componentInfo.processName)) {
            return true;
        }
        // Otherwise the component's process must share a group with all processes already
        // recorded, e.g. ["app:x", "app:a", "app:b"] must be checked as one group.
        ArrayList<String> processList = new ArrayList<>();
        processList.add(componentInfo.processName);
        processList.addAll(processNames);
        if (processAliasRegistry.isInSharedGroup(processList)) {
            return true;
        }
        return false;
    }

    /**
     * 检测activity是否已经运行
     */
    public synchronized boolean hasRunningActivity(ActivityInfo activityInfo) {
        // runningActivities is created in the constructor and never reassigned, so this branch
        // only guards against that changing.
        if (runningActivities == null) {
            return false;
        }
        for (ActivityInfo info : runningActivities.values()) {
            if (info == null) {
                continue;
            }
            if (TextUtils.equals(info.packageName, activityInfo.packageName)
                    && TextUtils.equals(info.name, activityInfo.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测service是否已经运行
     */
    public synchronized boolean hasRunningService(ServiceInfo serviceInfo) {
        if (runningServices == null) {
            return false;
        }
        for (ArrayList<ServiceInfo> serviceInfos : runningServices.values()) {
            // Matches by package and class across every stub's list, not only by stub, so a
            // service counts as running whichever stub holds it.
            for (int i = 0; serviceInfos != null && i < serviceInfos.size(); i++) {
                ServiceInfo info = serviceInfos.get(i);
                if (info == null) {
                    continue;
                }
                if (TextUtils.equals(info.packageName, serviceInfo.packageName)
                        && TextUtils.equals(info.name, serviceInfo.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized void removeActivityRecord(ActivityInfo stubActivityInfo, ActivityInfo activityInfo) {
        ArrayList<ActivityInfo> activityInfoList = activityRecords.get(stubActivityInfo.name);
        if (activityInfoList != null && activityInfoList.size() > 0) {
            Iterator<ActivityInfo> iterator = activityInfoList.iterator();
            while (iterator.hasNext()) {
                ActivityInfo info = iterator.next();
                // Removes every entry with the same package and class, and then drops the stub's
                // key once its list is empty so the map has no empty lists.
                if (TextUtils.equals(info.packageName, activityInfo.packageName)
                        && TextUtils.equals(info.name, activityInfo.name)) {
                    iterator.remove();
                }
            }
        }

        if (activityInfoList != null && activityInfoList.size() == 0) {
            activityRecords.remove(stubActivityInfo.name);
        }
    }

    public synchronized void removeServiceRecord(ServiceInfo stubServiceInfo, ServiceInfo serviceInfo) {
        ArrayList<ServiceInfo> serviceInfoList = runningServices.get(stubServiceInfo.name);
        if (serviceInfoList != null && serviceInfoList.size() > 0) {
            Iterator<ServiceInfo> iterator = serviceInfoList.iterator();
            while (iterator.hasNext()) {
                ServiceInfo info = iterator.next();
                if (TextUtils.equals(info.packageName, serviceInfo.packageName)
                        && TextUtils.equals(info.name, serviceInfo.name)) {
                    iterator.remove();
                }
            }
        }

        // Dropping the empty list frees the stub: selectStubService treats a stub without a
        // runningServices key as available.
        if (serviceInfoList != null && serviceInfoList.size() == 0) {
            runningServices.remove(stubServiceInfo.name);
        }

        if (usedServices.containsKey(serviceInfo.name)) {
            usedServices.remove(serviceInfo.name);
        }
    }

    /**
     * Clears runtime bindings and counters but keeps the stub maps, so the declared stubs do not
     * have to be collected again after the process restarts.
     */
    public synchronized void reset() {
        refCount = 0;
        processNames.clear();
        packageNames.clear();
        runningActivities.clear();
        runningServices.clear();
        usedServices.clear();
        providerRecords.clear();
        activityRecords.clear();
        deathRecipient = null;
    }

    /**
     * 选择一个空闲的插件provider与之绑定
     */
    public synchronized ProviderInfo selectStubProvider(ProviderInfo providerInfo) {
        // A target without package or class name cannot be recorded, so no stub is chosen.
        if (TextUtils.isEmpty(providerInfo.packageName) || TextUtils.isEmpty(providerInfo.name)) {
            String message = "ProcessRecord selectStubProvider, targetInfo illegal, " + providerInfo;
            return null;
        }

        // A stub declared under the target's exact class name takes priority over the generic
        // stubs.
        ProviderInfo stubInfo = stubProviders.get(providerInfo.name);
        if (stubInfo != null) {
            recordProvider(stubInfo, providerInfo);
            String message = "ProcessRecord selectStubProvider from self mStubProviders, "
                    + providerInfo + " <<< " + stubInfo;
            return stubInfo;
        }

        // TreeMap iteration goes in name order, so the alphabetically first generic
        // content-provider stub is chosen. That stub then serves every provider that has no exact
        // stub, since nothing here marks it busy.
        for (ProviderInfo info : stubProviders.values()) {
            if (info.name.matches("com.bytedance.mira.stub.[_a-zA-Z0-9]+.StubContentProvider")) {
                recordProvider(info, providerInfo);
                String message = "ProcessRecord selectStubProvider from match mStubProviders, "
                        + providerInfo + " <<< " + info;
                return info;
            }
        }
        return null;
    }

    /**
     * 选择一个空闲的插件activity与之绑定
     */
    public synchronized ActivityInfo selectStubActivity(ActivityInfo targetInfo) {
        if (TextUtils.isEmpty(targetInfo.packageName) || TextUtils.isEmpty(targetInfo.name)) {
            String message = "ProcessRecord selectStubActivity, targetInfo illegal, " + targetInfo;
            return null;
        }

        // 若在MIRA里声明了该Activity, 则直接用
        if (stubActivities.size() == 0) {
            // Stub activities are collected lazily on first use; once the map is non-empty it is
            // never refreshed.
            collectStubActivities(stubActivities, this.processName);
        }
        ActivityInfo stubActivityInfo = stubActivities.get(targetInfo.name);
        if (stubActivityInfo != null) {
            recordRunningActivity(stubActivityInfo, targetInfo);
            String message = "ProcessRecord selectStubActivity from self mStubActivities, "
                    + targetInfo + " <<< " + stubActivityInfo;
            return stubActivityInfo;
        }

        // 若在正在运行的Activity中存在,则直接用
        for (Map.Entry<String, ActivityInfo> entry : runningActivities.entrySet()) {
            if (entry == null) {
                continue;
            }
            ActivityInfo info = entry.getValue();
            if (TextUtils.equals(info.packageName, targetInfo.packageName)
                    && TextUtils.equals(info.name, targetInfo.name)) {
                ActivityInfo activityInfo = stubActivities.get(entry.getKey());
                String message = "ProcessRecord selectStubActivity from mRunningActivities, "
                        + targetInfo + " <<< " + activityInfo;
                return activityInfo;
            }
        }

        // 若是透明Activity则使用特定的StubTranslucentActivity来打开
        if (AssetPathUtils.isTranslucentActivity(targetInfo)) {
            // Translucent targets need the translucent stub of this process, e.g. prefix "p1"
            // selects the stub class ending in ".p1.StubTranslucentActivity".
            String stubName = String.format("com.bytedance.mira.stub.%s.StubTranslucentActivity", pluginPrefix);
            ActivityInfo activityInfo = stubActivities.get(stubName);
            if (activityInfo != null) {
                recordRunningActivity(activityInfo, targetInfo);
                String message = "ProcessRecord selectStubActivity from translucent, "
                        + targetInfo + " <<< " + activityInfo;
                return activityInfo;
            }
        }

        // 选择一个空闲的Activity进行绑定
        for (ActivityInfo info : stubActivities.values()) {
            // A generic stub is taken only if its launch mode equals the target's and it is free
            // or already bound to this target. Name order decides between candidates, so the
            // lowest-named free stub wins; if all are taken the result is null.
            if (info.name.matches("com.bytedance.mira.stub.[_a-zA-Z0-9]+.Stub[a-zA-Z]+Activity[0-9]+")
                    && info.launchMode == targetInfo.launchMode
                    && canReuseActivity(info, targetInfo)) {
                recordRunningActivity(info, targetInfo);
                String message = "ProcessRecord selectStubActivity from match mStubActivities, "
                        + targetInfo + " <<< " + info;
                return info;
            }
        }
        return null;
    }

    /**
     * 选择一个空闲的插件receiver与之绑定
     */
    public synchronized ActivityInfo selectStubReceiver(ActivityInfo targetInfo) {
        // Unlike the other select methods, this one also accepts a null target and returns null
        // for it.
        if (targetInfo == null || TextUtils.isEmpty(targetInfo.packageName) || TextUtils.isEmpty(targetInfo.name)) {
            String message = "ProcessRecord selectStubReceiver, targetInfo illegal, " + targetInfo;
            return null;
        }

        // 若在MIRA里声明了该Receiver, 则直接用
        ActivityInfo receiverInfo = stubReceivers.get(targetInfo.name);
        if (receiverInfo != null) {
            recordActivity(receiverInfo, targetInfo);
            String message = "ProcessRecord selectStubReceiver from self mStubReceivers, "
                    + targetInfo + " <<< " + receiverInfo;
            return receiverInfo;
        }

        // 选择一个空闲的Receiver进行绑定
        for (ActivityInfo info : stubReceivers.values()) {
            // Receiver stubs are shared: the first generic receiver stub in name order is returned
            // for every target without an exact stub, and the target is added to that stub's list.
            if (info.name.matches("com.bytedance.mira.stub.[_a-zA-Z0-9]+.StubReceiver")) {
                recordActivity(info, targetInfo);
                String message = "ProcessRecord selectStubReceiver from match mStubReceivers, "
                        + targetInfo + " <<< " + info;
                return info;
            }
        }
        return null;
    }

    /**
     * 选择一个空闲的插件service与之绑定
     */
    public synchronized ServiceInfo selectStubService(ServiceInfo targetInfo) {
        if (TextUtils.isEmpty(targetInfo.packageName) || TextUtils.isEmpty(targetInfo.name)) {
            String message = "ProcessRecord selectStubService, targetInfo illegal, " + targetInfo;
            return null;
        }

        // A service already mapped to a stub gets the same stub back, so one service instance is
        // never split across two stubs.
        if (usedServices.containsKey(targetInfo.name)) {
            String message = "ProcessRecord selectStubReceiver from mUsedServices, "
                    + targetInfo + " <<< " + usedServices.get(targetInfo.name);
            return usedServices.get(targetInfo.name);
        }

        // Takes the first stub in name order with no running service. Each stub therefore hosts at
        // most one plugin service until removeServiceRecord empties it, and null is returned when
        // all stubs are busy.
        for (ServiceInfo info : stubServices.values()) {
            if (!runningServices.containsKey(info.name)) {
                recordService(info, targetInfo);
                String message = "ProcessRecord selectStubReceiver from match mStubReceivers, "
                        + targetInfo + " <<< " + info;
                return info;
            }
        }
        return null;
    }
}

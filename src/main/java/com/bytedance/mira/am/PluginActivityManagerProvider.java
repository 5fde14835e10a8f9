/*
 * Tracks the stub processes declared in this app's own manifest and assigns their stub activities,
 * services and providers to plugin components through the binder this provider serves. onCreate
 * scans the package once on a worker thread and files every stub under a spare record for its
 * process name. Each resolve call blocks until that scan ends, refreshes the tables, then picks a
 * stub and moves its record from spare to busy. attachApplication, the update and destroy
 * callbacks, and death links keep the busy records current. Busy processes left empty get a
 * delayed kill through processKiller, dead ones return to spare, and on releases before Q the
 * KeepAlive service is started and stopped as activities come and go.
 */
package com.bytedance.mira.am;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import app.broadcast.ContextHolder;
import app.broadcast.ipc.ApplicationThread;
import app.broadcast.ipc.IPluginActivityManager;
import app.broadcast.ipc.ProcessRecord;
import app.plugin.runtime.provider.BinderProvider;
import app.runtime.ExecutorHolder;
import app.timing.ErrorLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Owns the spare and busy tables that every binder from createBinder reads and changes; onCreate
 * fills them once, off the calling thread.
 */
public class PluginActivityManagerProvider extends BinderProvider {
    // 空闲的stub进程，按进程名索引
    public final TreeMap<String, ProcessRecord> spareProcesses = new TreeMap<>();
    // spare进程升级列表
    public final TreeMap<String, ProcessRecord> busyProcesses = new TreeMap<>();
    /**
     * Maps a plugin process name to a stub process name; the resolve methods consult it before
     * their exact-name lookups.
     */
    public final ProcessAliasRegistry aliasRegistry = new ProcessAliasRegistry();
    //同步状态
    public final Object initLock = new Object();
    //是否初始化成功
    public AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 杀死进程的消息处理Handler.
     * 通过消息队列的方式，来控制进程杀灭的异步触发
     */
    public Handler processKiller = new Handler() {
        // Handles delayed kill requests posted by checkProcessStates, whose message code packs a
        // tag and a pid into one int.
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            // The top byte marks a kill request; 1 << 24 | pid passes this test only while pid is
            // below 2^24, since a larger pid spills bits into the top byte.
            if (code >>> 24 == 1) {
                // Masking clears bit 24, the tag, and keeps the pid: for pid 1234 the code is
                // 16778450, 16778450 >>> 24 is 1, and 16778450 & 0xFEFFFFFF gives back 1234.
                int pid = code & 0xFEFFFFFF;
                if (pid > 0) {
                    try {
                        // The kill is skipped when the lower-cased device brand equals the string
                        // in this check, and any exception from the kill is swallowed.
                        if (!Build.BRAND.toLowerCase().equals("oppo")) {
                            Process.killProcess(pid);
                        }
                    } catch (Exception e) {
                        //ignore kill error
                    }
                }
            }
        }
    };

    /**
     * 阻塞当前线程，直到初始化成功
     */
    public void waitForInit() {
        //已经初始化完毕，可以直接继续执行
        if (this.initialized.get()) {
            // Fast path: once the flag is set, no lock is taken.
            return;
        }

        // Waiting on initLock pairs with the notifyAll in onCreate's worker. The loop also absorbs
        // spurious wake-ups, so the method returns only once the flag is true or the thread is
        // interrupted.
        synchronized (this.initLock) {
            try {
                // 持锁后再检查一次，避免错过初始化完成时的通知
                while (!this.initialized.get()) {
                    this.initLock.wait();
                }
            } catch (InterruptedException ex) {
                // On interruption the error is logged and the method returns with the flag
                // possibly still false, and callers go on with whatever the tables hold.
                ErrorLogger.logError("mira/pam", "PluginActivityManagerProvider waitFor failed.", ex);
            }
        }
    }

    @Override
    public IBinder createBinder() {
        // Every call returns a new PluginAMBinder. Its synchronized methods lock that binder
        // instance.
        return new PluginAMBinder();
    }

    /**
     * Every table-touching method is synchronized on this binder instance. The helpers
     * checkProcessStates, killProcessOf and recycleDeadProcesses are called here only from inside
     * those synchronized methods, so they run under the same lock.
     */
    public class PluginAMBinder extends IPluginActivityManager.Stub {
        /** The provider whose process tables this binder serves (the Stub's extra codes read them). */
        public PluginActivityManagerProvider provider() {
            return PluginActivityManagerProvider.this;
        }

        /**
         * Picks a stub provider for a plugin provider. checkProcessStates first schedules delayed
         * kills for idle busy processes, and recycleDeadProcesses returns busy records whose
         * process is gone to the spare table, so the search sees current tables. The search goes
         * through the busy record under the alias, then the spare record under the alias, then any
         * busy record that checkProcessAccess accepts, then any such spare record, and returns
         * null when none fits.
         */
        @Override
        public synchronized ProviderInfo resolveProvider(ProviderInfo pluginProviderInfo) {
            waitForInit();
            checkProcessStates();
            //回收已经死亡的进程
            recycleDeadProcesses();
            //1、multiProcessAliases处理
            String processAlias = aliasRegistry.getAlias(pluginProviderInfo.processName);
            // With no alias registered, the plugin's own processName is the key. If that is empty
            // too, the named lookups are skipped and only the access-check scans run.
            if (TextUtils.isEmpty(processAlias)) {
                processAlias = pluginProviderInfo.processName;
            }

            if (!TextUtils.isEmpty(processAlias)) {
                //2、优先查找运行中可用的busyProcess，busyProcesses：存放已经使用的进程
                ProcessRecord matchBusyRecord = busyProcesses.get(processAlias);
                if (matchBusyRecord != null) {
                    ProviderInfo matchProvider = matchBusyRecord.selectStubProvider(pluginProviderInfo);
                    if (matchProvider != null) {
                        // Reusing this process cancels any pending delayed kill for it; the code
                        // is built as in checkProcessStates, from the pid kept in refCount.
                        processKiller.removeMessages(1 << 24 | matchBusyRecord.refCount);
                        String message = "PluginAMBinder selectStubProvider from mBusyProcesses, " + pluginProviderInfo + " <<< " + matchProvider;

                        return matchProvider;
                    }
                }

                //3、查找可用的空闲进程，spareProcesses：空闲的进程表
                ProcessRecord matchSpareRecord = spareProcesses.get(processAlias);
                if (matchSpareRecord != null) {
                    // The record is taken without checking this result: killProcessOf ends any
                    // process still running under the stub name, then the record moves from spare
                    // to busy and the selection is returned as is.
                    ProviderInfo matchProvider = matchSpareRecord.selectStubProvider(pluginProviderInfo);
                    //判断进程是否存在，如果存在则关掉。
                    killProcessOf(matchSpareRecord);
                    //把进程从空闲列表移除
                    spareProcesses.remove(matchSpareRecord.processName);
                    //添加到busyProcess
                    busyProcesses.put(matchSpareRecord.processName, matchSpareRecord);
                    String message = "PluginAMBinder selectStubProvider from mSpareProcesses, " + pluginProviderInfo + " <<< " + matchProvider;

                    return matchProvider;
                }
            }

            //4、匹配其他进程可处理该请求，优先已存在进程匹配
            for (ProcessRecord processRecord : busyProcesses.values()) {
                // TreeMap iterates in ascending process-name order, so when several busy records
                // accept the request, the first by name wins.
                if (processRecord.checkProcessAccess(pluginProviderInfo, aliasRegistry)) {
                    ProviderInfo matchProvider = processRecord.selectStubProvider(pluginProviderInfo);
                    if (matchProvider != null) {
                        processKiller.removeMessages(1 << 24 | processRecord.refCount);
                        String message = "PluginAMBinder selectStubProvider from mBusyProcesses canRunHere, " + pluginProviderInfo + " <<< " + matchProvider;

                        return matchProvider;
                    }
                }
            }

            //遍历空闲进程，找到可用的进程
            for (Iterator<Map.Entry<String, ProcessRecord>> iterator = spareProcesses.entrySet().iterator(); iterator.hasNext(); ) {
                // Removal goes through the entry iterator because removing from spareProcesses
                // directly while iterating would throw ConcurrentModificationException; the method
                // returns right after, so the iterator is not advanced again.
                Map.Entry<String, ProcessRecord> entry = iterator.next();
                ProcessRecord processRecord = entry.getValue();
                if (processRecord.checkProcessAccess(pluginProviderInfo, aliasRegistry)) {
                    ProviderInfo matchProvider = processRecord.selectStubProvider(pluginProviderInfo);
                    killProcessOf(processRecord);
                    iterator.remove();
                    busyProcesses.put(processRecord.processName, processRecord);
                    String message = "PluginAMBinder selectStubProvider from mSpareProcesses to mBusyProcesses, " + pluginProviderInfo + " <<< " + matchProvider;

                    return matchProvider;
                }
            }

            //未匹配到可用的stubProvider，返回null
            String message = "PluginAMBinder selectStubProvider null, " + pluginProviderInfo;

            return null;
        }

        /**
         * Called when a stub process has started, with its pid. A busy record matching both
         * package and process name is updated in place; otherwise a spare record with that process
         * name moves to busy. Either way refCount is set to the pid, which later builds the
         * delayed-kill code and matches deaths. If neither table has the name, nothing is
         * recorded.
         */
        @Override
        public synchronized void attachApplication(ApplicationInfo applicationInfo, String processName, int pid, ApplicationThread thread) {
            String packageName = applicationInfo.packageName;

            waitForInit();

            //1、busyProcesses，优先应用到已经存在的进程
            for (ProcessRecord value : busyProcesses.values()) {
                // Both conditions must hold; a busy record with the same process name but without
                // this package falls through to the spare lookup, which keys on process name only.
                if (value.packageNames.contains(applicationInfo.packageName) && TextUtils.equals(processName, value.processName)) {
                    value.refCount = pid;
                    // 1.1、设置进程死亡监听
                    if (thread != null && pid != Process.myPid() && value.deathRecipient == null) {
                        try {
                            ProcessDeathRecipient recipient = new ProcessDeathRecipient(thread, processName, pid);
                            // linkToDeath throws RemoteException when the remote side is already
                            // dead; that is logged and deathRecipient stays null.
                            thread.asBinder().linkToDeath(recipient, 0);
                            //记录死亡监听
                            value.deathRecipient = recipient;
                        } catch (RemoteException ex) {
                            ErrorLogger.logError("mira/pam", "PluginAMBinder applicationCreated linkToDeath failed, processRecord = " + value, ex);
                        }
                    }

                    // Returns at the first match, so the spare table is not consulted.
                    return;
                }
            }

            //2、查到空闲进程，移动到busy
            ProcessRecord spareRecord = spareProcesses.get(processName);
            if (spareRecord != null) {
                spareRecord.refCount = pid;
                //移动到busy列表
                spareProcesses.remove(processName);
                busyProcesses.put(spareRecord.processName, spareRecord);

                if (thread != null && pid != Process.myPid() && spareRecord.deathRecipient == null) {
                    try {
                        ProcessDeathRecipient recipient = new ProcessDeathRecipient(thread, processName, pid);
                        thread.asBinder().linkToDeath(recipient, 0);
                        //记录死亡监听
                        spareRecord.deathRecipient = recipient;
                    } catch (RemoteException ex) {
                        ErrorLogger.logError("mira/pam", "PluginAMBinder applicationCreated from mSpareProcesses linkToDeath failed, processRecord = " + spareRecord, ex);
                    }
                }
            }
        }

        /**
         * Records, in the busy record for the plugin's process name, that a stub activity now
         * hosts a plugin activity, unless that stub is already recorded.
         */
        @Override
        public synchronized void updateActivityInfo(ActivityInfo pluginActivity, ActivityInfo stubActivity) {
            String message = "PluginAMBinder activityCreated, " + stubActivity + " <<< " + pluginActivity;

            //记录Activity到busyProcess
            ProcessRecord processRecord = busyProcesses.get(pluginActivity.processName);
            if (processRecord != null && !processRecord.hasRunningActivity(stubActivity)) {
                processRecord.recordRunningActivity(pluginActivity, stubActivity);
            }
            // For non-main processes before Q, KeepAlive is started on every call;
            // replaceActivityInfo, recycleDeadProcesses and binderDied stop it again.
            if (processRecord != null && !processRecord.isMainProcess && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                int keepAliveState = KeepAlive.state;
                //启动拉活服务
                Intent intent = new Intent(ContextHolder.context, KeepAlive.class);
                ContextHolder.context.startService(intent);
            }
        }

        /**
         * Same refresh-then-search sequence as resolveProvider, using selectStubActivity on each
         * candidate record.
         */
        @Override
        public synchronized ActivityInfo resolveActivity(ActivityInfo pluginActivity) {
            waitForInit();
            checkProcessStates();
            //回收已经死亡的进程
            recycleDeadProcesses();

            // ① multiProcessAliases处理
            String processAlias = aliasRegistry.getAlias(pluginActivity.processName);
            if (TextUtils.isEmpty(processAlias)) {
                processAlias = pluginActivity.processName;
            }

            if (!TextUtils.isEmpty(processAlias)) {
                // ②、优先查找运行中可用的busyProcess
                ProcessRecord matchBusyRecord = busyProcesses.get(processAlias);
                if (matchBusyRecord != null) {
                    ActivityInfo matchActivity = matchBusyRecord.selectStubActivity(pluginActivity);
                    if (matchActivity != null) {
                        // Cancels a pending delayed kill of the reused process, built from
                        // refCount as in checkProcessStates.
                        processKiller.removeMessages(1 << 24 | matchBusyRecord.refCount);
                        String message = "PluginAMBinder selectStubActivity from mBusyProcesses, " + pluginActivity + " <<< " + matchActivity;
                        return matchActivity;
                    }
                }

                // ③、查找可用的空闲进程
                ProcessRecord matchSpareRecord = spareProcesses.get(processAlias);

                if (matchSpareRecord != null) {
                    // As in the provider path, a leftover process under this stub name is killed
                    // and the record becomes busy whatever selectStubActivity returned.
                    ActivityInfo matchActivity = matchSpareRecord.selectStubActivity(pluginActivity);
                    //判断进程是否存在，存在则关闭
                    killProcessOf(matchSpareRecord);
                    //从空闲列表移除
                    spareProcesses.remove(matchSpareRecord.processName);
                    //添加到busyProcesses
                    busyProcesses.put(matchSpareRecord.processName, matchSpareRecord);
                    String message = "PluginAMBinder selectStubActivity from mSpareProcesses, " + pluginActivity + " <<< " + matchActivity;
                    return matchActivity;
                }
            }

            // ④、匹配其他进程可处理该请求，优先已存在进程匹配
            for (ProcessRecord processRecord : busyProcesses.values()) {
                if (processRecord.checkProcessAccess(pluginActivity, aliasRegistry)) {
                    ActivityInfo matchActivity = processRecord.selectStubActivity(pluginActivity);
                    if (matchActivity != null) {
                        processKiller.removeMessages(1 << 24 | processRecord.refCount);
                        String message = "PluginAMBinder selectStubActivity from mBusyProcesses canRunHere, " + pluginActivity + " <<< " + matchActivity;
                        return matchActivity;
                    }
                }
            }

            // Last resort: the first spare record by name that accepts the activity is promoted
            // and its selection returned.
            for (Iterator<Map.Entry<String, ProcessRecord>> iterator = spareProcesses.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, ProcessRecord> entry = iterator.next();
                ProcessRecord processRecord = entry.getValue();
                if (processRecord.checkProcessAccess(pluginActivity, aliasRegistry)) {
                    ActivityInfo matchActivity = processRecord.selectStubActivity(pluginActivity);
                    killProcessOf(processRecord);
                    iterator.remove();
                    busyProcesses.put(processRecord.processName, processRecord);

                    String message = "PluginAMBinder selectStubActivity from mSpareProcesses to mBusyProcesses, " + pluginActivity + " <<< " + matchActivity;

                    return matchActivity;
                }
            }
            // ⑤、未匹配到可用的stubActivity，返回null
            String message = "PluginAMBinder selectStubActivity null, " + pluginActivity;

            return null;
        }

        @Override
        public synchronized void redirectActivity(ActivityInfo pluginActivity, ActivityInfo stubActivity, Intent targetIntent) {
            String name = stubActivity.name;
        }

        /**
         * Same four-step search as for activities and providers, applied to stub services.
         */
        @Override
        public synchronized ServiceInfo resolveService(ServiceInfo pluginService) {
            waitForInit();
            checkProcessStates();
            //回收已经死亡的进程
            recycleDeadProcesses();

            //1、multiProcessAliases处理
            String processAlias = aliasRegistry.getAlias(pluginService.processName);
            if (TextUtils.isEmpty(processAlias)) {
                processAlias = pluginService.processName;
            }

            if (!TextUtils.isEmpty(processAlias)) {
                //2、优先查找运行中可用的busyProcess
                ProcessRecord matchBusyRecord = busyProcesses.get(processAlias);
                if (matchBusyRecord != null) {
                    ServiceInfo matchService = matchBusyRecord.selectStubService(pluginService);
                    if (matchService != null) {
                        processKiller.removeMessages(1 << 24 | matchBusyRecord.refCount);
                        String message = "PluginAMBinder selectStubService from mBusyProcesses, " + pluginService + " <<< " + matchService;
                        return matchService;
                    }
                }

                //3、查找可用的空闲进程
                ProcessRecord matchSpareRecord = spareProcesses.get(processAlias);
                if (matchSpareRecord != null) {
                    ServiceInfo matchService = matchSpareRecord.selectStubService(pluginService);
                    // Kills any leftover process with this stub name before the record is marked
                    // busy.
                    killProcessOf(matchSpareRecord);
                    spareProcesses.remove(matchSpareRecord.processName);
                    busyProcesses.put(matchSpareRecord.processName, matchSpareRecord);
                    String message = "PluginAMBinder selectStubService from mSpareProcesses, " + pluginService + " <<< " + matchService;
                    return matchService;
                }
            }

            //4、匹配其他进程可处理该请求，优先已存在进程匹配
            for (ProcessRecord processRecord : busyProcesses.values()) {
                if (processRecord.checkProcessAccess(pluginService, aliasRegistry)) {
                    ServiceInfo matchService = processRecord.selectStubService(pluginService);
                    if (matchService != null) {
                        processKiller.removeMessages(1 << 24 | processRecord.refCount);
                        String message = "PluginAMBinder selectStubService from mBusyProcesses canRunHere, " + pluginService + " <<< " + matchService;
                        return matchService;
                    }
                }
            }

            for (Iterator<Map.Entry<String, ProcessRecord>> iterator = spareProcesses.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, ProcessRecord> entry = iterator.next();
                ProcessRecord processRecord = entry.getValue();
                if (processRecord.checkProcessAccess(pluginService, aliasRegistry)) {
                    ServiceInfo matchService = processRecord.selectStubService(pluginService);
                    killProcessOf(processRecord);
                    iterator.remove();
                    busyProcesses.put(processRecord.processName, processRecord);
                    String message = "PluginAMBinder selectStubService from mSpareProcesses to mBusyProcesses, " + pluginService + " <<< " + matchService;
                    return matchService;
                }
            }

            //未匹配到可用的stubService，返回null
            String message = "PluginAMBinder selectStubService null, " + pluginService;
            return null;
        }

        /**
         * Adds the plugin-to-stub service pairing to the busy record for the plugin's process,
         * skipping stubs already recorded; getTargetService reads these pairings.
         */
        @Override
        public synchronized void updateServiceInfo(ServiceInfo pluginService, ServiceInfo stubService) {
            String message = "PluginAMBinder serviceCreated, " + stubService + " <<< " + pluginService;

            ProcessRecord processRecord = busyProcesses.get(pluginService.processName);
            if (processRecord != null && !processRecord.hasRunningService(stubService)) {
                processRecord.recordService(pluginService, stubService);
            }
        }

        /**
         * Returns the first stub recorded for this plugin service name in its process's busy
         * record, or null when the record, key or list is missing or the list is empty.
         */
        public synchronized ServiceInfo getTargetService(ServiceInfo pluginService) {
            ProcessRecord processRecord = busyProcesses.get(pluginService.processName);
            if (processRecord != null && processRecord.runningServices.containsKey(pluginService.name)) {
                List<ServiceInfo> stubServiceInfos = processRecord.runningServices.get(pluginService.name);
                if (stubServiceInfos != null && stubServiceInfos.size() > 0) {
                    String message = "PluginAMBinder getTargetService, " + pluginService + " >>> " + stubServiceInfos.get(0);
                    return stubServiceInfos.get(0);
                }
            }

            String message = "PluginAMBinder getTargetService, " + pluginService + " >>> null";
            return null;
        }

        /**
         * Looks for the name among the declared stub services (stubServices, filled in onCreate)
         * of every record, busy first, then spare; it tests declarations, not running services.
         */
        public synchronized boolean isServiceRegistered(ServiceInfo pluginService) {
            for (ProcessRecord value : busyProcesses.values()) {
                if (value.stubServices.get(pluginService.name) != null) {
                    return true;
                }
            }

            for (ProcessRecord record : spareProcesses.values()) {
                if (record.stubServices.get(pluginService.name) != null) {
                    return true;
                }
            }

            String name = pluginService.name;
            return false;
        }

        /**
         * Drops the service pairing, then re-runs checkProcessStates so a process left with
         * nothing can get its delayed kill scheduled.
         */
        public synchronized void onServiceDestroy(ServiceInfo pluginService, ServiceInfo stubService) {
            String message = "PluginAMBinder serviceDestroy, " + stubService + " <<< " + pluginService;
            ProcessRecord processRecord = busyProcesses.get(pluginService.processName);
            if (processRecord != null) {
                processRecord.removeServiceRecord(pluginService, stubService);
            }

            checkProcessStates();
        }

        /**
         * Receivers are kept with the activity records, so the pairing is removed the same way,
         * followed by a process-state check.
         */
        public synchronized void receiverFinished(ActivityInfo pluginReceiver, ActivityInfo stubReceiver) {
            String message = "PluginAMBinder receiverFinished, " + stubReceiver + " <<< " + pluginReceiver;
            ProcessRecord processRecord = busyProcesses.get(pluginReceiver.processName);
            if (processRecord != null) {
                processRecord.removeActivityRecord(pluginReceiver, stubReceiver);
            }
            checkProcessStates();
        }

        /**
         * Removes the running-activity entry keyed by the plugin activity name. It then counts
         * running activities in non-main busy processes, stops KeepAlive before Q when the count
         * is zero, and ends with checkProcessStates so an emptied process gets its delayed kill.
         */
        @Override
        public synchronized void replaceActivityInfo(ActivityInfo pluginInfo, ActivityInfo stubInfo) {
            String message = "PluginAMBinder activityDestroy, " + stubInfo + " <<< " + pluginInfo;
            ProcessRecord processRecord = busyProcesses.get(pluginInfo.processName);
            if (processRecord != null) {
                synchronized (processRecord) {
                    if (processRecord.runningActivities.get(pluginInfo.name) != null) {
                        processRecord.runningActivities.remove(pluginInfo.name);
                    }
                }
            }

            // 非主进程中都没有运行中的activity时，停掉拉活服务
            int pluginRunningActivityCount = 0;
            for (ProcessRecord value : busyProcesses.values()) {
                if (!value.isMainProcess) {
                    pluginRunningActivityCount += value.runningActivities.size();
                }
            }

            // Main-process activities are left out of this count, so they do not keep KeepAlive
            // running.
            if (pluginRunningActivityCount == 0) {
                //停止拉活服务
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    KeepAlive.stop();
                }
            }
            checkProcessStates();
        }

        /**
         * Tidies the busy records of this app's other stub processes that the system rates as
         * gone, empty, background or service. Service entries with empty stub lists are removed
         * and the matching stub services stopped. A record left with no running activities,
         * running services, activity records or provider records gets a kill posted 30 seconds
         * later, which the resolve methods cancel if they reuse the process first.
         */
        public final void checkProcessStates() {
            //1、查询ActivityManager系统服务，如果没有管理就没有必要进行下面的检查
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return;
            }
            //2、只保留本应用中属于busy列表的其他进程
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = processInfos.iterator(); iterator.hasNext(); ) {
                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                Set<String> stubProcessNames = busyProcesses.keySet();
                // Keeps only entries with this app's uid, a busy process name and a pid other than
                // the current one, so this method never schedules a kill of the process it runs
                // in.
                if (!(processInfo.uid == Process.myUid() && stubProcessNames.contains(processInfo.processName) && processInfo.pid != Process.myPid())) {
                    iterator.remove();
                }
            }
            //3、遍历运行中的进程
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                // Foreground and visible processes fall to default and are left alone.
                switch (processInfo.importance) {
                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE:
                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY:
                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE: {
                        ProcessRecord record = busyProcesses.get(processInfo.processName);
                        if (record != null) {
                            //将为空的服务移除，终结服务
                            for (Iterator<Map.Entry<String, ArrayList<ServiceInfo>>> iterator = record.runningServices.entrySet().iterator(); iterator.hasNext(); ) {
                                Map.Entry<String, ArrayList<ServiceInfo>> entry = iterator.next();
                                // Besides removing the empty entry, each stub service whose class
                                // name equals the entry's key is stopped through an explicit
                                // intent.
                                if (entry != null && entry.getValue().size() == 0) {
                                    iterator.remove();
                                    for (ServiceInfo value : record.stubServices.values()) {
                                        if (TextUtils.equals(value.name, entry.getKey())) {
                                            Intent intent = new Intent();
                                            intent.setClassName(value.packageName, value.name);
                                            getContext().stopService(intent);
                                        }
                                    }
                                }
                            }
                            //如果进程什么都没有了，延迟杀死进程
                            if (record.runningActivities.size() == 0 && record.runningServices.size() == 0 && record.activityRecords.size() == 0 && record.providerRecords.size() == 0) {
                                Message message = Message.obtain();
                                // refCount holds the pid from attachApplication; 0 means none was
                                // recorded, so the system-reported pid is used. For pid 4321 the
                                // code is 16781537, which the resolve methods remove with the same
                                // expression.
                                int pid = record.refCount != 0 ? record.refCount : processInfo.pid;
                                message.what = 1 << 24 | pid;
                                // Each pass posts another message with the same code, and
                                // removeMessages with that code drops all of them together.
                                processKiller.sendMessageDelayed(message, 30 * 1000);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

        }

        /**
         * Kills every running process whose name equals the record's, except when the record is
         * the main process; the brand check from processKiller applies and errors are ignored.
         */
        public final void killProcessOf(ProcessRecord processRecord) {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && !processRecord.isMainProcess) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                    if (TextUtils.equals(info.processName, processRecord.processName)) {
                        try {
                            if (!Build.BRAND.toLowerCase().equals("oppo")) {
                                Process.killProcess(info.pid);
                                // The 50 ms pause happens while the binder lock is held, giving
                                // the killed process time to go before its stub is handed out
                                // again.
                                Thread.sleep(50);
                            }
                        } catch (Exception ex) {
                            //ignore me
                        }
                    }
                }
            }
        }

        /**
         * Moves busy records whose process name is no longer among the running processes back to
         * spare after reset, so their stubs can be handed out again.
         */
        public final void recycleDeadProcesses() {
            // 没有可处理的进程直接返回
            if (busyProcesses.isEmpty()) {
                return;
            }

            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return;
            }

            HashSet<String> runningProcesses = new HashSet<>();
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                runningProcesses.add(processInfo.processName);
            }
            //把已经不在运行的进程移回空闲列表
            for (Iterator<Map.Entry<String, ProcessRecord>> iterator = busyProcesses.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, ProcessRecord> entry = iterator.next();
                // The name set holds every process the system lists, and names alone decide, so a
                // record counts as alive while any listed process has its name.
                if (!runningProcesses.contains(entry.getKey())) {
                    ProcessRecord value = entry.getValue();
                    value.reset();
                    iterator.remove();
                    spareProcesses.put(entry.getKey(), value);

                    // Checked inside the loop: once the last busy record moves the map is empty
                    // and the loop ends, so KeepAlive is stopped at most once per call.
                    if (busyProcesses.size() == 0) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            KeepAlive.stop();
                        }
                    }
                }
            }

        }

        /**
         * Death link for one attached stub process, keeping the pid and process name it was
         * created with.
         */
        public final class ProcessDeathRecipient implements IBinder.DeathRecipient {
            public int pid;
            public String processName;
            public ApplicationThread binder;

            public ProcessDeathRecipient(ApplicationThread binder, String processName, int pid) {
                this.binder = binder;
                this.processName = processName;
                this.pid = pid;
            }

            /**
             * Runs on a binder thread, outside the synchronized binder methods, so it takes the
             * PluginAMBinder lock itself before touching the tables.
             */
            @Override
            public void binderDied() {
                int pluginRunningActivityCount = 0;
                synchronized (PluginAMBinder.this) {
                    for (Iterator<Map.Entry<String, ProcessRecord>> iterator = busyProcesses.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry<String, ProcessRecord> entry = iterator.next();
                        ProcessRecord record = entry.getValue();
                        // Matches by pid through refCount or by process name, so the record is
                        // recycled even if a later attach changed refCount.
                        if (record.refCount == pid || TextUtils.equals(record.processName, processName)) {
                            record.reset();
                            iterator.remove();
                            spareProcesses.put(entry.getKey(), record);
                        } else {
                            // Unlike replaceActivityInfo, this count includes main-process
                            // records.
                            pluginRunningActivityCount += record.runningActivities.size();
                        }
                    }
                    if (pluginRunningActivityCount == 0) {
                        // 其余进程都没有运行中的activity时，停掉拉活服务
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            KeepAlive.stop();
                        }
                    }
                }
            }

        }

    }

    /**
     * Sets the shared context if unset, then scans the package on ExecutorHolder.executor and
     * returns at once while resolve calls block in waitForInit. Stub activities, services and
     * providers are grouped by processName into spare records; a record is created on the first
     * stub for a process name, and the first declaration wins when a stub class name repeats.
     */
    @Override
    public boolean onCreate() {
        if (ContextHolder.context == null) {
            ContextHolder.context = getContext();
        }
        //初始化为异步动作
        ExecutorHolder.executor.execute(new Runnable() {
            @Override
            public void run() {
                //读取stub信息
                //1、通过包管理器检索所有的Activity,筛选出其中是StubActivity的内容
                Intent stubActivityIntent = new Intent();
                // Only components in this package that declare both this action and this category
                // can be returned as stub candidates.
                stubActivityIntent.setAction("com.intent.action.ACTION_STUB_PLUGIN");
                stubActivityIntent.addCategory("com.intent.category.PLUGIN_DEFAULT");
                stubActivityIntent.setPackage(getContext().getPackageName());
                List<ResolveInfo> registeredActivityInfo = getContext().getPackageManager().queryIntentActivities(stubActivityIntent, 0);
                if (registeredActivityInfo != null && registeredActivityInfo.size() > 0) {
                    for (ResolveInfo resolveInfo : registeredActivityInfo) {
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        // The name must also fit the stub activity pattern: a p with exactly one
                        // digit as a package segment, then Stub, any non-space text, Activity and
                        // optional digits. Unescaped dots match any character.
                        if (activityInfo.name.matches("\\bcom.bytedance.mira.stub.p[0-9].Stub\\S+Activity[0-9]*\\b")) {//判断是否满足为StubActivity结构的格式
                            ProcessRecord matchRecord = spareProcesses.get(activityInfo.processName);
                            if (matchRecord == null) {
                                matchRecord = new ProcessRecord(activityInfo.processName);
                                spareProcesses.put(activityInfo.processName, matchRecord);
                            }
                            //消除重复注册的
                            if (!matchRecord.stubActivities.containsKey(activityInfo.name)) {
                                matchRecord.stubActivities.put(activityInfo.name, activityInfo);
                            }
                        }

                    }
                }
                //2、筛选出StubService
                List<ResolveInfo> registeredServiceInfo = getContext().getPackageManager().queryIntentServices(stubActivityIntent, 0);
                if (registeredServiceInfo != null && registeredServiceInfo.size() > 0) {
                    for (ResolveInfo resolveInfo : registeredServiceInfo) {
                        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                        // Service names use p[0-9]+, allowing multi-digit segments unlike the
                        // activity pattern, and need at least one trailing digit.
                        if (serviceInfo.name.matches("\\bcom.bytedance.mira.stub.p[0-9]+.StubService[0-9]+\\b")) {
                            ProcessRecord matchRecord = spareProcesses.get(serviceInfo.processName);
                            if (matchRecord == null) {
                                matchRecord = new ProcessRecord(serviceInfo.processName);
                                spareProcesses.put(serviceInfo.processName, matchRecord);
                            }
                            //消除重复注册的
                            if (!matchRecord.stubServices.containsKey(serviceInfo.name)) {
                                matchRecord.stubServices.put(serviceInfo.name, serviceInfo);
                            }
                        }
                    }
                }
                //3、查找StubContentProviders
                try {
                    // GET_PROVIDERS fills packageInfo.providers. A NameNotFoundException, logged
                    // below, skips provider stubs only; the activity and service stubs already
                    // found stay.
                    PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_PROVIDERS);
                    ProviderInfo[] providerInfos = packageInfo.providers;
                    if (providerInfos != null && providerInfos.length > 0) {
                        // The package name goes into the pattern unquoted, so its dots, like those
                        // in the rest of the pattern, match any character.
                        String providerAuthorities = getContext().getPackageName() + ".stub.[_a-zA-Z0-9]+.STUB_AUTHORITY";
                        for (ProviderInfo providerInfo : providerInfos) {
                            // A provider qualifies by authority or by a description string
                            // resource equal to the given class name; descriptionRes 0 means there
                            // is no description, and the resource lookup is skipped.
                            if ((providerInfo.authority != null && providerInfo.authority.matches(providerAuthorities)) || (providerInfo.descriptionRes != 0 && TextUtils.equals(getContext().getString(providerInfo.descriptionRes), "com.bytedance.mira.stub.StubContentProvider"))) {
                                ProcessRecord matchRecord = spareProcesses.get(providerInfo.processName);
                                if (matchRecord == null) {
                                    matchRecord = new ProcessRecord(providerInfo.processName);
                                    spareProcesses.put(providerInfo.processName, matchRecord);
                                }
                                if (!matchRecord.stubProviders.containsKey(providerInfo.name)) {
                                    matchRecord.stubProviders.put(providerInfo.name, providerInfo);
                                }
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    ErrorLogger.logError("mira/init", "PluginActivityManagerProvider init StubProvider failed.", e);
                }

                // The flag is set before notifying under the lock, so a waiter either sees true at
                // once or is already waiting when notifyAll runs. The AtomicBoolean write also
                // makes the tables filled on this worker visible to threads that then read the
                // flag.
                initialized.set(true);
                int processCount = spareProcesses.size();
                //唤醒等待初始化完成的线程
                synchronized (initLock) {
                    initLock.notifyAll();
                }
            }
        });
        return false;
    }

    /**
     * 描述进程别名。
     * 进行多进程下不同的域
     */
    public static final class ProcessAliasRegistry {
        /**
         * Keyed by plugin process name; getAlias returns the mapped name or null.
         */
        public final HashMap<String, String> aliasMap = new HashMap<>();
        /**
         * Groups of process names treated as shared; only groups with two or more names are
         * considered.
         */
        public final List<Collection<String>> sharedGroups = new ArrayList<>();

        /**
         * True when some group of at least two names contains every given process; a null list,
         * one shorter than two, or no groups give false. With the group [a, b, c], the list [a, c]
         * gives true and [a, d] gives false.
         */
        public synchronized boolean isInSharedGroup(List<String> processes) {
            if (processes == null || processes.size() < 2 || sharedGroups.isEmpty()) {
                return false;
            }
            for (Collection<String> sharedGroup : sharedGroups) {
                if (sharedGroup == null || sharedGroup.size() < 2) {
                    continue;
                }
                if (sharedGroup.containsAll(processes)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Null for an empty, null or unmapped name, which the resolve methods treat as no alias.
         */
        public synchronized String getAlias(String process) {
            if (TextUtils.isEmpty(process)) {
                return null;
            }
            return aliasMap.get(process);
        }
    }


}

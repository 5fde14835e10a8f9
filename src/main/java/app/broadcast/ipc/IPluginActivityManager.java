/*
 * Defines a binder interface for a plugin activity manager and both of its sides: Stub receives
 * transactions and dispatches them by numeric code, and Proxy2 packs arguments into a Parcel and
 * sends them to a remote IBinder. Each nullable Parcelable travels as an int presence flag, 1 or
 * 0, followed by the object only when the flag is 1. The reading side must consume fields in
 * exactly the order the writing side produced them. Codes 1 and 3 through 9 call the interface
 * methods. Codes 2 and 10 through 18 cast the stub to PluginActivityManagerProvider.PluginAMBinder
 * and work on its provider's busy and spare process maps and alias registry, several of them under
 * a lock.
 */
package app.broadcast.ipc;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bytedance.mira.am.PluginActivityManagerProvider;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface IPluginActivityManager extends IInterface {

   /**
    * Sent by Proxy2 as transaction code 8, with oldInfo then newInfo, each preceded by its
    * presence flag.
    */
   void replaceActivityInfo(ActivityInfo oldInfo, ActivityInfo newInfo) throws RemoteException;

   /**
    * Sent as transaction code 4. A null reply flag comes back as a null ProviderInfo.
    */
   ProviderInfo resolveProvider(ProviderInfo providerInfo) throws RemoteException;

   /**
    * Sent as transaction code 5. The thread travels as a strong binder, and the receiving side
    * rebuilds it as either a local object or a proxy.
    */
   void attachApplication(ApplicationInfo appInfo, String processName, int type, ApplicationThread thread) throws RemoteException;

   /**
    * Sent as transaction code 7, with the two ActivityInfo arguments and then the Intent in that
    * order.
    */
   void redirectActivity(ActivityInfo sourceInfo, ActivityInfo targetInfo, Intent intent) throws RemoteException;

   /**
    * Sent as transaction code 3. The result may be null.
    */
   ServiceInfo resolveService(ServiceInfo serviceInfo) throws RemoteException;

   /**
    * Sent as transaction code 1. The result may be null.
    */
   ActivityInfo resolveActivity(ActivityInfo activityInfo) throws RemoteException;

   /**
    * Sent as transaction code 6, with oldInfo written before newInfo.
    */
   void updateActivityInfo(ActivityInfo oldInfo, ActivityInfo newInfo) throws RemoteException;

   /**
    * Sent as transaction code 9. The first argument is written before the second.
    */
   void updateServiceInfo(ServiceInfo serviceInfo, ServiceInfo outServiceInfo) throws RemoteException;

    /**
     * Server side of the interface. Subclasses supply the interface methods, while onTransact
     * unpacks each call. Every code except 1 and 3 through 9 casts this object to PluginAMBinder,
     * so those codes throw ClassCastException for any subclass that is not a PluginAMBinder.
     */
    abstract class Stub extends Binder implements IPluginActivityManager {
        /**
         * Has the same value, 0, as the literal flag the proxies pass to transact and to
         * writeToParcel.
         */
        public static final int DEFAULT_FLAG = 0;

        /**
         * Registers this object under the interface descriptor. A queryLocalInterface call with
         * that descriptor in the same process then returns this object directly instead of going
         * through a proxy.
         */
        public Stub () {
            this.attachInterface(this, "com.bytedance.mira.am.IPluginActivityManager");
        }

        /**
         * Returns true for every code it handles. Each branch first calls enforceInterface, which
         * throws SecurityException if the caller's token differs from the descriptor. Each branch
         * then reads arguments in the order its sender wrote them, calls the handler, and writes
         * writeNoException before any result. Codes it does not recognise are passed to
         * Binder.onTransact.
         */
        @Override
        public boolean onTransact (int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ActivityInfo oldActivity;
            ActivityInfo newActivity;
            ServiceInfo secondService;
            ActivityInfo receiverInfo;
            // Code 16 records a process-name alias: two strings are read in order, the source name
            // and then the target name.
            if (code == 16) {
                data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                String processNameFrom = data.readString();
                String processNameTo = data.readString();
                // The registry object itself serves as the lock, so the alias map changes as one
                // step relative to the code 17 branch, which also synchronizes on it.
                PluginActivityManagerProvider.ProcessAliasRegistry mapper = ((PluginActivityManagerProvider.PluginAMBinder) this).provider().aliasRegistry;
                synchronized (mapper) {
                    // A pair with either name null or empty is ignored without error. A later call
                    // with the same processNameFrom replaces the earlier target in
                    // aliasMap.
                    if (!TextUtils.isEmpty(processNameFrom) && !TextUtils.isEmpty(processNameTo)) {
                        mapper.aliasMap.put(processNameFrom, processNameTo);
                    }
                }
                // The reply carries only the no-exception marker, including when the pair was
                // ignored.
                reply.writeNoException();
                return true;

            } else if (code == 17) {
                data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                List group = data.createStringArrayList();
                PluginActivityManagerProvider.ProcessAliasRegistry mapper = ((PluginActivityManagerProvider.PluginAMBinder) this).provider().aliasRegistry;
                synchronized (mapper) {
                    // A null list, or one with a single name, is dropped without error. A list of
                    // two names, for example, is added as is.
                    if (group != null && group.size() >= 2) {
                        mapper.sharedGroups.add(group);
                    }
                }
                reply.writeNoException();
                return true;

            } else {
                ActivityInfo activityInfo;
                // Code 18 looks up a target service for the given ServiceInfo through
                // PluginAMBinder.getTargetService and returns it with a presence flag.
                if (code == 18) {
                    data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                    ServiceInfo serviceInfo;

                    // A flag of 0 means the caller sent null, and nothing else is read for this
                    // argument.
                    if (data.readInt() != 0) {
                        serviceInfo = ServiceInfo.CREATOR.createFromParcel(data);
                    } else {
                        serviceInfo = null;
                    }

                    ServiceInfo targetService = ((PluginActivityManagerProvider.PluginAMBinder) this).getTargetService(serviceInfo);
                    reply.writeNoException();
                    // A null result is sent as a lone 0, which the reading side must turn back
                    // into null.
                    if (targetService != null) {
                        reply.writeInt(1);
                        // The flag marks an object written as a call's result. The proxies write
                        // arguments with flag 0.
                        targetService.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                } else {
                    ServiceInfo serviceInfo;
                    ActivityInfo secondActivity;
                    boolean serviceRegistered;
                    switch (code) {
                    // Code 1 hands the ActivityInfo to the subclass's resolveActivity and returns
                    // the result with a presence flag.
                    case 1:
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        if (data.readInt() != 0) {
                            activityInfo = ActivityInfo.CREATOR.createFromParcel(data);
                        } else {
                            activityInfo = null;
                        }

                        ActivityInfo resolvedActivity = this.resolveActivity(activityInfo);
                        reply.writeNoException();
                        if (resolvedActivity != null) {
                            reply.writeInt(1);
                            resolvedActivity.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }

                        return true;
                    // Code 2 picks a stub receiver ActivityInfo from a known process for the given
                    // receiver and returns it, or a 0 flag if no process can take it.
                    case 2: {
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        if (data.readInt() != 0) {
                            activityInfo = ActivityInfo.CREATOR.createFromParcel(data);
                        } else {
                            activityInfo = null;
                        }

                        PluginActivityManagerProvider.PluginAMBinder binder = (PluginActivityManagerProvider.PluginAMBinder) this;
                        // Remains null unless one of the four search steps below assigns it.
                        ActivityInfo stubReceiver = null;
                        // the message strings are built but never emitted
                        synchronized (binder) {
                            // Stub receiver selection runs entirely under the binder lock, so
                            // moving a process between the spare and busy maps and reading them
                            // happen as one step. The search order is fixed: the mapped target
                            // process if it is busy, then the same process if it is spare, then
                            // any busy process that checkProcessAccess allows, then any spare one. The first hit
                            // ends the block via break selection.
                            selection:
                            {
                                // Runs before any map is read, so the lookups below see whatever
                                // state these three calls leave behind.
                                binder.provider().waitForInit();
                                binder.checkProcessStates();
                                binder.recycleDeadProcesses();
                                // The mapper may redirect the declared process name. An empty
                                // result falls back to activityInfo.processName. When both are
                                // empty, the direct lookups are skipped and only the checkProcessAccess
                                // scans below decide.
                                String targetProcess = binder.provider().aliasRegistry.getAlias(activityInfo.processName);
                                if (TextUtils.isEmpty(targetProcess)) {
                                    targetProcess = activityInfo.processName;
                                }
                                if (!TextUtils.isEmpty(targetProcess)) {
                                    ProcessRecord busy = binder.provider().busyProcesses.get(targetProcess);
                                    // A busy hit counts only when selectStubReceiver returns
                                    // non-null. Otherwise the search falls through to the spare
                                    // map.
                                    if (busy != null) {
                                        ActivityInfo selected = busy.selectStubReceiver(activityInfo);
                                        if (selected != null) {
                                            // Cancels processKiller messages whose code is
                                            // refCount OR'd with 0x1000000; for example, refCount
                                            // 3 gives 0x1000003.
                                            binder.provider().processKiller.removeMessages(busy.refCount | 0x1000000);
                                            String message = "PluginAMBinder selectStubReceiver from mBusyStubProcesses, "
                                                    + activityInfo + " <<< " + selected;
                                            stubReceiver = selected;
                                            break selection;
                                        }
                                    }
                                    ProcessRecord spare = binder.provider().spareProcesses.get(targetProcess);
                                    // A spare hit ends the search even when selectStubReceiver
                                    // returns null. In that case the record is still moved to
                                    // busyProcesses and the reply carries flag 0.
                                    if (spare != null) {
                                        stubReceiver = spare.selectStubReceiver(activityInfo);
                                        // killProcessOf is called on the record first, and only
                                        // then does the record move from the spare map into the
                                        // busy map under the same name.
                                        binder.killProcessOf(spare);
                                        binder.provider().spareProcesses.remove(spare.processName);
                                        binder.provider().busyProcesses.put(spare.processName, spare);
                                        String message = "PluginAMBinder selectStubReceiver from mSpareProcesses, "
                                                + activityInfo + " <<< " + stubReceiver;
                                        break selection;
                                    }
                                }
                                // Busy records are tried in the map's iteration order. A record
                                // that passes checkProcessAccess but yields no receiver does not
                                // stop the scan.
                                for (ProcessRecord record : binder.provider().busyProcesses.values()) {
                                    if (record.checkProcessAccess(activityInfo, binder.provider().aliasRegistry)) {
                                        ActivityInfo selected = record.selectStubReceiver(activityInfo);
                                        if (selected != null) {
                                            // Uses the same refCount | 0x1000000 message code as
                                            // the direct busy hit above.
                                            binder.provider().processKiller.removeMessages(record.refCount | 0x1000000);
                                            String message = "PluginAMBinder selectStubReceiver from mBusyProcesses canRunHere, "
                                                    + activityInfo + " <<< " + selected;
                                            stubReceiver = selected;
                                            break selection;
                                        }
                                    }
                                }
                                // An explicit iterator is used so that spareIterator.remove can
                                // delete the entry during the loop without a
                                // ConcurrentModificationException.
                                Iterator<Map.Entry<String, ProcessRecord>> spareIterator = binder.provider().spareProcesses.entrySet().iterator();
                                while (spareIterator.hasNext()) {
                                    ProcessRecord record = spareIterator.next().getValue();
                                    if (record.checkProcessAccess(activityInfo, binder.provider().aliasRegistry)) {
                                        // As on the direct spare path, the first record that
                                        // checkProcessAccess allows ends the search, whatever
                                        // selectStubReceiver returns.
                                        stubReceiver = record.selectStubReceiver(activityInfo);
                                        binder.killProcessOf(record);
                                        spareIterator.remove();
                                        binder.provider().busyProcesses.put(record.processName, record);
                                        String message = "PluginAMBinder selectStubReceiver from mSpareProcesses to mBusyProcesses, "
                                                + activityInfo + " <<< " + stubReceiver;
                                        break selection;
                                    }
                                }
                                // Reached only when no step broke out, which leaves stubReceiver
                                // null.
                                String message = "PluginAMBinder selectStubReceiver null, " + activityInfo;
                            }
                        }

                        // The reply is written after the lock is released, so the lock covers only
                        // the map work.
                        reply.writeNoException();
                        if (stubReceiver != null) {
                            reply.writeInt(1);
                            stubReceiver.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }

                        return true;
                    }
                    // Code 3 hands the ServiceInfo to the subclass's resolveService and returns
                    // the result with a presence flag.
                    case 3:
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        if (data.readInt() != 0) {
                            serviceInfo = ServiceInfo.CREATOR.createFromParcel(data);
                        } else {
                            serviceInfo = null;
                        }

                        ServiceInfo resolvedService = this.resolveService(serviceInfo);
                        reply.writeNoException();
                        if (resolvedService != null) {
                            reply.writeInt(1);
                            resolvedService.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }

                        return true;
                    // Code 4 hands the ProviderInfo to resolveProvider. The read order matches the
                    // order Proxy2.resolveProvider writes it.
                    case 4:
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        ProviderInfo providerInfo;
                        if (data.readInt() != 0) {
                            providerInfo = ProviderInfo.CREATOR.createFromParcel(data);
                        } else {
                            providerInfo = null;
                        }

                        ProviderInfo resolvedProvider = this.resolveProvider(providerInfo);
                        reply.writeNoException();
                        if (resolvedProvider != null) {
                            reply.writeInt(1);
                            resolvedProvider.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }

                        return true;
                    // Code 5 reads its fields in the order Proxy2.attachApplication writes them:
                    // the flagged ApplicationInfo, the process name, the int type, and then the
                    // thread's strong binder.
                    case 5:
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        ApplicationInfo appInfo;
                        if (data.readInt() != 0) {
                            appInfo = ApplicationInfo.CREATOR.createFromParcel(data);
                        } else {
                            appInfo = null;
                        }

                        String processName = data.readString();
                        int type = data.readInt();
                        IBinder threadBinder = data.readStrongBinder();
                        ApplicationThread thread;
                        if (threadBinder != null) {
                            // When the binder lives in this process, queryLocalInterface returns
                            // the ApplicationThread object itself. Otherwise it returns null and
                            // the binder is wrapped in a BinderProxy that forwards the calls.
                            IInterface localInterface = threadBinder.queryLocalInterface("com.bytedance.mira.am.IApplicationThread");
                            if (localInterface != null && localInterface instanceof ApplicationThread) {
                                thread = (ApplicationThread) localInterface;
                            } else {
                                thread = new ApplicationThread.BinderStub.BinderProxy(threadBinder);
                            }
                        } else {
                            // A null binder from the sender reaches attachApplication as a null
                            // thread.
                            thread = null;
                        }

                        this.attachApplication(appInfo, processName, type, thread);
                        reply.writeNoException();
                        return true;
                    // Code 6 reads two flagged ActivityInfo values, first then second, and calls
                    // updateActivityInfo with them in that order.
                    case 6:
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        if (data.readInt() != 0) {
                            activityInfo = ActivityInfo.CREATOR.createFromParcel(data);
                        } else {
                            activityInfo = null;
                        }

                        if (data.readInt() != 0) {
                            secondActivity = ActivityInfo.CREATOR.createFromParcel(data);
                        } else {
                            secondActivity = null;
                        }

                        this.updateActivityInfo(activityInfo, secondActivity);
                        reply.writeNoException();
                        return true;
                    // Code 7 reads two flagged ActivityInfo values and then a flagged Intent. Any
                    // of the three may arrive as null.
                    case 7:
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        if (data.readInt() != 0) {
                            activityInfo = ActivityInfo.CREATOR.createFromParcel(data);
                        } else {
                            activityInfo = null;
                        }

                        if (data.readInt() != 0) {
                            secondActivity = ActivityInfo.CREATOR.createFromParcel(data);
                        } else {
                            secondActivity = null;
                        }

                        Intent intent;
                        if (data.readInt() != 0) {
                            intent = Intent.CREATOR.createFromParcel(data);
                        } else {
                            intent = null;
                        }

                        this.redirectActivity(activityInfo, secondActivity, intent);
                        reply.writeNoException();
                        return true;
                    // Code 8 reads old then new ActivityInfo and passes them to
                    // replaceActivityInfo.
                    case 8:
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        if (data.readInt() != 0) {
                            oldActivity = ActivityInfo.CREATOR.createFromParcel(data);
                        } else {
                            oldActivity = null;
                        }

                        if (data.readInt() != 0) {
                            newActivity = ActivityInfo.CREATOR.createFromParcel(data);
                        } else {
                            newActivity = null;
                        }

                        this.replaceActivityInfo(oldActivity, newActivity);
                        reply.writeNoException();
                        return true;
                    // Code 9 reads two flagged ServiceInfo values and passes them to
                    // updateServiceInfo in the order they arrived.
                    case 9:
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        if (data.readInt() != 0) {
                            serviceInfo = ServiceInfo.CREATOR.createFromParcel(data);
                        } else {
                            serviceInfo = null;
                        }

                        if (data.readInt() != 0) {
                            secondService = ServiceInfo.CREATOR.createFromParcel(data);
                        } else {
                            secondService = null;
                        }

                        this.updateServiceInfo(serviceInfo, secondService);
                        reply.writeNoException();
                        return true;
                    // Code 10 reads two flagged ServiceInfo values and hands them to
                    // PluginAMBinder.onServiceDestroy without taking a lock here.
                    case 10:
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        if (data.readInt() != 0) {
                            serviceInfo = ServiceInfo.CREATOR.createFromParcel(data);
                        } else {
                            serviceInfo = null;
                        }

                        if (data.readInt() != 0) {
                            secondService = ServiceInfo.CREATOR.createFromParcel(data);
                        } else {
                            secondService = null;
                        }

                        ((PluginActivityManagerProvider.PluginAMBinder) this).onServiceDestroy(serviceInfo, secondService);
                        reply.writeNoException();
                        return true;
                    // Code 11 reads two flagged ActivityInfo values and hands them to
                    // PluginAMBinder.receiverFinished.
                    case 11:
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        if (data.readInt() != 0) {
                            oldActivity = ActivityInfo.CREATOR.createFromParcel(data);
                        } else {
                            oldActivity = null;
                        }

                        if (data.readInt() != 0) {
                            newActivity = ActivityInfo.CREATOR.createFromParcel(data);
                        } else {
                            newActivity = null;
                        }

                        ((PluginActivityManagerProvider.PluginAMBinder) this).receiverFinished(oldActivity, newActivity);
                        reply.writeNoException();
                        return true;
                    // Code 12 answers 1 if any busy or spare process record has a stub activity
                    // whose key is the given activity's name, and 0 otherwise.
                    case 12: {
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        if (data.readInt() != 0) {
                            activityInfo = ActivityInfo.CREATOR.createFromParcel(data);
                        } else {
                            activityInfo = null;
                        }

                        PluginActivityManagerProvider.PluginAMBinder binder = (PluginActivityManagerProvider.PluginAMBinder) this;
                        boolean registered = false;
                        // Holding the binder lock keeps the maps from changing while they are
                        // scanned, because code 2 moves records between them under the same lock.
                        synchronized (binder) {
                            search:
                            {
                                // Busy records are checked before spare ones. The first record
                                // with a match stops both loops through break search.
                                for (ProcessRecord record : binder.provider().busyProcesses.values()) {
                                    if (record.stubActivities.get(activityInfo.name) != null) {
                                        registered = true;
                                        break search;
                                    }
                                }
                                for (ProcessRecord record : binder.provider().spareProcesses.values()) {
                                    if (record.stubActivities.get(activityInfo.name) != null) {
                                        registered = true;
                                        break search;
                                    }
                                }
                                String name = activityInfo.name;
                            }
                        }
                        reply.writeNoException();
                        // The answer is a bare int. Unlike the object results, it has no presence
                        // flag.
                        reply.writeInt(registered ? 1 : 0);
                        return true;
                    }
                    // Code 13 delegates to PluginAMBinder.isServiceRegistered and replies 1 for
                    // true and 0 for false.
                    case 13:
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        if (data.readInt() != 0) {
                            serviceInfo = ServiceInfo.CREATOR.createFromParcel(data);
                        } else {
                            serviceInfo = null;
                        }

                        serviceRegistered = ((PluginActivityManagerProvider.PluginAMBinder) this).isServiceRegistered(serviceInfo);
                        reply.writeNoException();
                        reply.writeInt(serviceRegistered ? 1 : 0);
                        return true;
                    // Code 14 does the same name search as code 12, but against each record's
                    // stubReceivers.
                    case 14: {
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        if (data.readInt() != 0) {
                            receiverInfo = ActivityInfo.CREATOR.createFromParcel(data);
                        } else {
                            receiverInfo = null;
                        }

                        PluginActivityManagerProvider.PluginAMBinder binder = (PluginActivityManagerProvider.PluginAMBinder) this;
                        boolean registered = false;
                        synchronized (binder) {
                        search:
                        {
                            // The busy map is scanned first and the spare map second, and the
                            // first name match ends the search.
                            for (ProcessRecord record : binder.provider().busyProcesses.values()) {
                                if (record.stubReceivers.get(receiverInfo.name) != null) {
                                    registered = true;
                                    break search;
                                }
                            }
                            for (ProcessRecord record : binder.provider().spareProcesses.values()) {
                                if (record.stubReceivers.get(receiverInfo.name) != null) {
                                    registered = true;
                                    break search;
                                }
                            }
                            String name = receiverInfo.name;
                        }
                        }
                        reply.writeNoException();
                        reply.writeInt(registered ? 1 : 0);
                        return true;
                    }
                    // Code 15 does the same name search against each record's stubProviders, using
                    // the provider's name as the key.
                    case 15: {
                        data.enforceInterface("com.bytedance.mira.am.IPluginActivityManager");
                        ProviderInfo provider;
                        if (data.readInt() != 0) {
                            provider = ProviderInfo.CREATOR.createFromParcel(data);
                        } else {
                            provider = null;
                        }

                        PluginActivityManagerProvider.PluginAMBinder binder = (PluginActivityManagerProvider.PluginAMBinder) this;
                        boolean registered = false;
                        synchronized (binder) {
                        search:
                        {
                            // A match in either map sets registered. If neither map holds the
                            // name, the reply stays 0.
                            for (ProcessRecord record : binder.provider().busyProcesses.values()) {
                                if (record.stubProviders.get(provider.name) != null) {
                                    registered = true;
                                    break search;
                                }
                            }
                            for (ProcessRecord record : binder.provider().spareProcesses.values()) {
                                if (record.stubProviders.get(provider.name) != null) {
                                    registered = true;
                                    break search;
                                }
                            }
                            String name = provider.name;
                        }
                        }
                        reply.writeNoException();
                        reply.writeInt(registered ? 1 : 0);
                        return true;
                    }
                    // Answers the framework's descriptor query with the descriptor string. No
                    // token check and no no-exception marker come first.
                    case IBinder.INTERFACE_TRANSACTION:
                        reply.writeString("com.bytedance.mira.am.IPluginActivityManager");
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);

                    }
                }
            }
        }

        /**
         * A Stub is its own binder, so callers in the same process reach it without any Parcel
         * round trip.
         */
        @Override
        public IBinder asBinder () {
            return this;
        }

        /**
         * Client side of the interface. Each method obtains a data and a reply Parcel, writes the
         * interface token and its flagged arguments, calls transact, and rethrows any exception
         * the remote side reported. Both parcels are recycled in finally whether or not the call
         * succeeds.
         */
        public static class Proxy2 implements IPluginActivityManager {
            /**
             * Is the binder that every call is sent through, and asBinder hands it back unchanged.
             */
            public IBinder remote;

            public Proxy2 (IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void replaceActivityInfo (ActivityInfo oldInfo, ActivityInfo newInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.bytedance.mira.am.IPluginActivityManager");
                    if (oldInfo != null) {
                        _data.writeInt(1);
                        oldInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (newInfo != null) {
                        _data.writeInt(1);
                        newInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 0 makes the call wait for the reply. readException then throws if the
                    // remote handler reported an exception.
                    this.remote.transact(8, _data, _reply, 0);
                    // Nothing follows the no-exception marker for code 8, so the reply is not read
                    // further.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public ProviderInfo resolveProvider(ProviderInfo providerInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                ProviderInfo _result;
                try {
                    _data.writeInterfaceToken("com.bytedance.mira.am.IPluginActivityManager");
                    if (providerInfo != null) {
                        _data.writeInt(1);
                        providerInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Code 4 is the code onTransact routes to resolveProvider.
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag written by the stub. A 0 flag yields null without
                    // reading any object.
                    if (_reply.readInt() != 0) {
                        _result = ProviderInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                // The result is built from the reply before finally recycles it, so returning it
                // afterwards does not depend on the reply Parcel.
                return _result;
            }

            @Override
            public void attachApplication (ApplicationInfo object, String processName, int type, ApplicationThread thread) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.bytedance.mira.am.IPluginActivityManager");
                    if (object != null) {
                        _data.writeInt(1);
                        object.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(processName);
                    _data.writeInt(type);
                    // A null thread is sent as a null binder, which the stub reads back as a null
                    // ApplicationThread.
                    _data.writeStrongBinder(thread != null ? thread.asBinder() : null);
                    // The write order here must match the reads in the stub's code 5 branch;
                    // changing it would shift every field after the change.
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void redirectActivity(ActivityInfo sourceActivityInfo, ActivityInfo targetActivityInfo, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.bytedance.mira.am.IPluginActivityManager");
                    if (sourceActivityInfo != null) {
                        _data.writeInt(1);
                        sourceActivityInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (targetActivityInfo != null) {
                        _data.writeInt(1);
                        targetActivityInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The Intent is written last, matching the stub's code 7 branch, which reads
                    // it after both ActivityInfo values.
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public ServiceInfo resolveService(ServiceInfo serviceInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                ServiceInfo _result;
                try {
                    _data.writeInterfaceToken("com.bytedance.mira.am.IPluginActivityManager");
                    if (serviceInfo != null) {
                        _data.writeInt(1);
                        serviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Code 3 is the code routed to resolveService.
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = ServiceInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public ActivityInfo resolveActivity(ActivityInfo activityInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                ActivityInfo _result;
                try {
                    _data.writeInterfaceToken("com.bytedance.mira.am.IPluginActivityManager");
                    if (activityInfo != null) {
                        _data.writeInt(1);
                        activityInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Code 1 is the code routed to resolveActivity, and its reply carries a
                    // flagged ActivityInfo.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = ActivityInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void updateActivityInfo(ActivityInfo oldInfo, ActivityInfo newInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.bytedance.mira.am.IPluginActivityManager");
                    if (oldInfo != null) {
                        _data.writeInt(1);
                        oldInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (newInfo != null) {
                        _data.writeInt(1);
                        newInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Code 6 is the code routed to updateActivityInfo, and its reply holds only
                    // the no-exception marker.
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void updateServiceInfo(ServiceInfo serviceInfo, ServiceInfo serviceInfo2) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.bytedance.mira.am.IPluginActivityManager");
                    if (serviceInfo != null) {
                        _data.writeInt(1);
                        serviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (serviceInfo2 != null) {
                        _data.writeInt(1);
                        serviceInfo2.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Code 9 is the code routed to updateServiceInfo. The stub reads serviceInfo
                    // first and serviceInfo2 second.
                    this.remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}

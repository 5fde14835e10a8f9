/*
 * Defines a Binder contract for asking a plugin manager, possibly in another process, about plugin
 * packages and about their activities, services, receivers and providers, plus a few install
 * calls. Proxy2 runs in the caller: each method writes the interface token and its arguments into
 * pooled Parcels, transacts with a numeric code, rethrows any remote exception and reads the
 * result. Stub runs in the serving process: onTransact checks the token and reads the arguments in
 * the same order. It then answers either by calling the abstract interface method or straight from
 * PluginManager and related singletons, and writes the reply. Both sides must agree on every code
 * and on the order and presence markers of every field, or values are read from the wrong
 * positions.
 */
package app.plugin.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.pm.PluginPackageManagerProvider;
import com.bytedance.mira.pm.ReceiverInfo;

import app.broadcast.ContextHolder;
import app.plugin.install.PluginFileInstaller;
import app.plugin.install.PluginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Every method declares RemoteException because a Proxy2 implementation carries the call over a
 * Binder; a Stub subclass called in its own process runs its code directly with no parcelling.
 */
public interface IPluginPackageManager extends IInterface {
    /**
     * A null result travels over IPC as a single zero presence int in place of the parcelled
     * ApplicationInfo, and Proxy2 turns that back into null.
     */
    ApplicationInfo getApplicationInfo(String packageName, int flags) throws RemoteException;

    /**
     * Over IPC this is code 6, which the stub answers itself from the plugin's shareRes flag
     * without calling this method; an unknown package replies 0, read as false.
     */
    boolean isPluginEnabled(String pluginPackageName) throws RemoteException;

    /**
     * Proxy2 parcels the intent with no null check, so callers going through the proxy must pass a
     * non-null intent; queryIntentServices has the same requirement.
     */
    List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException;

    List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) throws RemoteException;

    /**
     * Code 9 forwards to this method; code 8, which has no method here, builds a name list
     * straight from PluginManager instead.
     */
    List<String> getPluginPackageNames() throws RemoteException;

    List<ProviderInfo> queryContentProviders(String processName, String metaDataName, int flags) throws RemoteException;

    ProviderInfo getProviderInfo(String pluginAuthority, int flags) throws RemoteException;

    ResolveInfo resolveService(Intent intent, String resolvedType, int flags) throws RemoteException;

    ServiceInfo getServiceInfo(ComponentName component, int flags) throws RemoteException;

    PackageInfo getPackageInfo(String packageName, int flags) throws RemoteException;

    ActivityInfo getActivityInfo(ComponentName component, int flags) throws RemoteException;

    /**
     * Code 4 forwards to this method; code 3, which has no method here, replies the plugin's
     * lifeState instead.
     */
    int getPluginVersion(String pluginPackageName) throws RemoteException;

    /**
     * Over IPC, code 14 replies with PluginComponentResolver.instance.resolvePlugin for the
     * received plugin and does not call this method.
     */
    boolean installPlugin(Plugin plugin) throws RemoteException;

    /**
     * Through the stub the argument is ignored and the reply is the package name of
     * ContextHolder.context, whatever name was asked about.
     */
    String getHostPackageName(String packageName) throws RemoteException;

    ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags) throws RemoteException;

    ActivityInfo getReceiverInfo(ComponentName component, int flags) throws RemoteException;

    Plugin getPlugin(String packageName) throws RemoteException;

    List<ReceiverInfo> queryBroadcastReceivers(String intent, int flags) throws RemoteException;

    /**
     * Code 7 forwards to this method and sends the boolean as 1 or 0.
     */
    boolean isPluginLoaded(String pluginPackageName) throws RemoteException;

    ProviderInfo getProviderInfoByComponent(ComponentName component, int flags) throws RemoteException;

    List<Plugin> getAllPlugins() throws RemoteException;

    /**
     * Over IPC, code 5 is answered from PluginManager.containsPlugin without calling this method.
     */
    boolean isPluginInstalled(String pluginPackageName) throws RemoteException;

    /**
     * Server half: a subclass supplies the interface methods that onTransact forwards to, while
     * codes 3, 5, 6, 8, 10, 12 and 14 are answered here from singletons and codes 11 and 13
     * through the provider binder.
     */
    public abstract static class Stub extends Binder implements IPluginPackageManager {
        /**
         * Token that Proxy2 writes first and that every decoding case except the interface query
         * checks with enforceInterface; a parcel carrying another token makes enforceInterface
         * throw SecurityException.
         */
        private static final String DESCRIPTOR = "com.bytedance.mira.pm.IPluginPackageManager";
        public static final int defaultCode;
        /**
         * Codes Proxy2 sends; each value must equal the case label that decodes it, e.g.
         * getApplicationInfoCode 16 is read by case 16. Codes 3, 8, 11, 12 and 13 have no constant
         * and no proxy method, only a case in onTransact.
         */
        static final int getAllPluginsCode = 1;
        static final int getPluginCode = 2;
        static final int isPluginInstalledCode = 5;
        static final int isPluginLoadedCode = 7;
        static final int isPluginEnabledCode = 6;
        static final int getPluginVersionCode = 4;
        static final int installPluginCode = 14;
        static final int queryBroadcastReceiversCode = 26;
        static final int getHostPackageNameCode = 10;
        static final int getPluginPackageNamesCode = 9;
        static final int queryContentProvidersCode = 27;
        static final int getProviderInfoCode = 23;
        static final int getProviderInfoByComponentCode = 20;
        static final int getActivityInfoCode = 19;
        static final int getReceiverInfoCode = 17;
        static final int getServiceInfoCode = 18;
        static final int getPackageInfoCode = 15;
        static final int getApplicationInfoCode = 16;
        static final int resolveActivityCode = 21;
        static final int resolveServiceCode = 22;
        static final int queryIntentServicesCode = 24;
        static final int queryIntentActivitiesCode = 25;

        /**
         * attachInterface registers this object under DESCRIPTOR, so a queryLocalInterface lookup
         * in the same process gets the object itself and its calls skip parcelling entirely.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // These locals are shared by all cases and reused loosely: version holds whichever int
            // argument or int reply a case needs, packageName any string argument, and resultCode
            // any boolean.
            boolean result;
            String packageName;
            String interfaceName;
            List<String> resultList;
            int version;
            boolean resultCode;
            int hasReceiver;
            ComponentName componentName;
            List<Plugin> list;
            Plugin intentWrapper;
            Plugin plugin;
            List<ReceiverInfo> receiverList;
            ProviderInfo providerInfo1;
            PackageInfo packageInfo;
            ApplicationInfo packageInfo1;
            ResolveInfo resolveInfo;
            ActivityInfo activityInfo;
            Intent targetIntent;
            Iterator<Plugin> iterator;
            PluginManager pluginManager;
            File pluginFile;
            String message;
            switch(code) {
                case 1:
                    // enforceInterface comes first in every case, so a parcel with another token
                    // is rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    list = getAllPlugins();
                    reply.writeNoException();
                    // writeTypedList writes the count, or -1 for a null list, and then each
                    // element behind its own presence int; createTypedArrayList on the proxy side
                    // reverses this.
                    reply.writeTypedList(list);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    intentWrapper = getPlugin(packageName);
                    reply.writeNoException();
                    // Presence flag: 1 followed by the parcelled plugin, or 0 alone for null;
                    // Plugin.CREATOR on the proxy side must read exactly the fields writeToParcel
                    // writes here.
                    if (intentWrapper != null) {
                        reply.writeInt(1);
                        intentWrapper.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    // Code 3 has no interface method: it replies the plugin's lifeState from
                    // PluginManager, or 0 when no plugin has that package name.
                    plugin = PluginManager.getInstance().getPlugin(packageName);
                    version = plugin != null ? plugin.lifeState : 0;
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    version = this.getPluginVersion(packageName);
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    // Code 5, the isPluginInstalled code, replies 1 when
                    // PluginManager.containsPlugin is true and 0 otherwise, without calling
                    // isPluginInstalled.
                    version = PluginManager.getInstance().containsPlugin(packageName) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    // The 0 default means an unknown package reads as not enabled on the proxy
                    // side; a found plugin replies its shareRes flag as 1 or 0.
                    version = 0;
                    plugin = PluginManager.getInstance().getPlugin(packageName);
                    if (plugin != null) {
                        resultCode = plugin.shareRes;
                        version = resultCode ? 1 : 0;
                    }

                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    resultCode = this.isPluginLoaded(packageName);
                    reply.writeNoException();
                    // Parcel has no boolean slot here, so true goes out as 1; Proxy2 reads any
                    // non-zero int as true.
                    reply.writeInt(resultCode ? 1 : 0);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    // Code 8 has no interface method: it collects the packageName of each plugin
                    // PluginManager returns, in that list's order and without removing repeats; no
                    // plugins gives an empty list, not null.
                    resultList = new ArrayList();
                    list = PluginManager.getInstance().getAllPlugins();
                    iterator = list.iterator();

                    while(iterator.hasNext()) {
                        plugin = iterator.next();
                        resultList.add(plugin.packageName);
                    }

                    message = "PluginPMBinder getExistedPluginPackageNames, " + resultList;
                    reply.writeNoException();
                    reply.writeStringList(resultList);
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    resultList = this.getPluginPackageNames();
                    reply.writeNoException();
                    reply.writeStringList(resultList);
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    // The string argument is read and dropped; the reply depends only on
                    // ContextHolder.context, which must already be set when this code arrives.
                    data.readString();
                    interfaceName = ContextHolder.context.getPackageName();
                    reply.writeNoException();
                    reply.writeString(interfaceName);
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    // Any non-zero int reads as true; the three values are read in the order
                    // package name, boolean, int, and the reply is 0 whatever asyncInstall does.
                    result = data.readInt() != 0;
                    version = data.readInt();
                    // only the provider's binder implements the install and delete calls
                    ((PluginPackageManagerProvider.PluginPackageManagerBinder) this).asyncInstall(packageName, result, version);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    // Code 12 reads a file path and two ints; the ints overwrite the flags
                    // parameter and version, and the install call below uses neither.
                    interfaceName = data.readString();
                    flags = data.readInt();
                    version = data.readInt();
                    pluginManager = PluginManager.getInstance();
                    pluginFile = new File(interfaceName);
                    // Throws NullPointerException if PluginManager.getInstance() returned null,
                    // before any install is tried.
                    Objects.requireNonNull(pluginManager);
                    message = "PluginManager syncInstall file=" + pluginFile;
                    // The install runs on this Binder thread and the reply carries its boolean
                    // result as 1 for success or 0 for failure.
                    resultCode = PluginFileInstaller.installFile(pluginFile, false);
                    reply.writeNoException();
                    reply.writeInt(resultCode ? 1 : 0);
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    // Code 13 reads a package name and an int and hands them to markPluginDeleted;
                    // like code 11 it always replies 0.
                    packageName = data.readString();
                    version = data.readInt();
                    ((PluginPackageManagerProvider.PluginPackageManagerBinder) this).markPluginDeleted(packageName, version);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    // Code 14 is the installPlugin code. The sender must include a plugin: with a
                    // 0 presence flag plugin stays null and reading packageName below throws
                    // NullPointerException.
                    plugin = null;
                    if (data.readInt() != 0) {
                        plugin = Plugin.CREATOR.createFromParcel(data);
                    }

                    packageName = plugin.packageName;
                    // The reply is whether PluginComponentResolver.instance.resolvePlugin accepted
                    // the plugin, as 1 or 0; the subclass's installPlugin is not involved.
                    hasReceiver = PluginComponentResolver.instance.resolvePlugin(plugin) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(hasReceiver);
                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    // The int after the name is the caller's flags argument and is passed through
                    // unchanged.
                    version = data.readInt();
                    packageInfo = this.getPackageInfo(packageName, version);
                    reply.writeNoException();
                    if (packageInfo != null) {
                        reply.writeInt(1);
                        packageInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    version = data.readInt();
                    packageInfo1 = this.getApplicationInfo(packageName, version);
                    reply.writeNoException();
                    if (packageInfo1 != null) {
                        reply.writeInt(1);
                        packageInfo1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    // A nullable ComponentName arrives as a presence int then its fields; when the
                    // flag is 0 null is passed on, and the flags int that follows is still read
                    // from the right position.
                    componentName = null;
                    if (data.readInt() != 0) {
                        componentName = ComponentName.CREATOR.createFromParcel(data);
                    }

                    version = data.readInt();
                    // Receiver details come back as ActivityInfo, the framework's class for
                    // receiver entries, written behind a presence flag like the other single
                    // results.
                    activityInfo = this.getReceiverInfo(componentName, version);
                    reply.writeNoException();
                    if (activityInfo != null) {
                        reply.writeInt(1);
                        activityInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 18:
                    data.enforceInterface(DESCRIPTOR);
                    componentName = null;
                    if (data.readInt() != 0) {
                        componentName = ComponentName.CREATOR.createFromParcel(data);
                    }

                    version = data.readInt();
                    // Code 18 mirrors codes 17 and 19 but asks the subclass for a ServiceInfo.
                    ServiceInfo serverInfo = this.getServiceInfo(componentName, version);
                    reply.writeNoException();
                    if (serverInfo != null) {
                        reply.writeInt(1);
                        serverInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 19:
                    data.enforceInterface(DESCRIPTOR);
                    componentName = null;
                    if (data.readInt() != 0) {
                        componentName = ComponentName.CREATOR.createFromParcel(data);
                    }

                    version = data.readInt();
                    activityInfo = this.getActivityInfo(componentName, version);
                    reply.writeNoException();
                    if (activityInfo != null) {
                        reply.writeInt(1);
                        activityInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 20:
                    data.enforceInterface(DESCRIPTOR);
                    componentName = null;
                    if (data.readInt() != 0) {
                        componentName = ComponentName.CREATOR.createFromParcel(data);
                    }

                    version = data.readInt();
                    // Code 20 looks a provider up by component, while code 23 below looks one up
                    // by a single string plus flags.
                    providerInfo1 = this.getProviderInfoByComponent(componentName, version);
                    reply.writeNoException();
                    if (providerInfo1 != null) {
                        reply.writeInt(1);
                        providerInfo1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 21:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads a nullable Intent, the resolved type string and the flags, matching
                    // the order Proxy2.resolveActivity writes them.
                    targetIntent = null;
                    if (data.readInt() != 0) {
                        targetIntent = Intent.CREATOR.createFromParcel(data);
                    }

                    packageName = data.readString();
                    version = data.readInt();
                    resolveInfo = this.resolveActivity(targetIntent, packageName, version);
                    reply.writeNoException();
                    if (resolveInfo != null) {
                        reply.writeInt(1);
                        resolveInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 22:
                    data.enforceInterface(DESCRIPTOR);
                    targetIntent = null;
                    if (data.readInt() != 0) {
                        targetIntent = Intent.CREATOR.createFromParcel(data);
                    }

                    packageName = data.readString();
                    version = data.readInt();
                    resolveInfo = this.resolveService(targetIntent, packageName, version);
                    reply.writeNoException();
                    if (resolveInfo != null) {
                        reply.writeInt(1);
                        resolveInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 23:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    version = data.readInt();
                    // The string is passed to getProviderInfo as its pluginAuthority argument.
                    providerInfo1 = this.getProviderInfo(packageName, version);
                    reply.writeNoException();
                    if (providerInfo1 != null) {
                        reply.writeInt(1);
                        providerInfo1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 24:
                    data.enforceInterface(DESCRIPTOR);
                    targetIntent = null;
                    if (data.readInt() != 0) {
                        targetIntent = Intent.CREATOR.createFromParcel(data);
                    }

                    packageName = data.readString();
                    version = data.readInt();
                    List<ResolveInfo> resultResolveList = this.queryIntentServices(targetIntent, packageName, version);
                    reply.writeNoException();
                    // List replies carry no outer presence flag; a null list from the subclass
                    // reaches the proxy as null.
                    reply.writeTypedList(resultResolveList);
                    return true;
                case 25:
                    data.enforceInterface(DESCRIPTOR);
                    targetIntent = null;
                    if (data.readInt() != 0) {
                        targetIntent = Intent.CREATOR.createFromParcel(data);
                    }

                    packageName = data.readString();
                    version = data.readInt();
                    List<ResolveInfo> resolveActivityList = this.queryIntentActivities(targetIntent, packageName, version);
                    reply.writeNoException();
                    reply.writeTypedList(resolveActivityList);
                    return true;
                case 26:
                    data.enforceInterface(DESCRIPTOR);
                    packageName = data.readString();
                    version = data.readInt();
                    // The single string argument becomes queryBroadcastReceivers' intent
                    // parameter; replies are ReceiverInfo objects, so both processes need
                    // ReceiverInfo.CREATOR to agree with its writeToParcel.
                    receiverList = this.queryBroadcastReceivers(packageName, version);
                    reply.writeNoException();
                    reply.writeTypedList(receiverList);
                    return true;
                case 27:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the second string and the flags after the first, in the order
                    // Proxy2.queryContentProviders writes processName, metaDataName and flags.
                    packageName = data.readString();
                    interfaceName = data.readString();
                    version = data.readInt();
                    List<ProviderInfo> providerInfos = this.queryContentProviders(packageName, interfaceName, version);
                    reply.writeNoException();
                    reply.writeTypedList(providerInfos);
                    return true;
                // No enforceInterface here: this query is how a client learns the token, so it
                // cannot require the token first.
                case 1598968902:
                    // interface transaction: answer with the descriptor
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code, such as 28, goes to Binder's default handling, which returns
                    // false for codes it does not recognise.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static {
            defaultCode = 0;
        }

        /**
         * Client half wrapping a remote IBinder. Every method obtains two pooled Parcels, writes
         * the token and arguments, transacts with flags 0, and calls readException before reading
         * any result. Both Parcels are recycled in finally so they return to the pool even when
         * transact or readException throws.
         */
        public static class Proxy2 implements IPluginPackageManager {
            /**
             * The Binder every call goes to; asBinder hands it back so the proxy can be passed on
             * or compared with other binders.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public ApplicationInfo getApplicationInfo(String packageName, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // result stays null unless the reply's presence int is non-zero, so a 0 from the
                // stub becomes a null return.
                Object result = null;

                ApplicationInfo applicationInfo;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(flags);
                    // Flags 0 makes the call synchronous: transact blocks until the stub has
                    // written the reply, unlike FLAG_ONEWAY.
                    this.remote.transact(IPluginPackageManager.Stub.getApplicationInfoCode, _data, _reply, 0);
                    // readException must come before the result: it consumes the header
                    // writeNoException wrote, or rethrows the exception the stub reported instead
                    // of returning a value.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result = ApplicationInfo.CREATOR.createFromParcel(_reply);
                    }

                    applicationInfo = (ApplicationInfo) result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return applicationInfo;
            }

            @Override
            public boolean isPluginEnabled(String pluginPackageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean enabled;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pluginPackageName);
                    this.remote.transact(IPluginPackageManager.Stub.isPluginEnabledCode, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int, not only 1, reads as true.
                    enabled = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return enabled;
            }

            @Override
            public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List resolveInfos;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    // The presence flag is always 1 here and intent is dereferenced without a null
                    // check, so a null intent throws NullPointerException in the caller before
                    // anything is sent.
                    _data.writeInt(1);
                    intent.writeToParcel(_data, 0);
                    _data.writeString(resolvedType);
                    _data.writeInt(flags);
                    this.remote.transact(IPluginPackageManager.Stub.queryIntentActivitiesCode, _data, _reply, 0);
                    _reply.readException();
                    resolveInfos = _reply.createTypedArrayList(ResolveInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return resolveInfos;
            }

            @Override
            public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List resolveInfos;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    // Same as queryIntentActivities: a non-null intent is required, and the reply
                    // list is null only if the stub wrote a null list.
                    _data.writeInt(1);
                    intent.writeToParcel(_data, 0);
                    _data.writeString(resolvedType);
                    _data.writeInt(flags);
                    this.remote.transact(IPluginPackageManager.Stub.queryIntentServicesCode, _data, _reply, 0);
                    _reply.readException();
                    resolveInfos = _reply.createTypedArrayList(ResolveInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return resolveInfos;
            }

            @Override
            public List<String> getPluginPackageNames() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List packageNames;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    this.remote.transact(IPluginPackageManager.Stub.getPluginPackageNamesCode, _data, _reply, 0);
                    _reply.readException();
                    // createStringArrayList returns null when the stub wrote a null list as length
                    // -1, and an empty list when it wrote 0.
                    packageNames = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return packageNames;
            }

            @Override
            public List<ProviderInfo> queryContentProviders(String processName, String metaDataName, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List providerInfos;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    // The two strings and the flags must stay in this order to match the stub's
                    // code 27 reads.
                    _data.writeString(processName);
                    _data.writeString(metaDataName);
                    _data.writeInt(flags);
                    this.remote.transact(IPluginPackageManager.Stub.queryContentProvidersCode, _data, _reply, 0);
                    _reply.readException();
                    providerInfos = _reply.createTypedArrayList(ProviderInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return providerInfos;
            }

            @Override
            public ProviderInfo getProviderInfo(String pluginAuthority, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Object result = null;

                ProviderInfo providerInfo;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    // Sent as a bare string with no presence flag; the stub reads it straight into
                    // getProviderInfo's first argument.
                    _data.writeString(pluginAuthority);
                    _data.writeInt(flags);
                    this.remote.transact(IPluginPackageManager.Stub.getProviderInfoCode, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result = ProviderInfo.CREATOR.createFromParcel(_reply);
                    }

                    providerInfo = (ProviderInfo) result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return providerInfo;
            }

            @Override
            public ResolveInfo resolveService(Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Object result = null;

                ResolveInfo resolveInfo;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    // Unlike the query methods, a null intent is allowed here: it is sent as
                    // presence 0 and arrives in the stub as null.
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(resolvedType);
                    _data.writeInt(flags);
                    this.remote.transact(IPluginPackageManager.Stub.resolveServiceCode, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result = ResolveInfo.CREATOR.createFromParcel(_reply);
                    }

                    resolveInfo = (ResolveInfo) result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return resolveInfo;
            }

            @Override
            public ServiceInfo getServiceInfo(ComponentName component, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Object result = null;

                ServiceInfo serviceInfo;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    // A null component is sent as presence 0, and the flags int still follows, so
                    // the stub's read order is kept.
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(flags);
                    this.remote.transact(IPluginPackageManager.Stub.getServiceInfoCode, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result = ServiceInfo.CREATOR.createFromParcel(_reply);
                    }

                    serviceInfo = (ServiceInfo) result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return serviceInfo;
            }

            @Override
            public PackageInfo getPackageInfo(String packageName, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Object result = null;

                PackageInfo packageInfo;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(flags);
                    // Code 15: the stub replies 1 and the parcelled PackageInfo, or 0 alone, which
                    // leaves result null.
                    this.remote.transact(IPluginPackageManager.Stub.getPackageInfoCode, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result = PackageInfo.CREATOR.createFromParcel(_reply);
                    }

                    packageInfo = (PackageInfo) result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return packageInfo;
            }

            @Override
            public ActivityInfo getActivityInfo(ComponentName component, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Object result = null;

                ActivityInfo activityInfo;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(flags);
                    this.remote.transact(IPluginPackageManager.Stub.getActivityInfoCode, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result = ActivityInfo.CREATOR.createFromParcel(_reply);
                    }

                    activityInfo = (ActivityInfo) result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return activityInfo;
            }

            @Override
            public int getPluginVersion(String pluginPackageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int pluginVersion;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    _data.writeString(pluginPackageName);
                    this.remote.transact(IPluginPackageManager.Stub.getPluginVersionCode, _data, _reply, 0);
                    _reply.readException();
                    // An int reply needs no presence flag; the value is whatever the stub's
                    // getPluginVersion returned.
                    pluginVersion = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return pluginVersion;
            }

            @Override
            public boolean installPlugin(Plugin plugin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean installed;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    // A null plugin is sent as presence 0, but the stub's code 14 needs a plugin
                    // present, so callers must pass one.
                    if (plugin != null) {
                        _data.writeInt(1);
                        plugin.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(IPluginPackageManager.Stub.installPluginCode, _data, _reply, 0);
                    _reply.readException();
                    // The reply is the stub's resolvePlugin outcome, with any non-zero int read as
                    // true.
                    installed = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return installed;
            }

            @Override
            public String getHostPackageName(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String hostPackageName;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    this.remote.transact(IPluginPackageManager.Stub.getHostPackageNameCode, _data, _reply, 0);
                    _reply.readException();
                    // The stub fills this from its own context's package name and ignores the name
                    // sent.
                    hostPackageName = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return hostPackageName;
            }

            @Override
            public ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Object result = null;

                ResolveInfo resolveInfo;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(resolvedType);
                    _data.writeInt(flags);
                    this.remote.transact(IPluginPackageManager.Stub.resolveActivityCode, _data, _reply, 0);
                    _reply.readException();
                    // Presence 0 from the stub means no match, and null is returned.
                    if (_reply.readInt() != 0) {
                        result = ResolveInfo.CREATOR.createFromParcel(_reply);
                    }

                    resolveInfo = (ResolveInfo) result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return resolveInfo;
            }

            @Override
            public ActivityInfo getReceiverInfo(ComponentName component, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Object result = null;

                ActivityInfo receiverInfo;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(flags);
                    this.remote.transact(IPluginPackageManager.Stub.getReceiverInfoCode, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result = ActivityInfo.CREATOR.createFromParcel(_reply);
                    }

                    receiverInfo = (ActivityInfo) result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return receiverInfo;
            }

            @Override
            public Plugin getPlugin(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Object result = null;

                Plugin plugin;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    this.remote.transact(IPluginPackageManager.Stub.getPluginCode, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        // Plugin.CREATOR here must read exactly what the stub's writeToParcel
                        // wrote for code 2.
                        result = Plugin.CREATOR.createFromParcel(_reply);
                    }

                    plugin = (Plugin) result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return plugin;
            }

            @Override
            public List<ReceiverInfo> queryBroadcastReceivers(String intent, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List receiverInfos;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    _data.writeString(intent);
                    _data.writeInt(flags);
                    this.remote.transact(IPluginPackageManager.Stub.queryBroadcastReceiversCode, _data, _reply, 0);
                    _reply.readException();
                    // No presence flag for lists: a null reply list comes back as null and an
                    // empty one as an empty list.
                    receiverInfos = _reply.createTypedArrayList(ReceiverInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return receiverInfos;
            }

            @Override
            public boolean isPluginLoaded(String pluginPackageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean loaded;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    _data.writeString(pluginPackageName);
                    this.remote.transact(IPluginPackageManager.Stub.isPluginLoadedCode, _data, _reply, 0);
                    _reply.readException();
                    // Code 7 replies 1 only when the subclass's isPluginLoaded returned true.
                    loaded = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return loaded;
            }

            @Override
            public ProviderInfo getProviderInfoByComponent(ComponentName component, int flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Object result = null;

                ProviderInfo providerInfo;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    if (component != null) {
                        _data.writeInt(1);
                        component.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(flags);
                    // Component presence flag, component and flags are read by the stub's code 20
                    // in this same order.
                    this.remote.transact(IPluginPackageManager.Stub.getProviderInfoByComponentCode, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result = ProviderInfo.CREATOR.createFromParcel(_reply);
                    }

                    providerInfo = (ProviderInfo) result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return providerInfo;
            }

            @Override
            public List<Plugin> getAllPlugins() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List plugins;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    this.remote.transact(IPluginPackageManager.Stub.getAllPluginsCode, _data, _reply, 0);
                    _reply.readException();
                    // Code 1 replies writeTypedList of the subclass's getAllPlugins, so each entry
                    // is rebuilt with Plugin.CREATOR.
                    plugins = _reply.createTypedArrayList(Plugin.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return plugins;
            }

            @Override
            public boolean isPluginInstalled(String pluginPackageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean installed;
                try {
                    _data.writeInterfaceToken(IPluginPackageManager.Stub.DESCRIPTOR);
                    _data.writeString(pluginPackageName);
                    this.remote.transact(IPluginPackageManager.Stub.isPluginInstalledCode, _data, _reply, 0);
                    _reply.readException();
                    // Code 5 replies 1 only when PluginManager.containsPlugin holds the package,
                    // so this reflects that check rather than any subclass override.
                    installed = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return installed;
            }
        }
    }
}

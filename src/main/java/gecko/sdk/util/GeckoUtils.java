/*
 * Static helpers for a package-update client: they build the update retry chain, clean old version
 * directories, report cleanup statistics, and offer small file, URI, JSON, logging and network
 * helpers. createUpdateTask builds the top-level chain from buildBaseTasks, a local-version stage
 * and a check stage, then appends buildUpdateTasks, whose branch interceptor holds zip,
 * single-file and archive branches, each with patch and full sub-lists and a fallback. Cleanup
 * runs from cleanOldVersions through collectStaleVersions, which also queues broken and pending
 * entries for background deletion. deleteAndReportPackages records each deletion so that
 * reportCleanStatistics can later read, clear and upload those rows. The class shares mutable
 * static state: synchronized getters create directories under ApmNetwork.getApm6Dir once and cache
 * them, and loadNativeLib reads appContext. Several helpers take an int mask whose bits replace
 * single arguments with fixed defaults.
 */
package gecko.sdk.util;

import android.accounts.NetworkErrorException;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.bdauditsdkbase.NetworkTypeHelper;
import com.bytedance.bdauditsdkbase.PermissionUtil;
import com.bytedance.frameworks.gpm.GPMMonitor;
import com.bytedance.geckox.OptionCheckUpdateParams;
import com.bytedance.geckox.buffer.impl.MMapBuffer;
import com.bytedance.geckox.model.CheckRequestBodyModel;
import com.bytedance.geckox.model.Common;
import com.bytedance.geckox.statistic.model.StatisticModel;
import com.bytedance.ies.xbridge.base.runtime.depend.IHostNetworkDepend;
import com.bytedance.ies.xbridge.base.runtime.depend.XIRetrofit;
import com.bytedance.ies.xbridge.model.idl.IDLXDynamic;

import app.util.CommonUtils;
import utils.ProcessInfo;
import app.player.CoroutineUtils;
import app.sdk.apm.core.api.collect.ItemMatcher;
import apm.network.ApmNetwork;
import apm.log.Logger2;
import j.g.gecko.GeckoConfig2;
import app.sdk.gecko.buffer.Buffer;
import app.sdk.gecko.buffer.file.FileBuffer;
import app.sdk.gecko.buffer.file.RandomAccessFileBuffer;
import app.sdk.gecko.callback.CheckUpdateCallback;
import app.callback2.CleanupCallback;
import app.callback2.DownloadCallback;
import app.callback2.DownloadFailedCallback;
import app.sdk.gecko.callback.UpdateFinishCallback;
import app.callback2.UpdateSuccessCallback;
import app.cleanup.ChannelVersion;
import app.sdk.gecko.clean.CleanupStats;
import app.cleanup.DeleteFileTask;
import app.cleanup.DeleteOldVersionTask;
import app.cleanup.DirectoryFilter;
import gecko.debug.json.GsonHolder;
import app.gecko.listener.GeckoUpdateListener;
import app.sdk.gecko.listener.ListenerFactory;
import app.sdk.gecko.lock.LockFiles;
import app.sdk.gecko.lock.SelectLock;
import app.sdk.gecko.lock.UpdateLock;
import app.log4.GeckoLog;
import app.net.HttpResponse2;
import app.sdk.gecko.stats.RoomEvents;
import app.sdk.gecko.stats.StatsReporter;
import app.sdk.gecko.task.BranchInterceptor;
import gecko.debug.task.FullPackageUrlFetcher;
import gecko.debug.task.FullUpdateFallback;
import gecko.debug.task.LocalChannelVersionInterceptor;
import gecko.debug.task.ParallelDownloadInterceptor;
import gecko.debug.task.PackageUpdateTask;
import gecko.debug.task.PassThroughInterceptor;
import gecko.debug.task.PatchUrlFetcher;
import gecko.debug.task.UpdatePackageType;
import gecko.debug.task.UpdateSuccessInterceptor;
import app.sdk.gecko.task.single.full.FileFullActivateInterceptor;
import app.sdk.gecko.task.single.full.FileFullDownloadInterceptor;
import app.sdk.gecko.task.single.full.FileFullVerifyInterceptor;
import app.sdk.gecko.task.single.patch.FileMergedVerifyInterceptor;
import app.sdk.gecko.task.single.patch.FilePatchActivateInterceptor;
import app.sdk.gecko.task.single.patch.FilePatchDownloadInterceptor;
import app.sdk.gecko.task.single.patch.FilePatchMergeInterceptor;
import app.sdk.gecko.task.single.patch.FilePatchVerifyInterceptor;
import app.sdk.gecko.task.zip.full.ZipFullActivateInterceptor;
import app.sdk.gecko.task.zip.full.ZipFullDownloadInterceptor;
import app.sdk.gecko.task.zip.full.ZipFullUnzipInterceptor;
import app.sdk.gecko.task.zip.full.ZipFullVerifyInterceptor;
import app.sdk.gecko.task.zip.patch.ZipMergedVerifyInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchActivateInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchDownloadInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchMergeInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchUnzipInterceptor;
import app.sdk.gecko.task.zip.patch.ZipPatchVerifyInterceptor;
import app.sdk.gecko.utils.ChannelComparator;
import app.sdk.gecko.utils.CleanupExecutor;
import app.sdk.gecko.utils.CleanupScheduler;
import app.sdk.gecko.utils.VersionDirFilter;
import net.Md5Utils;
import app.sdk.plugin.utils.ChainUtils;
import app.sdk.retry.AppContext;
import app.retry.PolicyHandler;
import app.sdk.retry.RetryChain;
import app.sdk.retry.RetryContext;
import app.sdk.retry.TerminalInterceptor;
import app.retry.listener.ListenerGroup;
import app.retry.listener.RetryListener;
import app.library.LibraryLoader;
import app.sdk.web.bullet.core.service.LogTagProvider;
import app.sdk.web.bullet.core.service.LoggerDelegate;
import loader.resource.ResultProvider;
import app.sdk.web.bullet.core.service.loader.task.LoadTask;
import app.sdk.web.bullet.core.service.log.LogLevel;
import app.sdk.web.bullet.core.service.log.PrintableLogger;
import app.sdk.web.bullet.core.service.log.ServiceContainer;
import app.sdk.web.bullet.core.service.registry.EmptyServiceManager;
import app.sdk.web.bullet.core.service.registry.ServiceLocator;
import app.sdk.web.router.param.ParamValue;
import app.sdk.web.router.param.PathParam;
import app.sdk.web.router.param.QueryParam;
import app.sdk.web.router.param.StaticParam;
import app.sdk.web.router.param.VariableParam;
import j.g.w.bridge.JsonMap;
import j.g.w.bridge.JsonValue;
import j.g.w.bridge.ValueType;
import app.sdk.web.dalnelio.log.api.callback.SendLogCallback;
import app.sdk.web.dalnelio.log.model.LogTarget;
import bridge.method.BridgeMethodType;
import app.sdk.web.dalnelio.method.api.BridgeResultHandler;
import app.sdk.web.dalnelio.method.api.callback.ResultCallback;
import app.sdk.web.dalnelio.method.result.BridgeResult;
import bridge.permission.PermissionDelegate;
import bridge.permission.PermissionObserver;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members. The File fields are caches filled by their synchronized getters, so
 * each directory or file is resolved once per process and then returned without touching the disk
 * again.
 */
public class GeckoUtils {
    public static String processName;
    /**
     * Filled by getPersistentFile. It stays null until one call succeeds, so a failed attempt is
     * retried on the next call.
     */
    public static File persistentFile;
    /**
     * Cache for getFlushDir. The same lazy pattern is used by persistentDir, logDir and headerDir
     * below.
     */
    public static File flushDir;
    public static File persistentDir;
    public static File logDir;
    public static File headerDir;
    public static boolean initialized;
    /**
     * Read by loadNativeLib. While it is null, libraries are loaded with System.loadLibrary; once
     * it is set, LibraryLoader is used with this context.
     */
    public static Context appContext;
    /** Set once the stage listeners are registered, so that happens once per process. */
    public static boolean debugEnabled;

    /**
     * Deep copy made by serialising to text and parsing again, so nested objects and arrays are
     * new instances and the caller can change them without touching the argument.
     */
    public static JSONObject copyJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            return new JSONObject(object.toString());
        } catch (Exception e) {
            // If the round trip fails, the same instance comes back, so callers cannot assume they
            // received a separate copy.
            return object;
        }
    }

    /**
     * Hands the file to the shared cleanup scheduler's executor and returns at once. Nothing here
     * waits for the deletion or reports whether it worked.
     */
    public static void deleteFileAsync(File file) {
        CleanupScheduler scheduler = CleanupScheduler.getInstance();
        DeleteFileTask task = new DeleteFileTask(file);
        scheduler.executor.execute(task);
    }

    /**
     * Queues a DeleteOldVersionTask for one channel directory on the CleanupExecutor singleton,
     * creating that singleton first if needed.
     */
    public static void submitDownloadTask(String channelDir, Long version, boolean persist) {
        // Double-checked creation: the unlocked test skips the lock once the instance exists, and
        // the second test inside the class lock stops two racing threads from each creating an
        // executor.
        if (CleanupExecutor.instance == null) {
            synchronized (CleanupExecutor.class) {
                if (CleanupExecutor.instance == null) {
                    CleanupExecutor.instance = new CleanupExecutor();
                }
            }
        }
        CleanupExecutor cleanupExecutor = CleanupExecutor.instance;
        // The task constructor takes the version first and the directory second, which is the
        // reverse of this method's parameter order.
        DeleteOldVersionTask task = new DeleteOldVersionTask(version, channelDir, persist);
        cleanupExecutor.executor.execute(task);
    }

    /**
     * Returns true when there is nothing to close or the close succeeds, and false when close
     * throws any Exception. Callers can ignore the result, as reportCleanStatistics does.
     */
    public static boolean closeCursor(Cursor cursor) {
        if (cursor == null) {
            return true;
        }
        try {
            cursor.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only IOException is caught and turned into false. A RuntimeException thrown by close still
     * reaches the caller.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return true;
        }
        try {
            closeable.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static final String buildUrl(
            String baseUrl,
            Map<String, String> params
    ) {
        Intrinsics.checkParameterIsNotNull(baseUrl, "baseUrl");
        Uri.Builder uri =
                Uri.parse(baseUrl).buildUpon();

        // A null map is allowed and yields baseUrl after it is parsed and serialised again.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uri.appendQueryParameter(
                        entry.getKey(),
                        entry.getValue()
                );
            }
        }

        String builtUrl = uri.toString();
        Intrinsics.checkExpressionValueIsNotNull(builtUrl, "builder.toString()");
        return builtUrl;
    }

    /**
     * Returns a FileBuffer for version <= 0, otherwise an MMapBuffer or, if that fails, a RandomAccessFileBuffer.
     */
    public static Buffer createBuffer(Context context, File file, long version) throws IOException {
        Buffer buffer;
        // A version of zero or less selects the plain file-backed buffer. Any positive version
        // goes to the mapped buffer first.
        if (version <= 0) {
            try {
                buffer = new FileBuffer(file);
            } catch (Exception e) {

                // Any constructor failure is wrapped in an IOException that carries the absolute
                // path and the cause's message, and the original exception is kept as the cause.
                throw new IOException(CommonUtils.newBuilderWithText("create FileBuffer failed! file:")
                        .append(file.getAbsolutePath())
                        .append(" caused by:")
                        .append(e.getMessage())
                        .toString(), e
                );
            }
        } else {
            try {
                // Any exception from the memory-mapped buffer, not only an IOException, triggers
                // the fallback below.
                buffer = new MMapBuffer(version, file);
            } catch (Exception e) {
                // fall back to a random access file buffer
                try {
                    buffer = new RandomAccessFileBuffer(version, file);
                } catch (Exception e1) {

                    // If the fallback also fails, the caller gets an unchecked RuntimeException
                    // rather than the declared IOException, so a handler for IOException alone
                    // only sees failures from the version zero or less branch.
                    throw new RuntimeException(
                            CommonUtils.newBuilderWithText("create random access file failed! file:")
                                    .append(file.getAbsolutePath())
                                    .append(" caused by:")
                                    .append(e1.getMessage())
                                    .toString(),
                            e1
                    );
                }
            }
        }
        // Logs the concrete buffer class, so the trace shows whether the mapped buffer or its
        // fallback was used.
        GeckoLog.logJson("gecko-debug-tag", CommonUtils.newBuilderWithText("buffer type:")
                .append(buffer.getClass())
                .toString());

        return buffer;
    }

    /**
     * Bit 2 of mask forces addCommonParams to false. Otherwise the given flag passes through. The
     * trailing Object is ignored.
     */
    public static XIRetrofit createRetrofitDefault(IHostNetworkDepend depend, String baseUrl, boolean addCommonParams, int mask, Object unused) {
        return depend.createRetrofit(baseUrl, (mask & 2) != 0 ? false : addCommonParams);
    }

    /**
     * Returns "" when the input is not valid Base64, when the key is empty, or when any step of
     * decryption throws. Only a successful decryption gives a non-empty value.
     */
    public static String decryptAes(byte[] text, String key) {
        String value = "";
        //Decode base64
        byte[] code;
        try {
            code = Base64.decode(text, Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }

        if (TextUtils.isEmpty(key)) {
            return "";
        }

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher instance = Cipher.getInstance("AES/ECB/NoPadding");
            instance.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] original = instance.doFinal(code);

            value = new String(original);
            // Everything from the first '$' onward is dropped, so decrypted text "abc$$$$" yields
            // "abc". Text without '$' is returned whole.
            int paddingIndex = value.indexOf("$");
            if (paddingIndex != -1) {
                value = value.substring(0, paddingIndex);
            }
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Frees stale version directories of one channel by removing the using.lock file inside each
     * one. The directories themselves are passed on, not deleted here. With autoUpdate set, this
     * work runs while holding the channel's update lock and then its select lock.
     */
    public static void cleanOldVersions(
            String channelDir,
            long currentUsedVersion,
            boolean autoUpdate
    ) throws Throwable {
        // With autoUpdate, holding update.lock keeps this cleanup from running during an update of
        // the same channel.
        if (autoUpdate) {
            // avoid deleting while updating
            UpdateLock updateLock = UpdateLock.acquire(channelDir + File.separator + "update.lock");
            // A null lock means the update lock could not be taken. The method then returns and
            // changes nothing, so a later call has to try again.
            if (updateLock == null) {
                return;
            }
            try {
                SelectLock selectLock = SelectLock.acquire(channelDir + File.separator + "select.lock");
                try {
                    // collectStaleVersions can return null when the channel has fewer than two
                    // entries. It also queues broken, pending-delete and old updating directories
                    // for deletion as a side effect, even when the list it returns is empty.
                    List<File> deleteVersions = collectStaleVersions(channelDir, currentUsedVersion);
                    if (deleteVersions == null || deleteVersions.isEmpty()) {
                        return;
                    }
                    GeckoLog.logJson("gecko-debug-tag", "delete after update", channelDir, currentUsedVersion, deleteVersions);

                    for (File v : deleteVersions) {
                        // The nested finally blocks release the select lock before the update
                        // lock, which is the reverse of the order in which they were taken, on
                        // every exit path including the early return.
                        LockFiles.deleteLockFile(v.getAbsolutePath() + File.separator + "using.lock");
                    }
                } finally {
                    selectLock.release();
                }
            } finally {
                updateLock.release();
            }
        } else {
            // Without autoUpdate, the same collection and lock-file removal run without taking
            // either lock.
            List<File> deleteVersions = collectStaleVersions(channelDir, currentUsedVersion);
            if (deleteVersions == null || deleteVersions.isEmpty()) {
                return;
            }
            GeckoLog.logJson("gecko-debug-tag", "delete after update", channelDir, currentUsedVersion, deleteVersions);

            for (File v : deleteVersions) {
                LockFiles.deleteLockFile(v.getAbsolutePath() + File.separator + "using.lock");
            }
        }
    }

    /**
     * Logs the process id, thread and path before deleting. It returns true when the file is null
     * or already gone, so nothing to delete counts as success.
     */
    public static boolean deleteWithLog(File f) {
        if (f != null && f.exists()) {

            GeckoLog.logJson(
                    "gecko-debug-tag",
                    "delete file\uff0cpid:", android.os.Process.myPid(),
                    ", thread:", Thread.currentThread().toString(),
                    CommonUtils.appendFilePath(f, CommonUtils.newBuilderWithText(", file:"))
            );
            return deleteRecursive(f);
        }
        return true;
    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete cannot remove a
     * directory that is not empty. It returns true for a null or missing file.
     */
    public static boolean deleteRecursive(File file) {
        boolean success = true;
        if (file != null && file.exists()) {
            boolean recursive = true;
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // Once one child fails, the && short-circuits and the remaining children
                        // are not attempted. For a directory listed as [a (fails), b], b stays on
                        // disk, the directory stays, and the result is false.
                        recursive = recursive && deleteRecursive(child);
                    }
                }
            }
            // The directory itself is removed only if every visited child was deleted.
            success = recursive && file.delete();
        }
        return success;
    }

    /**
     * Wraps the listener for the verify, merge and unzip stages of buildUpdateTasks. A null
     * listener gives null, which is then passed into the ListenerGroup for that stage.
     */
    public static RetryListener createTaskCallback(GeckoUpdateListener listener) {
        if (listener == null) {
            return null;
        }
        return new DownloadFailedCallback(listener);
    }

    /**
     * Bits 2 and 4 of mask reset from and to to 0L. The key is always passed unchanged, unlike
     * clearCacheDefault, where bit 1 also clears the key.
     */
    public static void clearCacheEntry(LoadTask loadTask, String key, long from, long to, int mask, Object obj) {
        loadTask.clearEntry(key, (mask & 2) != 0 ? 0L : from, (mask & 4) != 0 ? 0L : to);
    }

    /**
     * Loads the label of this app from the PackageManager. Any Throwable, including a missing
     * package, gives "" instead of an exception.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo == null) {
                return "";
            }
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Turns a resource URI into a fetchable URL. http and https URIs are returned unchanged. For
     * other schemes, the URL is read from a query parameter.
     */
    public static String getCdnUrl(Uri uri, String givenBid, int mask) {
        // Bit 1 of mask selects "default_bid" in place of the given bid.
        String bid = (mask & 1) != 0 ? "default_bid" : givenBid;
        Intrinsics.checkParameterIsNotNull(uri, "$this$getCDN");
        Intrinsics.checkParameterIsNotNull(bid, "bid");
        if (Intrinsics.areEqual(uri.getScheme(), "http") || Intrinsics.areEqual(uri.getScheme(), "https")) {
            return uri.toString();
        }
        Intrinsics.checkParameterIsNotNull(bid, "bid");
        ServiceContainer container;
        // Swaps an EmptyServiceManager placeholder for a real ServiceLocator under the instance's
        // monitor, so concurrent callers install only one. The same sequence appears in
        // defaultPrintLog.
        synchronized (ServiceLocator.instance) {
            container = ServiceLocator.instance;
            if (container instanceof EmptyServiceManager) {
                container = new ServiceLocator(null);
                ServiceLocator.instance = container;
            }
        }
        ResultProvider resultProvider = container.getService(bid, ResultProvider.class);
        if (resultProvider != null && resultProvider.getResultHandler() != null) {
            throw null;
        }
        String safeGetQueryParameter = safeGetQueryParameter(uri, "a_surl");
        return safeGetQueryParameter != null ? safeGetQueryParameter : safeGetQueryParameter(uri, "surl");
    }

    public static long getThreadId() {
        // noinspection deprecation
        return Thread.currentThread().getId();
    }

    // end region

    public static Long findLatestVersion(File dir) {
        // Returns the highest numeric directory name accepted by VersionDirFilter. Names are
        // compared as numbers, so among "3", "12" and "x" the result is 12, not the string-greater
        // "3".
        File[] versionDirs = dir.listFiles(new VersionDirFilter());
        if (versionDirs != null && versionDirs.length != 0) {
            Long latestVersion = null;

            for (File v : versionDirs) {
                String name = v.getName();
                long version;
                try {
                    // Names that are not valid longs are skipped. If every name fails, the method
                    // returns null, the same as for an empty listing.
                    version = Long.valueOf(name);
                } catch (Exception e) {
                    continue;
                }

                // The first parsed version seeds the maximum. Later ones replace it only when
                // strictly greater.
                if (null == latestVersion) {
                    latestVersion = version;
                } else if (version > latestVersion) {
                    latestVersion = version;
                }
            }

            return latestVersion;
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls create one directory object. Later calls return
     * the cached File without checking that the directory still exists.
     */
    public static synchronized File getFlushDir() {
        if (flushDir == null) {
            File file = new File(ApmNetwork.getApm6Dir(), "flush");
            if (!file.exists()) {
                file.mkdirs();
            }
            flushDir = file;
            Context context = ApmNetwork.appContext;
        }
        return flushDir;
    }

    /**
     * Returns a lower-case hex MD5 of a regular file. It returns null for an empty path, a missing
     * path, a directory, or an empty hash from Md5Utils.
     */
    public static String getFileMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        String md5 = Md5Utils.md5OfFile(file);
        if (!TextUtils.isEmpty(md5)) {
            // Lower-casing makes the result comparable with lower-case expected hashes whatever
            // case Md5Utils produces.
            return md5.toLowerCase();
        }
        return null;
    }

    /**
     * Looks up a channel value from most to least specific key. For channel "c", firstIP "a" and
     * secondIP "b", it tries "c-b", then "c-a", then "c", and returns the first non-empty value,
     * or the last lookup's result if all are empty.
     */
    public static String getChannelValue(Map<String, String> name2Value, String channel, String firstIP, String secondIP) {
        if (name2Value == null) {
            return null;
        }
        // secondIP is not checked for emptiness, so an empty one still tries the key "c-" before
        // falling back.
        String v = name2Value.get(channel + "-" + secondIP);
        if (TextUtils.isEmpty(v) && !TextUtils.isEmpty(firstIP)) {
            v = name2Value.get(channel + "-" + firstIP);
        }
        if (TextUtils.isEmpty(v)) {
            v = name2Value.get(channel);
        }
        return v;
    }

    /**
     * Same lazy creation as getFlushDir, but any exception is logged and the method returns the
     * current cache, which may still be null.
     */
    public static synchronized File getHeaderDir() {
        try {
            if (headerDir == null) {
                File file = new File(ApmNetwork.getApm6Dir(), "header");
                if (!file.exists()) {
                    file.mkdirs();
                }
                headerDir = file;
            }
        } catch (Exception e) {
            Logger2.logException("APM-SDK", "header", e);
        }
        return headerDir;
    }

    /**
     * Classifies the current connection as "WIFI", "2G", "3G", "4G" or "unknow". It returns
     * "unknow" when the connectivity service or an available active network is missing, and
     * returns "null" when anything throws.
     */
    public static String getNetworkType4(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return "unknow";
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    return "unknow";
                } else {
                    // Type 1 is the platform's Wi-Fi network type. A Wi-Fi network that is
                    // connected or still connecting counts as "WIFI" even when the active network
                    // is another one.
                    networkInfo = connectivityManager.getNetworkInfo(1);
                    if (networkInfo != null) {
                        android.net.NetworkInfo.State state = networkInfo.getState();
                        if (state != null && (state == android.net.NetworkInfo.State.CONNECTED || state == android.net.NetworkInfo.State.CONNECTING)) {
                            return "WIFI";
                        }
                    }

                    // Wraps the TelephonyManager together with caller labels. The manager is read
                    // back through targetObject when the network type is queried below.
                    com.bytedance.knot.base.Context context2 = com.bytedance.knot.base.Context.createInstance((TelephonyManager)
                            context.getSystemService(Context.TELEPHONY_SERVICE), null,
                            "com/bytedance/geckox/utils/NetUtils", "getNetworkState", "");
                    int networkType;
                    // When the helper is missing or asks for the direct call, the type comes from
                    // the TelephonyManager. The PermissionUtil version check, or any exception,
                    // leaves it at 0, which maps to "unknow".
                    if (NetworkTypeHelper.getInstance() == null || NetworkTypeHelper.getInstance().needCallOrigin()) {
                        networkType = 0;
                        try {
                            if (!PermissionUtil.overMiuiV12())
                                networkType = ((TelephonyManager) context2.targetObject).getNetworkType();
                        } catch (Exception e) {
                            networkType = 0;
                        }
                    } else {
                        networkType = NetworkTypeHelper.getInstance().getNetworkType();
                    }
                    // The cases are the platform's TelephonyManager network-type codes. Only 13
                    // (LTE) yields "4G", so newer codes such as 20 fall to the default and report
                    // "unknow".
                    switch (networkType) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            return "2G";
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            return "3G";
                        case 13:
                            return "4G";
                        default:
                            return "unknow";
                    }
                }
            }
        } catch (Throwable e2) {
            // Any Throwable gives the literal string "null", which differs from the "unknow" used
            // for missing services or networks.
            return "null";
        }

    }

    /**
     * Same lazy, synchronized creation as the other directory getters, under the "log"
     * subdirectory.
     */
    public static synchronized File getLogDir() {
        if (logDir == null) {
            File file = new File(ApmNetwork.getApm6Dir(), "log");
            if (!file.exists()) {
                file.mkdirs();
            }
            logDir = file;
        }
        return logDir;
    }

    /**
     * Collects version directories that are no longer needed, deleting broken and pending entries on the way.
     */
    public static List<File> collectStaleVersions(String channelDir, long currentUsedVersion) {
        File[] versionDirs = new File(channelDir).listFiles(new DirectoryFilter());
        // Zero or one entries give null rather than an empty list, so a lone version directory is
        // never reported as stale and callers must check for null.
        if (versionDirs == null || versionDirs.length == 0 || versionDirs.length == 1) {
            return null;
        }
        List<File> updatingDirs = new ArrayList<>();
        List<File> staleVersions = new ArrayList<>();
        File latestDir = null;
        // The running maximum starts at the version in use. When that version is 0, only
        // directories with a version above 0 can become the kept latest.
        long latestVersion = currentUsedVersion;
        for (File versionDir : versionDirs) {
            String name = versionDir.getName();
            // Updating directories are held back until the kept version is known, because whether
            // each one is deleted depends on that version.
            if (name.endsWith("--updating")) {
                updatingDirs.add(versionDir);
            } else if (name.endsWith("--pending-delete")) {
                // Pending-delete and unparsable entries are queued for background deletion and are
                // left out of the returned list.
                deleteFileAsync(versionDir);
            } else {
                long version;
                try {
                    version = Long.parseLong(name);
                } catch (Exception e) {
                    deleteFileAsync(versionDir);
                    continue;
                }
                // With a version in use, every other numeric directory is stale, including newer
                // ones. latestVersion then stays equal to currentUsedVersion for the updating
                // check.
                if (currentUsedVersion != 0L) {
                    if (version != currentUsedVersion) {
                        staleVersions.add(versionDir);
                    }
                    continue;
                }
                // With no version in use, only the highest directory is kept. For directories 5, 9
                // and 7 in that listing order: 5 becomes latest, 9 displaces it so 5 is stale, and
                // 7 is not above 9 so it is stale too. The result is [5, 7] and 9 is kept.
                if (version <= latestVersion) {
                    staleVersions.add(versionDir);
                    continue;
                }
                // The previously kept directory becomes stale once a higher version appears, so
                // the result does not depend on listing order.
                if (latestDir != null) {
                    staleVersions.add(latestDir);
                }
                latestDir = versionDir;
                latestVersion = version;
            }
        }
        // Each updating directory is deleted when its version is not above the kept or in-use
        // version. With version 7 in use, "6--updating" is deleted and "8--updating" is left
        // alone.
        for (File updatingDir : updatingDirs) {
            String name = updatingDir.getName();
            int index = name.indexOf("--updating");
            if (index == -1) {
                deleteFileAsync(updatingDir);
                continue;
            }
            // A prefix that does not parse leaves version at -1, so that directory is deleted
            // whenever latestVersion is -1 or more.
            long version = -1L;
            try {
                version = Long.parseLong(name.substring(0, index));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (version <= latestVersion) {
                deleteFileAsync(updatingDir);
            }
        }
        return staleVersions;
    }

    /**
     * Same lazy, synchronized creation under the "persistent" subdirectory. getPersistentFile
     * places its file here.
     */
    public static synchronized File getPersistentDir() {
        if (persistentDir == null) {
            File file = new File(ApmNetwork.getApm6Dir(), "persistent");
            if (!file.exists()) {
                file.mkdirs();
            }
            persistentDir = file;
            Context context = ApmNetwork.appContext;
        }
        return persistentDir;
    }

    /**
     * Builds the per-package part of the update chain. A branch interceptor chooses among zip,
     * single-file and archive buckets, each holding patch and full stage lists, a
     * FullUpdateFallback and a TerminalInterceptor.
     */
    public static List<AppContext> buildUpdateTasks(
            OptionCheckUpdateParams optionCheckUpdateParams,
            GeckoConfig2 config,
            File targetDir,
            GeckoUpdateListener updateListener
    ) {
        // The returned list starts with the parallel download stage, followed by the group stages,
        // which run for each package.
        List<AppContext> newTasks = new ArrayList<>();

        // Each package of the checked list runs the rest of the chain on the network executor.
        AppContext.Builder updateTaskBuilder = CommonUtils.createBuilderFor(ParallelDownloadInterceptor.class);
        updateTaskBuilder.configure(config.netExecutor, optionCheckUpdateParams);
        newTasks.add(updateTaskBuilder.build());

        // This one flag is passed to every patch and full URL fetcher of all branches.
        boolean enableDownloadAutoRetry = optionCheckUpdateParams.isEnableDownloadAutoRetry();
        List<AppContext> groupTasks = new ArrayList<>();
        // Marks the package of this run, for the stages and listeners after it.
        AppContext.Builder localVersionBuilder = CommonUtils.createBuilderFor(PackageUpdateTask.class);
        localVersionBuilder.configure(targetDir, updateListener);
        groupTasks.add(localVersionBuilder.build());

        // Maps a branch name to its bucket of stages. The finished map is handed to the
        // BranchInterceptor near the end, and each containsKey guard rejects a repeated name with
        // IllegalArgumentException before putNewEntry adds a bucket.
        Map<String, PolicyHandler.PolicyBucket> branches = new HashMap<>();
        // The branch stage's listeners: an UpdateSuccessCallback only when a listener was given,
        // plus the stage's factory listener.
        ListenerGroup branchListener = new ListenerGroup(
                updateListener == null ? null : new UpdateSuccessCallback(updateListener),
                ListenerFactory.createListener(BranchInterceptor.class));

        // zip package branch
        if (branches.containsKey("branch_zip")) {
            throw new IllegalArgumentException("duplicated branch name");
        }
        // The zip branch holds two modes, "patch" and "full", in a map of its own. Its fallback
        // stage gets that map below.
        PolicyHandler.PolicyBucket zipBranch = CommonUtils.putNewEntry(branches, "branch_zip");
        Map<String, PolicyHandler.PolicyBucket> zipModes = new HashMap<>();
        if (zipModes.containsKey("patch")) {
            throw new IllegalArgumentException("duplicated branch name");
        }
        PolicyHandler.PolicyBucket zipPatch = CommonUtils.putNewEntry(zipModes, "patch");
        List<AppContext> zipPatchTasks = new ArrayList<>();
        // Zip patch order: fetch the patch URL, download, verify, merge, verify the merged result,
        // unzip, activate. Each addBuilderAndCreate call receives the previous stage's builder and
        // the next stage's class, and the final activate stage is built and added by hand.
        AppContext.Builder builder = CommonUtils.createBuilderFor(PatchUrlFetcher.class);
        builder.configure(enableDownloadAutoRetry);
        zipPatchTasks.add(builder.build());
        builder = new AppContext.Builder();
        builder.setType(ZipPatchDownloadInterceptor.class);
        builder.configure(config, targetDir, updateListener);
        // Download stages get a DownloadCallback through createFileWrapper. Verify, merge and
        // unzip stages get a DownloadFailedCallback, and activate stages get a CleanupCallback,
        // each only when a listener exists.
        builder.listener = new ListenerGroup(createFileWrapper(updateListener),
                ListenerFactory.createListener(ZipPatchDownloadInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, zipPatchTasks, ZipPatchVerifyInterceptor.class);
        // From here to the activate stage, each listener slot pairs the listener wrapper with the
        // stage's factory listener.
        builder.listener = new ListenerGroup(createTaskCallback(updateListener),
                ListenerFactory.createListener(ZipPatchVerifyInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, zipPatchTasks, ZipPatchMergeInterceptor.class);
        // Merge and unzip stages need only the config. The download stage also takes the target
        // directory and the listener.
        builder.configure(config);
        builder.listener = new ListenerGroup(createTaskCallback(updateListener),
                ListenerFactory.createListener(ZipPatchMergeInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, zipPatchTasks, ZipMergedVerifyInterceptor.class);
        builder.listener = new ListenerGroup(createTaskCallback(updateListener),
                ListenerFactory.createListener(ZipMergedVerifyInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, zipPatchTasks, ZipPatchUnzipInterceptor.class);
        builder.configure(config);
        builder.listener = new ListenerGroup(createTaskCallback(updateListener),
                ListenerFactory.createListener(ZipPatchUnzipInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, zipPatchTasks, ZipPatchActivateInterceptor.class);
        // The zip activate stages get only the wrapper, with no factory listener, unlike the
        // single-file activate stages.
        builder.listener = new ListenerGroup(createPatchWrapper(updateListener));
        zipPatchTasks.add(builder.build());
        zipPatch.items.addAll(zipPatchTasks);

        if (zipModes.containsKey("full")) {
            throw new IllegalArgumentException("duplicated branch name");
        }
        PolicyHandler.PolicyBucket zipFull = CommonUtils.putNewEntry(zipModes, "full");
        List<AppContext> zipFullTasks = new ArrayList<>();
        builder = CommonUtils.createBuilderFor(FullPackageUrlFetcher.class);
        builder.configure(enableDownloadAutoRetry);
        zipFullTasks.add(builder.build());
        builder = new AppContext.Builder();
        builder.setType(ZipFullDownloadInterceptor.class);
        builder.configure(config, targetDir, updateListener);
        builder.listener = new ListenerGroup(createFileWrapper(updateListener),
                ListenerFactory.createListener(ZipFullDownloadInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, zipFullTasks, ZipFullVerifyInterceptor.class);
        builder.listener = new ListenerGroup(createTaskCallback(updateListener),
                ListenerFactory.createListener(ZipFullVerifyInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, zipFullTasks, ZipFullUnzipInterceptor.class);
        builder.configure(config);
        builder.listener = new ListenerGroup(createTaskCallback(updateListener),
                ListenerFactory.createListener(ZipFullUnzipInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, zipFullTasks, ZipFullActivateInterceptor.class);
        builder.listener = new ListenerGroup(createPatchWrapper(updateListener));
        zipFullTasks.add(builder.build());
        zipFull.items.addAll(zipFullTasks);

        // The fallback receives both mode buckets of this branch and has no listener. The terminal
        // stage is added after it as the branch's last item.
        builder = new AppContext.Builder();
        builder.setType(FullUpdateFallback.class);
        builder.configure(zipModes);
        builder.listener = null;
        zipBranch.items.add(builder.build());
        builder = new AppContext.Builder();
        builder.setType(TerminalInterceptor.class);
        zipBranch.items.add(builder.build());

        // single file branch
        if (branches.containsKey("branch_single_file")) {
            throw new IllegalArgumentException("duplicated branch name");
        }
        // The single-file branch repeats the zip layout without any unzip stage.
        PolicyHandler.PolicyBucket singleFileBranch = CommonUtils.putNewEntry(branches, "branch_single_file");
        Map<String, PolicyHandler.PolicyBucket> singleFileModes = new HashMap<>();
        if (singleFileModes.containsKey("patch")) {
            throw new IllegalArgumentException("duplicated branch name");
        }
        PolicyHandler.PolicyBucket singleFilePatch = CommonUtils.putNewEntry(singleFileModes, "patch");
        // Single-file patch order: fetch the patch URL, download, verify, merge, verify the merged
        // file, activate.
        List<AppContext> singleFilePatchTasks = new ArrayList<>();
        builder = CommonUtils.createBuilderFor(PatchUrlFetcher.class);
        builder.configure(enableDownloadAutoRetry);
        singleFilePatchTasks.add(builder.build());
        builder = new AppContext.Builder();
        builder.setType(FilePatchDownloadInterceptor.class);
        builder.configure(config, targetDir, updateListener);
        builder.listener = new ListenerGroup(createFileWrapper(updateListener),
                ListenerFactory.createListener(FilePatchDownloadInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, singleFilePatchTasks, FilePatchVerifyInterceptor.class);
        builder.listener = new ListenerGroup(createTaskCallback(updateListener),
                ListenerFactory.createListener(FilePatchVerifyInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, singleFilePatchTasks, FilePatchMergeInterceptor.class);
        builder.configure(config);
        builder.listener = new ListenerGroup(createTaskCallback(updateListener),
                ListenerFactory.createListener(FilePatchMergeInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, singleFilePatchTasks, FileMergedVerifyInterceptor.class);
        builder.listener = new ListenerGroup(createTaskCallback(updateListener),
                ListenerFactory.createListener(FileMergedVerifyInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, singleFilePatchTasks, FilePatchActivateInterceptor.class);
        builder.listener = new ListenerGroup(createPatchWrapper(updateListener),
                ListenerFactory.createListener(FilePatchActivateInterceptor.class));
        singleFilePatchTasks.add(builder.build());
        singleFilePatch.items.addAll(singleFilePatchTasks);

        if (singleFileModes.containsKey("full")) {
            throw new IllegalArgumentException("duplicated branch name");
        }
        // Single-file full order: fetch the full URL, download, verify, activate.
        PolicyHandler.PolicyBucket singleFileFull = CommonUtils.putNewEntry(singleFileModes, "full");
        List<AppContext> singleFileFullTasks = new ArrayList<>();
        builder = CommonUtils.createBuilderFor(FullPackageUrlFetcher.class);
        builder.configure(enableDownloadAutoRetry);
        singleFileFullTasks.add(builder.build());
        builder = new AppContext.Builder();
        builder.setType(FileFullDownloadInterceptor.class);
        builder.configure(config, targetDir, updateListener);
        builder.listener = new ListenerGroup(createFileWrapper(updateListener),
                ListenerFactory.createListener(FileFullDownloadInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, singleFileFullTasks, FileFullVerifyInterceptor.class);
        builder.listener = new ListenerGroup(createTaskCallback(updateListener),
                ListenerFactory.createListener(FileFullVerifyInterceptor.class));
        builder = CommonUtils.addBuilderAndCreate(builder, singleFileFullTasks, FileFullActivateInterceptor.class);
        builder.listener = new ListenerGroup(createPatchWrapper(updateListener),
                ListenerFactory.createListener(FileFullActivateInterceptor.class));
        singleFileFullTasks.add(builder.build());
        singleFileFull.items.addAll(singleFileFullTasks);

        builder = new AppContext.Builder();
        builder.setType(FullUpdateFallback.class);
        builder.configure(singleFileModes);
        builder.listener = null;
        singleFileBranch.items.add(builder.build());
        builder = new AppContext.Builder();
        builder.setType(TerminalInterceptor.class);
        singleFileBranch.items.add(builder.build());

        // myarchive branch has no tasks of its own
        if (branches.containsKey("branch_myarchive_file")) {
            throw new IllegalArgumentException("duplicated branch name");
        }
        // The archive branch gets the same two mode keys with empty stage lists, so its fallback
        // finds both buckets but has no stages to run.
        PolicyHandler.PolicyBucket archiveBranch = CommonUtils.putNewEntry(branches, "branch_myarchive_file");
        Map<String, PolicyHandler.PolicyBucket> archiveModes = new HashMap<>();
        if (archiveModes.containsKey("patch")) {
            throw new IllegalArgumentException("duplicated branch name");
        }
        PolicyHandler.PolicyBucket archivePatch = CommonUtils.putNewEntry(archiveModes, "patch");
        // Collections.emptyList is immutable, but it is only read by addAll, which adds nothing.
        List<AppContext> archivePatchTasks = Collections.emptyList();
        archivePatch.items.addAll(archivePatchTasks);
        if (archiveModes.containsKey("full")) {
            throw new IllegalArgumentException("duplicated branch name");
        }
        PolicyHandler.PolicyBucket archiveFull = CommonUtils.putNewEntry(archiveModes, "full");
        List<AppContext> archiveFullTasks = Collections.emptyList();
        archiveFull.items.addAll(archiveFullTasks);

        builder = new AppContext.Builder();
        builder.setType(FullUpdateFallback.class);
        builder.configure(archiveModes);
        builder.listener = null;
        archiveBranch.items.add(builder.build());
        builder = new AppContext.Builder();
        builder.setType(TerminalInterceptor.class);
        archiveBranch.items.add(builder.build());

        // The branch stage receives the complete branch map. It is followed by the success stage,
        // configured with the target directory and a null second argument.
        builder = new AppContext.Builder();
        builder.setType(BranchInterceptor.class);
        builder.configure(branches);
        builder.listener = branchListener;
        // Adding the branch stage to groupTasks gives the group the order: package marker, branch
        // stage, then the success stage added below.
        builder = CommonUtils.addBuilderAndCreate(builder, groupTasks, UpdateSuccessInterceptor.class);
        builder.configure(targetDir, null);
        builder.listener = updateListener != null ? new UpdateFinishCallback(updateListener) : null;
        groupTasks.add(builder.build());

        // The top level ends with four stages: parallel download, package marker, branch, success.
        // All patch and full stages live inside the branch buckets.
        newTasks.addAll(groupTasks);

        return newTasks;
    }

    /**
     * One file per process, named from the process name with "." replaced by "_" and ":" by "-".
     * The process "com.example.app:push" therefore gets "com_example_app-push.bin".
     */
    public static synchronized File getPersistentFile() {
        if (persistentFile == null) {
            try {
                // A null process name throws here, and the exception is logged below, so the
                // method then returns null until a later call succeeds.
                String fileName = ProcessInfo.getProcessName(ApmNetwork.appContext).replace(".", "_").replace(":", "-") + ".bin";
                File file = new File(getPersistentDir(), fileName);
                if (!file.exists()) {
                    // The empty file is created once. Existing contents are left untouched.
                    file.createNewFile();
                }
                persistentFile = file;
                Context context = ApmNetwork.appContext;
            } catch (Exception e) {
                Logger2.logException("APM-SDK", "prepare PersistentFile fail.", e);
            }
        }
        return persistentFile;
    }

    /**
     * Finds this process's name by matching its pid among the running app processes. It returns
     * null when there is no match, when the list is null, or when anything throws.
     */
    public static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = manager.getRunningAppProcesses();
            if (runningAppProcessInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcessInfoList) {
                    if (procInfo.pid == pid) {
                        return procInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    public static RetryListener createPatchWrapper(GeckoUpdateListener listener) {
        if (listener == null) {
            return null;
        }
        return new CleanupCallback(listener);
    }

    public static RetryListener createFileWrapper(GeckoUpdateListener listener) {
        if (listener == null) {
            return null;
        }
        return new DownloadCallback(listener);
    }

    /**
     * Joins channel names with no separator, so ["ab", "c"] and ["a", "bc"] give the same "abc".
     * An empty or null list gives "".
     */
    public static String joinChannelNames(List<CheckRequestBodyModel.TargetChannel> targetChannelList) {
        if (targetChannelList == null || targetChannelList.isEmpty()) {
            return "";
        }

        // Sorts the caller's list in place, so the caller sees the new order afterwards. The
        // output then does not depend on the input order.
        Collections.sort(targetChannelList, new ChannelComparator());
        StringBuffer buffer = new StringBuffer();
        for (CheckRequestBodyModel.TargetChannel channel : targetChannelList) {
            if (channel == null || TextUtils.isEmpty(channel.channelName)) {
                continue;
            }
            // Null entries and entries with empty names are skipped, and the rest are appended in
            // the sorted order.
            buffer.append(channel.channelName);
        }
        return buffer.toString();
    }

    /**
     * Returns the total length of all files below the path. Directory entries add nothing, and a
     * missing path gives 0 because it is not a file and listFiles returns null.
     */
    public static long getDirSize(File resDir) {
        if (resDir.isFile()) {
            return resDir.length();
        }

        // Recursion follows every child, and an unreadable directory contributes 0 instead of
        // failing.
        File[] children = resDir.listFiles();
        long totalSize = 0;
        if (children != null) {
            for (File file : children) {
                totalSize += getDirSize(file);
            }
        }
        return totalSize;
    }

    /**
     * Unwraps a dynamic value into its Java value by the ordinal of its type. The cases rely on
     * the enum's declaration order, so reordering that enum changes the mapping.
     */
    public static final Object getValue(IDLXDynamic dynamic) {
        Intrinsics.checkParameterIsNotNull(dynamic, "$this$getValue");
        // Ordinal 0 yields null. Any ordinal outside 0 to 8 throws NoWhenBranchMatchedException.
        switch (dynamic.getType().ordinal()) {
            case 0:
                return null;
            case 1:
                return dynamic.asBoolean();
            case 2:
                return dynamic.asInt();
            case 3:
                return dynamic.asDouble();
            case 4:
                return dynamic.asString();
            case 5:
                return dynamic.asMap();
            case 6:
                return dynamic.asArray();
            case 7:
                return dynamic.asLong();
            case 8:
                return dynamic.asByteArray();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Starts the chain with a single pass-through stage. The mutable ArrayList lets
     * createUpdateTask append the remaining stages.
     */
    public static List<AppContext> buildBaseTasks() {
        List<AppContext> list = new ArrayList<>();
        AppContext.Builder builder = new AppContext.Builder();
        builder.setType(PassThroughInterceptor.class);
        builder.listener = ListenerFactory.createListener(PassThroughInterceptor.class);
        list.add(builder.build());

        return list;
    }

    /**
     * Deletes each package directory, records the outcome with its duration in CleanupStats, and,
     * when a reporter exists, reports it. A null or empty list does nothing.
     */
    public static void deleteAndReportPackages(
            final Context context,
            List<ChannelVersion> packages,
            final GeckoUpdateListener geckoUpdateListener
    ) {
        if (packages == null || packages.isEmpty()) {
            return;
        }

        for (ChannelVersion p : packages) {
            File deleteFile = p.directory;
            // Uptime milliseconds measure only this deletion. Start 1000 and end 1012 give a
            // duration of 12.
            long startTime = SystemClock.uptimeMillis();
            boolean deleteSuccess = deleteWithLog(deleteFile);
            long endTime = SystemClock.uptimeMillis();
            final String errorCode, errorMsg;
            final int status;
            // Success sends status 200 and error code "0" and tells the listener about the deleted
            // channel. On failure the listener hears nothing.
            if (deleteSuccess) {
                status = 200;
                errorCode = "0";
                errorMsg = "";
                if (geckoUpdateListener != null) {
                    geckoUpdateListener.onChannelDeleted(p.channel);
                }
                CleanupStats.getInstance(context).recordCleanup(p.name, p.channel, p.version,
                        status, p.size, 0, null, endTime - startTime, 1);
            } else {
                // On failure, status 201 is recorded with numeric code 601 in the stats table and
                // string code "601" in the reported model.
                status = 201;
                errorCode = "601";
                errorMsg = "delete failed";
                CleanupStats.getInstance(context).recordCleanup(p.name, p.channel, p.version,
                        status, p.size, 601, errorMsg, endTime - startTime, 1);
            }

            StatisticModel.PackageStatisticModel packageStatisticModel =
                    new StatisticModel.PackageStatisticModel(
                            p.name,
                            p.channel,
                            p.version,
                            1,
                            endTime - startTime,
                            status,
                            errorMsg,
                            errorCode
                    );
            // Without a reporter, the loop moves to the next package, and the CleanupStats row
            // written above remains.
            StatsReporter reporter = RoomEvents.getReporter();
            if (reporter == null) {
                continue;
            }
            Common common = RoomEvents.getCommon(context);
            try {
                // A failed report is swallowed, so one package's report cannot stop the loop.
                reporter.report("geckosdk_update_stats", RoomEvents.buildParams(packageStatisticModel, common));
            } catch (Exception e) {
            }
        }

    }

    public static Uri buildLocalFileUri(String path, Uri uri, int i) {
        if ((i & 1) != 0) {
            path = "";
        }
        Intrinsics.checkParameterIsNotNull(path, "path");
        Uri.Builder scheme = new Uri.Builder().scheme("local_file").authority("relative").path(path);
        Intrinsics.checkExpressionValueIsNotNull(scheme, "Uri.Builder()\n    .schem\u2026RITY_RELATIVE).path(path)");
        Intrinsics.checkParameterIsNotNull(scheme, "$this$appendExtraPart");
        Uri build = scheme.build();
        Intrinsics.checkExpressionValueIsNotNull(build, "Uri.Builder()\n    .schem\u2026raPart(sourceUri).build()");
        return build;
    }

    /**
     * Loads a native library by name, choosing the loader by whether appContext has been set.
     */
    public static void loadNativeLib(String name) {
        Context context = appContext;
        // Without a context, System.loadLibrary is tried first, and an UnsatisfiedLinkError is
        // passed with the name to StaticHelper.retryLoadLibrary.
        if (context == null) {
            com.bytedance.knot.base.Context.createInstance(null, null, "com/bytedance/geckox/utils/LibLoader",
                    "loadLib", "");
            try {
                System.loadLibrary(name);
            } catch (UnsatisfiedLinkError e) {
                StaticHelper.retryLoadLibrary(name, e);
            }
        } else {
            LibraryLoader.loadLibrary(name, context);
        }
    }

    /**
     * Follows the first listed entry at each directory level and returns the absolute path only
     * when it ends at a file of length 0. It returns null for a non-empty file, an empty
     * directory, an unreadable directory or a missing path.
     */
    public static String findFirstFile(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return null;
                }
                // listFiles has no defined order, so which entry counts as first can differ
                // between file systems.
                if (files.length > 0) {
                    return findFirstFile(files[0]);
                }
            } else if (file.length() == 0L) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    public static Uri buildAssetsUri(String path, Uri uri, int i) {
        if ((i & 1) != 0) {
            path = "";
        }
        Intrinsics.checkParameterIsNotNull(path, "path");
        Uri.Builder scheme = new Uri.Builder().scheme("assets").authority("relative").path(path);
        Intrinsics.checkExpressionValueIsNotNull(scheme, "Uri.Builder()\n    .schem\u2026RITY_RELATIVE).path(path)");
        Intrinsics.checkParameterIsNotNull(scheme, "$this$appendExtraPart");
        Uri build = scheme.build();
        Intrinsics.checkExpressionValueIsNotNull(build, "Uri.Builder()\n    .schem\u2026raPart(sourceUri).build()");
        return build;
    }

    /**
     * Assembles the whole update chain: pass-through, local channel versions, the update check,
     * then the per-package stages from buildUpdateTasks, in that order.
     */
    public static RetryChain<Object> createUpdateTask(
            GeckoUpdateListener listener,
            File targetDir,
            GeckoConfig2 config,
            Map<String, List<CheckRequestBodyModel.TargetChannel>> segregateGroups,
            String appVersion,
            OptionCheckUpdateParams optionCheckUpdateParams,
            RetryContext context
    ) {
        // The base list must come first, since createChain runs the stages in list order.
        List<AppContext> tasks = buildBaseTasks();

        // The local versions of the channels of each local access key, for the check request.
        AppContext.Builder accessKeyBuilder = new AppContext.Builder();
        accessKeyBuilder.setType(LocalChannelVersionInterceptor.class);
        accessKeyBuilder.configure(targetDir, config.localAccessKeys);
        tasks.add(accessKeyBuilder.build());

        // The check stage gets everything needed for the request and its response handling. Its
        // listener group adds a CheckUpdateCallback only when a listener is given.
        AppContext.Builder checkUpdateBuilder = new AppContext.Builder();
        checkUpdateBuilder.setType(UpdatePackageType.class);
        checkUpdateBuilder.configure(config, segregateGroups, listener, appVersion, optionCheckUpdateParams, context);
        checkUpdateBuilder.listener = new ListenerGroup(
                listener == null ? null : new CheckUpdateCallback(UpdatePackageType.class, listener),
                ListenerFactory.createListener(UpdatePackageType.class));
        tasks.add(checkUpdateBuilder.build());

        tasks.addAll(
                buildUpdateTasks(
                        optionCheckUpdateParams,
                        config,
                        targetDir,
                        listener
                )
        );

        // The chain is created from the finished list with null as the second argument.
        return ChainUtils.createChain(tasks, null);
    }

    public static void logUnsupportedB(PermissionDelegate permissionDelegate, int code, String message, int mask, Object unused) {
        throw null;
    }

    /**
     * Bit 2 of mask replaces the message with "". The target is not used, and the result data
     * passed on is null.
     */
    public static void logWithTarget(SendLogCallback sendLogCallback, int code, String message, LogTarget target, int mask, Object unused) {
        sendLogCallback.onResult(code, (mask & 2) != 0 ? "" : message, null);
    }

    public static void logUnavailable(BridgeMethodType bridgeMethodType, int code, String message, int mask, Object unused) {
        throw null;
    }

    public static void logUnavailableResult(BridgeResultHandler resultHandler, int code, String message, int mask, Object unused) {
        throw null;
    }

    /**
     * Bit 2 of mask replaces the message with "" before completing the callback.
     */
    public static void completeDefault(ResultCallback callback, BridgeResult result, String message, int mask, Object unused) {
        callback.onComplete(result, (mask & 2) != 0 ? "" : message);
    }

    /**
     * Returns defaultValue when the key is missing or its value is not a boolean. A stored string
     * "true" also gives the default.
     */
    public static final boolean optBoolean(JsonMap jsonMap, String name, boolean defaultValue) {
        Intrinsics.checkParameterIsNotNull(jsonMap, "$this$optBoolean");
        Intrinsics.checkParameterIsNotNull(name, "name");
        if (!jsonMap.hasKey(name)) {
            return defaultValue;
        }
        JsonValue it = jsonMap.getValue(name);
        // Only a value of the Boolean type is unwrapped. No conversion from other types is tried.
        return it.getType() == ValueType.Boolean ? it.asBoolean() : defaultValue;
    }

    /**
     * Bit 2 of mask makes the default null. A value is returned only when it exists and is a map.
     */
    public static JsonMap optMap(JsonMap jsonMap, String name, JsonMap defaultValue, int mask) {
        JsonMap result = (mask & 2) != 0 ? null : defaultValue;
        Intrinsics.checkParameterIsNotNull(jsonMap, "$this$optMap");
        Intrinsics.checkParameterIsNotNull(name, "name");
        if (jsonMap.hasKey(name)) {
            JsonValue it = jsonMap.getValue(name);
            if (it.getType() == ValueType.Map) {
                result = it.asMap();
            }
        }
        return result;
    }

    /**
     * Bit 2 of mask makes the default "". The default must be non-null after that substitution, or
     * the check below throws.
     */
    public static String optString(JsonMap jsonMap, String name, String givenDefault, int mask) {
        String defaultValue = (mask & 2) != 0 ? "" : givenDefault;
        Intrinsics.checkParameterIsNotNull(jsonMap, "$this$optString");
        Intrinsics.checkParameterIsNotNull(name, "name");
        // A non-string value under the key is ignored, and the default is returned.
        Intrinsics.checkParameterIsNotNull(defaultValue, "defaultValue");
        if (jsonMap.hasKey(name)) {
            JsonValue it = jsonMap.getValue(name);
            if (it.getType() == ValueType.String) {
                defaultValue = it.asString();
            }
        }
        return defaultValue;
    }

    /**
     * Reads a JSON array of strings and drops empty entries. It returns null for a missing or
     * empty array and when anything throws, but an array of only empty strings gives an empty
     * list.
     */
    public static List<String> getStringList(JSONObject object, String key) {
        try {
            JSONArray array = object.optJSONArray(key);
            if (array != null && array.length() > 0) {
                int length = array.length();
                List<String> list = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    String string = array.getString(i);
                    // getString turns a number into its text, so [1, "", "a"] gives ["1", "a"].
                    if (!TextUtils.isEmpty(string)) {
                        list.add(string);
                    }
                }
                return list;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Like getStringList but compiles each entry. One invalid pattern throws, and the whole result
     * becomes null, not a partial list.
     */
    public static List<Pattern> getPatternList(JSONObject object, String key) {
        try {
            JSONArray array = object.optJSONArray(key);
            if (array != null && array.length() > 0) {
                int length = array.length();
                List<Pattern> list = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    String string = array.getString(i);
                    if (!TextUtils.isEmpty(string)) {
                        // Patterns are compiled once here with default flags, so callers match
                        // without compiling again.
                        list.add(Pattern.compile(string));
                    }
                }
                return list;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Bit 2 of mask logs at LogLevel.I, and bit 4 clears the sub-module. The trailing Object is
     * ignored.
     */
    public static void printLogDefault(PrintableLogger logger, String msg, LogLevel logLevel, String subModule, int mask, Object obj) {
        logger.printLog(msg, (mask & 2) != 0 ? LogLevel.I : logLevel, (mask & 4) != 0 ? "" : subModule);
    }

    /**
     * Adds a tag to the message and sends it to the delegate logger, or to the platform log under
     * tag "bullet" when there is none. Any Throwable is caught, so logging never throws to the
     * caller.
     */
    public static void defaultPrintLog(PrintableLogger printableLogger, String msg, LogLevel logLevel, String subModule) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Intrinsics.checkParameterIsNotNull(logLevel, "logLevel");
        Intrinsics.checkParameterIsNotNull(subModule, "subModule");
        try {
            LoggerDelegate logger = printableLogger.getLoggerWrapper().logger;
            String prefix = printableLogger.getLoggerWrapper().prefix;
            // A non-empty sub-module takes priority over the wrapper prefix. With sub-module
            // "net", "x" becomes "[net] x", and only the prefix is used when the sub-module is
            // empty.
            if (subModule.length() > 0) {
                msg = "[" + subModule + "] " + msg;
            } else if (prefix.length() > 0) {
                msg = "[" + prefix + "] " + msg;
            }
            // With a delegate logger, the message also gets "[]-" in front, so "[net] x" is sent
            // as "[]-[net] x".
            if (logger != null) {
                ServiceContainer container;
                synchronized (ServiceLocator.instance) {
                    container = ServiceLocator.instance;
                    if (container instanceof EmptyServiceManager) {
                        container = new ServiceLocator(null);
                        ServiceLocator.instance = container;
                    }
                }
                LogTagProvider tagProvider = container.getService(logger.getBid(), LogTagProvider.class);
                if (tagProvider != null) {
                    tagProvider.getTag();
                }
                msg = "[]-" + msg;
            }
            // Level ordinals 0, 3 and 4 map to debug, warn and error. Every other level is logged
            // as info.
            if (logger == null) {
                int ordinal = logLevel.ordinal();
                if (ordinal == 0) {
                    Log.d("bullet", "onLog: " + msg);
                } else if (ordinal == 3) {
                    Log.w("bullet", "onLog: " + msg);
                } else if (ordinal == 4) {
                    Log.e("bullet", "onLog: " + msg);
                } else {
                    Log.i("bullet", "onLog: " + msg);
                }
            } else {
                logger.onLog(msg, logLevel);
            }
        } catch (Throwable e) {
            CoroutineUtils.createFailure(e);
        }
    }

    /**
     * Reports a rejection to the delegate logger with its extra message. Without a delegate, only
     * the exception message goes to the platform error log, and extraMsg is dropped.
     */
    public static void defaultPrintReject(PrintableLogger printableLogger, Throwable e, String extraMsg) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        Intrinsics.checkParameterIsNotNull(extraMsg, "extraMsg");
        try {
            LoggerDelegate logger = printableLogger.getLoggerWrapper().logger;
            // As in defaultPrintLog, any Throwable is caught, so reporting never throws to the
            // caller.
            if (logger == null) {
                Log.e("bullet", "onReject: " + e.getMessage());
            } else {
                logger.onReject(e, extraMsg);
            }
        } catch (Throwable e2) {
            CoroutineUtils.createFailure(e2);
        }
    }

    /**
     * Removes, in a single iterator pass, every element the matcher pairs with target. It returns
     * true if at least one was removed, and the collection's iterator must support remove.
     */
    public static <L, O> boolean removeMatching(Collection<L> collection, O target, ItemMatcher<? super L, O> matcher) {
        Iterator<L> iterator = collection.iterator();
        boolean removed = false;
        while (iterator.hasNext()) {
            if (matcher.matches(iterator.next(), target)) {
                // Removing through the iterator avoids ConcurrentModificationException during the
                // loop.
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    public static void logUnsupportedC(PermissionObserver permissionObserver, int code, String message, int mask, Object unused) {
        throw null;
    }

    /**
     * Copies the map into a new JSONObject. A null value removes the key instead of storing it,
     * and a null key throws JSONException, which is rethrown unchecked.
     */
    public static final JSONObject mapToJson(Map<String, String> m) {
        try {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, String> item : m.entrySet()) {
                object.put(item.getKey(), item.getValue());
            }
            return object;
        } catch (Throwable throwable) {
            // sneakyThrow throws the original throwable itself, so callers see the JSONException
            // unwrapped even though this method declares none.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Converts each element to text with getString. A null array gives the shared immutable
     * EmptyList, so callers must not add to that result.
     */
    public static final List<String> toStringList(JSONArray jSONArray) throws JSONException {
        List list;
        if (jSONArray == null) {
            // EmptyList.INSTANCE is shared, so the empty result is not a new list.
            list = EmptyList.INSTANCE;
        } else {
            list = new ArrayList<String>();
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                String string = jSONArray.getString(i);
                Intrinsics.checkExpressionValueIsNotNull(string, "this@toStringList.getString(i)");
                list.add(string);
            }
        }
        return list;
    }

    /**
     * Copies every key into a TreeMap, so keys come out in natural string order. {"b":1,"a":"x"}
     * gives {a=x, b=1}, with numbers turned into text.
     */
    public static final SortedMap<String, String> toSortedStringMap(JSONObject jSONObject) throws JSONException {
        TreeMap<String, String> treeMap = new TreeMap<>();
        Iterator<String> keys = jSONObject.keys();
        Intrinsics.checkExpressionValueIsNotNull(keys, "keys()");
        while (keys.hasNext()) {
            String key = keys.next();
            // A key whose value is missing or cannot be read as a string makes getString throw
            // JSONException, and no map is returned.
            treeMap.put(key, jSONObject.getString(key));
        }

        return treeMap;
    }

    /**
     * Reads each key's object, which must hold both "value" and "type" fields. A missing field
     * throws JSONException.
     */
    public static final SortedMap<String, ParamValue> toTypedMap(JSONObject jSONObject) throws JSONException {
        TreeMap<String, ParamValue> treeMap = new TreeMap<>();
        Iterator<String> keys = jSONObject.keys();
        Intrinsics.checkExpressionValueIsNotNull(keys, "this@toTypedMap.keys()");
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject jSONObject2 = jSONObject.getJSONObject(key);
            String string = jSONObject2.getString("value");
            String string2 = jSONObject2.getString("type");
            Intrinsics.checkExpressionValueIsNotNull(string2, "obj.getString(\"type\")");
            // Locale.ROOT makes the lower-casing independent of the device locale, so a type such
            // as "QUERY" always becomes "query".
            Locale locale = Locale.ROOT;
            Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ROOT");
            String lowerCase = string2.toLowerCase(locale);
            Intrinsics.checkExpressionValueIsNotNull(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
            // {"id":{"value":"7","type":"Query"}} gives id mapped to QueryParam("7"). The type
            // "PathParam" matches "pathparam".
            switch (lowerCase) {
                case "variable":
                    Intrinsics.checkExpressionValueIsNotNull(key, "key");
                    Intrinsics.checkExpressionValueIsNotNull(string, "value");
                    treeMap.put(key, new VariableParam(string));
                    break;
                case "static":
                    Intrinsics.checkExpressionValueIsNotNull(key, "key");
                    Intrinsics.checkExpressionValueIsNotNull(string, "value");
                    treeMap.put(key, new StaticParam(string));
                    break;
                case "pathparam":
                    Intrinsics.checkExpressionValueIsNotNull(key, "key");
                    Intrinsics.checkExpressionValueIsNotNull(string, "value");
                    treeMap.put(key, new PathParam(string));
                    break;
                case "query":
                    Intrinsics.checkExpressionValueIsNotNull(key, "key");
                    Intrinsics.checkExpressionValueIsNotNull(string, "value");
                    treeMap.put(key, new QueryParam(string));
                    break;
                // Unknown types are skipped silently, so the key is absent from the result.
                default:
                    break;
            }
        }
        return treeMap;
    }

    /**
     * Posts the content and checks both the HTTP status and the body. Only HTTP 200 with a JSON
     * body whose "status" is 0 counts as success.
     */
    public static void uploadStats(
            final GeckoConfig2 config,
            final String url,
            final String content
    ) throws Exception {
        HttpResponse2 response = config.getDownloader().doPost(url, content);
        // A non-200 status throws NetworkErrorException with the code and URL before the body is
        // read.
        if (response.statusCode != 200) {

            throw new NetworkErrorException(
                    CommonUtils.newBuilderWithText("net work get failed, code: ")
                            .append(response.statusCode)
                            .append(", url:")
                            .append(url)
                            .toString()
            );
        }
        JSONObject jsonObject = new JSONObject(response.body);
        // A body that is not a JSON object, or that has no "status", throws JSONException. Any
        // other status throws RuntimeException.
        if (jsonObject.getInt("status") != 0) {

            throw new RuntimeException("upload failed");
        }
    }

    /**
     * getQueryParameter throws UnsupportedOperationException for opaque URIs such as "mailto:a".
     * That and any other Throwable become null.
     */
    public static final String safeGetQueryParameter(Uri uri, String str) {
        Intrinsics.checkParameterIsNotNull(uri, "$this$safeGetQueryParameter");
        Intrinsics.checkParameterIsNotNull(str, "key");
        try {
            // Returns the decoded value of the first parameter with this name, or null when it is
            // absent.
            return uri.getQueryParameter(str);
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Uploads the stored cleanup rows as one statistics payload. Nothing is read or sent unless
     * autoUpdate is set.
     */
    public static void reportCleanStatistics(
            final GeckoConfig2 config
    ) {
        // Without autoUpdate, the stored rows are neither read nor cleared.
        if (!config.autoUpdate) {
            return;
        }
        // Common fields shared by every package entry, including the app name and the network type
        // computed at this moment.
        Common common =
                new Common(
                        config.getTimeout(),
                        config.bizKey,
                        config.deviceId,
                        GeckoUtils.getAppName(config.context),
                        GeckoUtils.getNetworkType4(config.context),
                        config.channel,
                        config.appId
                );
        StatisticModel model = new StatisticModel();
        model.common = common;
        List<StatisticModel.PackageStatisticModel> packages = model.packages;
        SQLiteOpenHelper helper = CleanupStats.getInstance(config.context);
        Objects.requireNonNull(helper);
        List<StatisticModel.PackageStatisticModel> cleanStats = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads every column of every row from the statistics table, with no filter or order.
            cursor = helper.getWritableDatabase()
                    .query("geckox_clean_statistic", null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String accessKey = cursor.getString(cursor.getColumnIndex("access_key"));
                    String channel = cursor.getString(cursor.getColumnIndex("channel"));
                    int cleanType = cursor.getInt(cursor.getColumnIndex("clean_type"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    long pkgId = cursor.getInt(cursor.getColumnIndex("pkg_id"));
                    int errCode = cursor.getInt(cursor.getColumnIndex("err_code"));
                    String errMsg = cursor.getString(cursor.getColumnIndex("err_msg"));
                    int cleanStrategy = cursor.getInt(cursor.getColumnIndex("clean_strategy"));
                    long cleanDuration = cursor.getLong(cursor.getColumnIndex("clean_duration"));
                    StatisticModel.PackageStatisticModel item = new StatisticModel.PackageStatisticModel();
                    item.accessKey = accessKey;
                    item.channel = channel;
                    item.statsType = status;
                    item.id = pkgId;
                    // Error code 0 becomes null. Any other code becomes its decimal text, so 601
                    // gives "601".
                    item.errCode = errCode == 0 ? null : "" + errCode;
                    item.errMsg = errMsg;
                    item.cleanType = cleanType;
                    item.cleanDuration = cleanDuration;
                    item.cleanStrategy = cleanStrategy;
                    cleanStats.add(item);
                }
                // All rows are deleted right after they are read and before any upload attempt. If
                // all three attempts fail, the payload remains only in the log written below.
                helper.getWritableDatabase().delete("geckox_clean_statistic", null, null);
            }
        } catch (Exception e) {
        }
        // Runs after the try block whether or not the read threw. A null cursor is accepted.
        closeCursor(cursor);
        packages.addAll(cleanStats);

        // When there are no rows, or the read failed before any row was added, nothing is sent.
        if (model.packages.isEmpty()) {
            return;
        }
        final String url =
                CommonUtils.appendTwoStrings(
                        CommonUtils.newBuilderWithText("https://"),
                        config.host,
                        "/gecko/server/packages/stats"
                );
        final String content =
                GsonHolder.instance.gson.toJson(model);
        // Up to three attempts with no delay between them. The first success returns at once.
        int retryTimes = 3;
        for (int i = 0; i < retryTimes; ++i) {
            try {
                uploadStats(config, url, content);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after every attempt has thrown.
        GeckoLog.logJson("clean-channel", "upload failed", content);
    }

    /**
     * Bit 1 of mask clears the key to null, and bits 2 and 4 reset from and to to 0L.
     */
    public static void clearCacheDefault(LoadTask loadTask, String key, long from, long to, int mask, Object obj) {
        loadTask.resetEntry((mask & 1) != 0 ? null : key, (mask & 2) != 0 ? 0L : from, (mask & 4) != 0 ? 0L : to);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and has no effect at run time, so the original throwable is
        // thrown unchanged. The method never returns, and its RuntimeException return type only
        // lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}

/*
 * Holds one plugin's settings, read from a JSON config or a Parcel, and runs that plugin's on-disk
 * life cycle: reconciling versions at load time, installing APKs, checking versions and cleaning
 * up directories. loadPlugins runs once under loadLock. It reads ROM, host update-code and ABI
 * state, wipes the plugin directory when needed, and keeps the newest installed version that
 * passes checkVersionValid; otherwise it extracts the bundled asset and calls install. install
 * validates the file with checkValid, hands it to PluginInstallUtils, records the MD5 and
 * installed flag in PluginRegistry prefs, sets lifeState and posts a ListenerNotifyTask on
 * handler. The lifeState values used here are 1 (initial), 3 (failed install), 4 (installed) and 8
 * (deleted); checkValid also treats 7 as an installed state.
 */
package com.bytedance.mira.plugin;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.net.probe.PluginInstallUtils;
import app.broadcast.ContextHolder;
import app.broadcast.ReceiverRegistry;
import app.reflect.FileDigest;
import app.plugin.install.ListenerNotifyTask;
import app.plugin.install.PluginManager;
import app.timing.ErrorLogger;
import app.framework.plugin.prefs.PluginPrefs;
import plugin.resources.PluginRegistry;
import app.runtime.AbiUtils;
import app.runtime.PluginCompat;
import app.runtime.PluginFileUtils;
import app.util.CommonUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin implements Parcelable {
    public String packageName;
    public String releaseBuild;
    /**
     * Stays -1 until updateState sets it; checkValid compares each candidate APK against it.
     */
    public int version = -1;
    /**
     * A value of 1 marks a bundled plugin, which isValid requires to carry both
     * internalPluginVersion and internalPluginMD5.
     */
    public int pluginType;
    public List<String> extraPackages = new ArrayList<>();
    /**
     * Lower bound of the inclusive range of accepted APK version codes; maxVersionCode is the
     * upper bound.
     */
    public int minVersionCode;
    public boolean shareRes = true; // 资源是否共享
    public int maxVersionCode = Integer.MAX_VALUE;
    /**
     * Must be set together with internalPluginVersion, or both left unset, for isValid to pass.
     */
    public String internalPluginMD5;
    public int internalPluginVersion;
    /**
     * Volatile so that state changes made under installLock or this monitor are visible to readers
     * that hold neither lock.
     */
    public volatile int lifeState = 1;
    public String classToVerify;

    public String routerModuleName;
    public String routerRegExp;

    public JSONObject extraData;
    public boolean enableDeleteNativeEntry;
    public boolean internalAsSo;
    /**
     * 0 disables ROM-update handling, 1 copies the latest valid APK back to the install dir and
     * then wipes the plugin dir, 2 only wipes it.
     */
    public int reinstallIfRomUpdate;
    public boolean loadAsHostClass; // 插件是否作为宿主类加载
    public boolean disabledInDebug;
    public volatile boolean loaded; // 标记一下, 插件是否执行过loadPlugins()方法
    /**
     * Filled lazily from PluginFileUtils.getPluginRootDir by each directory helper when it is
     * empty.
     */
    public String pluginDir;

    /**
     * Counts install calls that got past APK parsing and have not finished; each decrement is
     * followed by notifyAll on notifyLock so waiters can re-check it.
     */
    public AtomicInteger pendingInstalls = new AtomicInteger(0);
    /**
     * The first failed install of a valid APK may retry once; later failures delete the APK
     * instead.
     */
    public AtomicInteger retryCount = new AtomicInteger(0);

    public Object notifyLock = new Object();
    public Object installLock = new Object();
    public Object loadLock = new Object();
    /**
     * Receives the ListenerNotifyTask posted at the end of install, so it must be assigned before
     * any install of a valid APK finishes.
     */
    public Handler handler;

    public Plugin() {

    }

    public boolean isDeleted() {
        return lifeState == 8;
    }

    /**
     * States 4 and above, including 7 and 8, count as installed.
     */
    public boolean isInstalled() {
        return lifeState >= 4;
    }

    /**
     * Rejects a missing package name, a type-1 plugin without both internal fields, and a half-set
     * internal pair. For example, version 3 with an empty MD5 fails, and version 0 with MD5 "abc"
     * fails.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(packageName)) {
            ErrorLogger.logError("mira", "Plugin isValid missing mPackageName.", null);
            return false;
        }

        if (pluginType == 1 && (internalPluginVersion <= 0)) {
            ErrorLogger.logError("mira", "Plugin isValid[" + packageName + "] missing internalPluginVersion.", null);
            return false;
        }

        if (pluginType == 1 && TextUtils.isEmpty(internalPluginMD5)) {
            ErrorLogger.logError("mira", "Plugin isValid[" + packageName + "] missing internalPluginMD5.", null);
            return false;
        }

        if (internalPluginVersion > 0 && TextUtils.isEmpty(internalPluginMD5)) {
            ErrorLogger.logError("mira", "Plugin isValid[" + packageName + "], mInternalPluginVersion = " + internalPluginVersion
                    + " && mInternalPluginMD5 == " + internalPluginMD5 + ".", null);
            return false;
        }

        if (internalPluginVersion <= 0 && !TextUtils.isEmpty(internalPluginMD5)) {
            ErrorLogger.logError("mira", "Plugin isValid[" + packageName + "], mInternalPluginVersion = " + internalPluginVersion
                    + " && mInternalPluginMD5 == " + internalPluginMD5 + ".", null);
            return false;
        }

        return true;
    }

    /**
     * A plugin counts as bundled when it is type 1, is shipped as a native library, or has both an
     * internal version above 0 and an internal MD5.
     */
    public boolean isInternalPlugin() {
        if (pluginType == 1 || internalAsSo) {
            return true;
        }

        if (!TextUtils.isEmpty(internalPluginMD5) && internalPluginVersion > 0) {
            return true;
        }

        return false;
    }

    public Plugin(JSONObject jsonObject) throws JSONException {
        // optString turns missing keys into an empty string rather than null, which the isEmpty
        // checks in isValid rely on.
        this.packageName = jsonObject.optString("packageName");
        this.pluginType = jsonObject.optInt("pluginType");

        this.shareRes = jsonObject.optBoolean("shareRes", true);

        this.classToVerify = jsonObject.optString("classToVerify");
        this.internalPluginMD5 = jsonObject.optString("internalPluginMD5");
        this.internalPluginVersion = jsonObject.optInt("internalPluginVersion", 0);

        this.routerModuleName = jsonObject.optString("routerModuleName");
        this.routerRegExp = jsonObject.optString("routerRegExp");

        this.minVersionCode = jsonObject.optInt("minVersionCode", 0);
        // The default of Integer.MAX_VALUE leaves the version range without an upper bound.
        this.maxVersionCode = jsonObject.optInt("maxVersionCode", Integer.MAX_VALUE);

        this.loadAsHostClass = jsonObject.optBoolean("loadAsHostClass", false);
        this.disabledInDebug = jsonObject.optBoolean("disabledInDebug", false);
        this.internalAsSo = jsonObject.optBoolean("internalAsSo", false);
        this.reinstallIfRomUpdate = jsonObject.optInt("reinstallIfRomUpdate", 0);
        this.enableDeleteNativeEntry = jsonObject.optBoolean("enableDeleteNativeEntry", false);

        // Entries are appended to the list created by the field initializer; getString can throw
        // JSONException, which this constructor passes on.
        JSONArray extraPackages = jsonObject.optJSONArray("extraPackages");
        if (extraPackages != null) {
            for (int i = 0; i < extraPackages.length(); i++) {
                this.extraPackages.add(extraPackages.getString(i));
            }
        }

        // extraData stays null when the key is absent.
        JSONObject extra = jsonObject.optJSONObject("extraData");
        if (extra != null) {
            this.extraData = extra;
        }
    }

    public void loadPlugins() {
        // Double-checked locking: loaded is volatile, so the fast path skips the lock after the
        // first complete run.
        if (loaded) return;
        synchronized (loadLock) {
            if (loaded) return;

            // A value of -1 makes checkVersionValid skip the host compatibility range check.
            int updateVersionCode = PluginManager.getInstance().updateVersionCode;

            boolean romUpdate = false;
            String lastRomVersion;
            String currentRomVersion;

            // The per-plugin ROM key is preferred. Without it, the method falls back to the
            // registry-wide ROM_LAST, which it overwrites with the current build at once.
            // romUpdate is set only when both values are non-empty and differ, so a first run
            // never counts as a ROM update.
            if (!TextUtils.isEmpty(PluginPrefs.getInstance().prefs.getString("ROM_LAST_" + packageName, ""))) {
                lastRomVersion = PluginPrefs.getInstance().prefs.getString("ROM_LAST_" + packageName, "");
                currentRomVersion = Build.VERSION.INCREMENTAL;
                if (!TextUtils.isEmpty(lastRomVersion) && !TextUtils.isEmpty(currentRomVersion)
                        && !TextUtils.equals(lastRomVersion, currentRomVersion)) {
                    romUpdate = true;
                }
            } else {
                lastRomVersion = PluginRegistry.getInstance().prefs.getString("ROM_LAST", "");
                currentRomVersion = Build.VERSION.INCREMENTAL;

                PluginRegistry.getInstance().prefs.edit().putString("ROM_LAST", currentRomVersion).apply();
                if (!TextUtils.isEmpty(lastRomVersion) && !TextUtils.isEmpty(currentRomVersion)
                        && !lastRomVersion.equals(currentRomVersion)) {
                    romUpdate = true;
                }
            }

            int lastUpdateVersionCode;

            if (PluginPrefs.getInstance().prefs.getInt("UPDATE_VERSION_CODE_" + packageName, -1) != -1) {
                lastUpdateVersionCode = PluginPrefs.getInstance().prefs.getInt("UPDATE_VERSION_CODE_" + packageName, -1);
            } else {
                lastUpdateVersionCode = PluginRegistry.getInstance().prefs.getInt("__UPDATE_VERSION_CODE__", -1);
            }

            boolean abiUpdate;

            // With a stored per-plugin ABI, PluginPrefs decides; otherwise the registry-wide
            // HOST_ABI is compared with the current host ABI, so an empty stored value against a
            // non-empty current one counts as a change.
            if (!TextUtils.isEmpty(PluginPrefs.getInstance().prefs.getString("HOST_ABI_" + packageName, ""))) {
                abiUpdate = PluginPrefs.getInstance().isHostAbiChanged(packageName);
            } else {
                PluginRegistry pluginRegistry = PluginRegistry.getInstance();
                SharedPreferences prefs = pluginRegistry.prefs;
                String residenceAbi = prefs.getString("HOST_ABI", "");
                String targetAbi = AbiUtils.getHostAbi();
                abiUpdate = !TextUtils.equals(residenceAbi, targetAbi);
            }

            // The wipes run before the version scan so that getLatestInstalledVersion only sees
            // what survived them.
            deleteIfRomUpdate(romUpdate);

            cleanDeletedPlugin();

            // 处理后该插件要保留的版本号
            int loadVersion = 0;
            // A valid installed version is adopted as state 4 without reinstalling. Otherwise a
            // bundled plugin, in a compatible environment and not marked deleted, is extracted
            // from assets and installed synchronously.
            int latestVersion = getLatestInstalledVersion();
            if (checkVersionValid(latestVersion, updateVersionCode, abiUpdate)) {
                updateState(latestVersion, 4);
                loadVersion = latestVersion;
            } else if (isInternalPlugin() && PluginCompat.isCompatible(ContextHolder.context)
                    && !PluginRegistry.getInstance().isPluginDeleted(packageName)) {
                String installDir = PluginFileUtils.getInstallDir();
                File copySource = releaseCopyFile(installDir);
                if (copySource != null) {
                    install(copySource, null, true);
                    // install updates version through updateState only on success; after a failure
                    // this keeps whatever value version had before.
                    loadVersion = version;
                }
            }

            // With loadVersion still 0, every entry except version-0 and data is removed.
            deleteOldVersions(loadVersion);

            String result = "Plugin loadPlugins result=" + this;

            // The current ROM, update code and ABI are stored only in a compatible environment, so
            // the next launch compares against this run.
            if (PluginCompat.isCompatible(ContextHolder.context)) {
                PluginPrefs.getInstance().prefs.edit().putString("ROM_LAST_" + packageName, Build.VERSION.INCREMENTAL).apply();
                PluginPrefs.getInstance().prefs.edit().putInt("UPDATE_VERSION_CODE_" + packageName, updateVersionCode).apply();
                PluginPrefs.getInstance().commitRomState(packageName);
            }

            // Set last and inside the lock, so a concurrent caller waits for the whole
            // reconciliation instead of returning early.
            loaded = true;
        }
    }

    //====================================================安装流程=======================================================//
    public boolean install(File apkFile, PackageInfo packageInfo, boolean allowRetry) { // 返回值为此次install操作是否成功
        // Returns whether this call installed the APK. counted records whether pendingInstalls was
        // incremented, so the catch block undoes that exactly once.
        boolean result = false;
        boolean counted = false;
        try {
            String installMsg = "Plugin install from local file " + apkFile + ", " + Thread.currentThread().getName();

            // Without supplied package info, the archive is parsed; if parsing yields null, the
            // method returns false before touching counters or state.
            if (packageInfo == null) {
                packageInfo = PluginInstallUtils.parseArchivePackageInfo(apkFile, 0);
            }

            if (packageInfo == null) {
                return false;
            }

            // These locals describe the APK itself; checkValid compares them against the
            // configured fields.
            String packageName = packageInfo.packageName;
            int version = packageInfo.versionCode;
            pendingInstalls.incrementAndGet();
            counted = true;

            // Serializes installs of this plugin, so validation and the file copy never interleave
            // for the same package.
            synchronized (installLock) {
                String syncMsg = "Plugin synchronized begin, plugin=" + this;

                boolean valid = checkValid(apkFile, packageName, version);
                if (valid) {
                    result = PluginInstallUtils.installPlugin(apkFile, packageName, version, classToVerify);
                } else {
                    result = false;
                }

                // After a successful install, the MD5 of the installed base APK is stored as
                // MD5_<package>, the version is flagged installed in the registry, and the source
                // APK is deleted.
                if (result) {
                    String pluginVerPath = PluginFileUtils.getBaseApkPath(this.packageName, version);
                    // 路径为空或只含空白字符时不计算文件
                    boolean blankPath = true;
                    // A null or all-whitespace path passes null to computeMd5 instead of building
                    // a File from it.
                    if (pluginVerPath != null) {
                        for (int i = 0; i < pluginVerPath.length(); i++) {
                            if (!Character.isWhitespace(pluginVerPath.charAt(i))) {
                                blankPath = false;
                                break;
                            }
                        }
                    }
                    String mdg5 = FileDigest.computeMd5(blankPath ? null : new File(pluginVerPath));

                    // Throws NullPointerException when no ReceiverRegistry instance exists, which
                    // lands in the catch block below.
                    Objects.requireNonNull(ReceiverRegistry.getInstance());
                    PluginRegistry.getInstance().prefs.edit().putString("MD5_" + this.packageName, mdg5).apply();
                    PluginRegistry.getInstance().setInstalled(this.packageName, version, result);

                    PluginInstallUtils.deleteTree(apkFile);
                }

                // When the plugin was marked deleted (8) meanwhile, neither the state nor the
                // listeners change.
                synchronized (this) {
                    if (valid) {
                        // 8: 已删除
                        if (lifeState != 8) {
                            if (result) {
                                updateState(version, 4);
                                handler.post(new ListenerNotifyTask(this, this.packageName, true));
                            } else {
                                lifeState = 3;
                                handler.post(new ListenerNotifyTask(this, this.packageName, false));

                                // getAndIncrement returns the count before this failure. On a
                                // first failure with allowRetry true it returns 0, so install runs
                                // again with allowRetry false; the locks are reentrant. If that
                                // retry fails it gets 1 and deletes the APK. On a first failure
                                // with allowRetry false, the APK is kept.
                                int incrementedRetryCount = retryCount.getAndIncrement();

                                if (incrementedRetryCount == 0 && allowRetry) {
                                    // 给一次机会重试
                                    install(apkFile, packageInfo, false);
                                } else if (incrementedRetryCount > 0) {
                                    PluginInstallUtils.deleteTree(apkFile);
                                }
                            }
                        }

                    } else {
                        PluginInstallUtils.deleteTree(apkFile);
                    }
                    // Clearing counted here stops the catch block from decrementing a second time.
                    pendingInstalls.decrementAndGet();
                    counted = false;
                    synchronized (notifyLock) {
                        notifyLock.notifyAll();
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable ends here; result can still be true if the failure came after
            // installPlugin succeeded.
            ErrorLogger.logError("mira/install", "Plugin IMPOSSIBLE!!!", e);
            if (counted) {
                pendingInstalls.decrementAndGet();
                synchronized (notifyLock) {
                    notifyLock.notifyAll();
                }
            }
        }
        return result;
    }

    /**
     * Rejects, in this order: another package, a version outside [min, max], a downgrade while in
     * state 4, 7 or 8, a missing file, and the same version with an identical MD5. For example,
     * with 5 installed in state 4, version 4 fails, version 5 with the same MD5 fails, and version
     * 5 with a different MD5 passes.
     */
    public final boolean checkValid(File apkFile, String packageName, int version) {
        if (!TextUtils.equals(this.packageName, packageName)) {
            return false;
        }

        if (version < minVersionCode || version > maxVersionCode) {
            String errorMsg = String.format(" pluginApk ver[%s] not match plugin VerRange[%s, %s].", version, minVersionCode, maxVersionCode);
            return false;
        }

        if (version < this.version && (lifeState == 4 || lifeState == 7 || lifeState == 8)) {
            String errorMsg = String.format(" pluginApk ver[%s] lower than installed plugin[%s].", version, this.version);
            return false;
        }

        if (apkFile == null || !apkFile.exists()) {
            ErrorLogger.logError("mira/install", "Plugin checkValid " + packageName + " pluginApk not exist.", null);
            return false;
        }

        if (version == this.version) {
            String installedMd5 = PluginRegistry.getInstance().getPluginMd5(packageName);
            String installatoinApkMd5 = FileDigest.computeMd5(apkFile);
            if (installedMd5.equals(installatoinApkMd5)) {
                ErrorLogger.logError("mira/install", "Plugin checkValid " + packageName + " pluginApk with the same md5 has already installed.", null);
                return false;
            }
        }

        return true;
    }

    public final boolean checkVersionValid(int targetVerCode, int targetUpdateVerCode, boolean abiUpdate) {
        boolean valid = true;

        // -1 comes from getLatestInstalledVersion when nothing usable is on disk.
        if (targetVerCode < 0) {
            return false;
        }

        if (targetVerCode < minVersionCode || targetVerCode > maxVersionCode) {
            return false;
        }

        // internal plugin special logic
        if (this.isInternalPlugin()) {
            if (targetVerCode < internalPluginVersion) {
                valid = false;
                String errorMsg = String.format(" checkVersionValid %s installed ver miss match, maxVer=%s , mInternalPluginVer=%s",
                        this.packageName, targetVerCode, this.internalPluginVersion);
            } else if (targetVerCode == internalPluginVersion) {
                String md5 = PluginRegistry.getInstance().getPluginMd5(packageName);
                if (!internalPluginMD5.equalsIgnoreCase(md5)) {
                    valid = false;
                    String errorMsg = String.format(" checkVersionValid %s installed md5 miss match, md5=%s , mInternalPluginMD5=%s",
                            this.packageName, md5, this.internalPluginMD5);
                }
            }
        }

        // The installed version must accept the host's update code within the registry's [min,
        // max] range; -1 skips this check.
        if (valid && targetUpdateVerCode != -1) {
            int compatibleUpdateVerCodeMin = PluginRegistry.getInstance().getPluginMinCompatibleVersionCode(packageName, targetVerCode);
            int compatibleUpdateVerCodeMax = PluginRegistry.getInstance().getPluginMaxCompatibleVersionCode(packageName, targetVerCode);

            if (targetUpdateVerCode < compatibleUpdateVerCodeMin || targetUpdateVerCode > compatibleUpdateVerCodeMax) {
                valid = false;
                String errorMsg = String.format(" checkVersionValid plugin[%s, ver=%s] is not compatible with host[update_ver_code=%s]" +
                                ", hostCompatibleVer=[%s,%s]"
                        , packageName, version, targetUpdateVerCode, compatibleUpdateVerCodeMin, compatibleUpdateVerCodeMax);
            }
        }

        boolean abiSupported = true;
        // Only after an ABI change is the installed base APK inspected for a supported ABI.
        if (valid && abiUpdate) {
            abiSupported = AbiUtils.isAbiSupported(new File(PluginFileUtils.getBaseApkPath(packageName, targetVerCode)));
        }

        if (valid && !abiSupported) {
            valid = false;
            String errorMsg = String.format(" checkVersionValid plugin[%s, ver=%s] not match hostAbi", packageName, targetVerCode, targetUpdateVerCode);
        }

        return valid;
    }

    //====================================================安装流程=======================================================//

    public final void deleteIfRomUpdate(boolean romUpdate) {
        // reinstallIfRomUpdate=1或者2时,都需要对插件目录数据进行处理
        if (reinstallIfRomUpdate != 0 && romUpdate && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && PluginCompat.isCompatible(ContextHolder.context)) {

            // Reached only when the mode is 1 or 2, the ROM changed, the SDK is below M, and the
            // environment is compatible.
            int latestVerInstalled = getLatestInstalledVersion();
            // 版本校验
            if (reinstallIfRomUpdate == 1) {
                // In mode 1, a latest version outside the configured range is treated as none, so
                // nothing is copied.
                if (!(latestVerInstalled >= 0 && latestVerInstalled >= minVersionCode && latestVerInstalled <= maxVersionCode)) {
                    latestVerInstalled = -1;
                }
            }

            if (reinstallIfRomUpdate == 1) {
                // 把已安装的apk复制到安装目录，等待重新安装
                if (latestVerInstalled >= 0) {
                    String sourceFile = PluginFileUtils.getBaseApkPath(packageName, latestVerInstalled);
                    // The copy gets a timestamped name in the install dir; a failed copy is only
                    // logged and the wipe still happens.
                    try {
                        PluginInstallUtils.copyFileWithLock(sourceFile, PluginFileUtils.getInstallDir() + "/" + packageName + System.currentTimeMillis() + ".apk");
                    } catch (Exception e) {
                        ErrorLogger.logError("mira/init", "Plugin deleteIfRomUpdate, copy source to installDir failed.", e);
                    }
                }
            }

            // deletePluginDir also clears every version's installed flag, so nothing wiped still
            // looks installed.
            if (reinstallIfRomUpdate == 1 || reinstallIfRomUpdate == 2) {
                // 删除插件所在的空间
                deletePluginDir();

            }

        }
    }

    public final void cleanDeletedPlugin() {
        if (!PluginCompat.isCompatible(ContextHolder.context)) {
            return;
        }

        // The DELETED_ flag is removed before the wipe, so it is acted on once.
        if (PluginRegistry.getInstance().prefs.getBoolean("DELETED_" + packageName, false)) {
            SharedPreferences.Editor editor = PluginRegistry.getInstance().prefs.edit();
            editor.remove("DELETED_" + packageName);
            editor.apply();
            deletePluginDir();
        }
    }

    public final void deletePluginDir() {
        if (TextUtils.isEmpty(pluginDir)) {
            pluginDir = PluginFileUtils.getPluginRootDir(packageName);
        }
        // The filter is used only to visit entries; it always returns false and the result is
        // dropped. Each version-N directory has its installed flag cleared before the whole
        // directory is deleted.
        new File(pluginDir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().matches("^version-(\\d+)$")) {
                    String[] splits = pathname.getName().split("-");
                    int v = Integer.parseInt(splits[1]);
                    PluginRegistry.getInstance().setInstalled(packageName, v, false);
                }
                return false;
            }
        });
        PluginInstallUtils.deleteDirByPath(pluginDir);
    }

    public final void deleteOldVersions(int currentVersion) {
        if (!PluginCompat.isCompatible(ContextHolder.context)) {
            return;
        }
        if (TextUtils.isEmpty(pluginDir)) {
            pluginDir = PluginFileUtils.getPluginRootDir(packageName);
        }
        // Name of the one version directory to keep; data is always kept as well. For example,
        // with current version 12, version-12 and data stay and version-11 is deleted.
        final String currentUsingVersionDir = CommonUtils.concatInt("version-", currentVersion);
        new File(pluginDir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) return false;
                // Removes every other entry, files included, and clears the installed flag for
                // those that are version directories.
                if (!currentUsingVersionDir.equals(pathname.getName()) && !"data".equals(pathname.getName())) {
                    PluginInstallUtils.deleteDirByPath(pathname.getAbsolutePath());

                    pathname.getAbsolutePath();

                    if (pathname.getName().matches("^version-(\\d+)$")) {
                        String[] splits = pathname.getName().split("-");
                        int v = Integer.parseInt(splits[1]);
                        PluginRegistry.getInstance().setInstalled(packageName, v, false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns the highest N among version-N directories whose registry flag "<package>-N" is true
     * and whose base APK file exists, or -1 when there is none or the directory can't be listed.
     * For example, with version-3 and version-5 both flagged but no APK for 5, the result is 3.
     */
    public final int getLatestInstalledVersion() {
        int result = -1;

        if (TextUtils.isEmpty(pluginDir)) {
            pluginDir = PluginFileUtils.getPluginRootDir(packageName);
        }
        File[] versionNums = new File(pluginDir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) return false;

                if (pathname.getName().matches("^version-(\\d+)$")) {
                    return true;
                }
                return false;
            }
        });

        if (versionNums != null && versionNums.length > 0) {
            for (File version : versionNums) {
                String[] splits = version.getName().split("-");
                // The regex in the filter guarantees that the part after the dash is all digits.
                int v = Integer.parseInt(splits[1]);
                if (v > result) { // 判断当前遍历到的版本是否比上个版本新
                    SharedPreferences prefs = PluginRegistry.getInstance().prefs;
                    String key = String.format("%s-%d", packageName, v);
                    boolean installed = prefs.getBoolean(key, false);
                    if (installed) { // 检查是否标记已安装
                        // 校验apk文件存在
                        String path = PluginFileUtils.getBaseApkPath(packageName, v);
                        if (CommonUtils.fileExists(path)) {
                            result = v;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Copies the asset plugins/<package>.jar to <installDir>/<package>.apk. Returns that file if
     * it exists afterwards, or null if any step throws, for example when the asset is missing.
     */
    public final File releaseCopyFile(String installDir) {
        File result = null;
        try {
            final AssetManager assetManager = ContextHolder.context.getAssets();
            String assetPath = "plugins/" + packageName + ".jar";
            File sourceFile = new File(installDir, packageName + ".apk");
            sourceFile.getAbsolutePath();
            InputStream inputStream = assetManager.open(assetPath);
            OutputStream outputStream = new FileOutputStream(sourceFile);
            long size = 0;
            PluginInstallUtils.copyStream(inputStream, outputStream, size);

            if (sourceFile.exists()) {
                result = sourceFile;
            }

        } catch (Exception e) {
            ErrorLogger.logError("mira/init", "Plugin releaseCopyFile failed. " + packageName, e);
        }
        return result;
    }

    //====================================================工具方法====================================================//

    public final void updateState(final int version, final int state) {
        // Reads the sld_release_build meta-data of the installed base APK, defaulting to "empty";
        // if parsing fails or there is no meta-data, the exception text is stored instead.
        this.version = version;
        this.lifeState = state;
        try {
            String apkPath = PluginFileUtils.getBaseApkPath(packageName, version);
            releaseBuild = PluginInstallUtils.parseArchivePackageInfo(new File(apkPath), PackageManager.GET_META_DATA)
                    .applicationInfo.metaData.getString("sld_release_build", "empty");
        } catch (Throwable e) {
            releaseBuild = String.valueOf(e);
        }
    }


    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Plugin plugin = (Plugin) o;

        // Equality uses package name, version and two flags; hashCode uses the same fields.
        // Because updateState changes version, the hash changes as the plugin installs.
        return version == plugin.version && loadAsHostClass == plugin.loadAsHostClass && disabledInDebug == plugin.disabledInDebug && (packageName != null ? packageName.equals(plugin.packageName) : plugin.packageName == null);
    }

    @Override public int hashCode() {
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + version;
        result = 31 * result + (loadAsHostClass ? 1 : 0);
        result = 31 * result + (disabledInDebug ? 1 : 0);
        return result;
    }

    @Override public String toString() {
        // This is the text embedded in the loadPlugins and install messages.
        return "Plugin{" +
                "pkg=" + packageName +
                ", ver=" + version  +
                ", type=" + pluginType +
                ", life=" + lifeState +
                '}';
    }


    // Parcelable start
    public Plugin(Parcel in) {
        // Reads must follow writeToParcel's order exactly. shareRes, classToVerify, pluginDir,
        // loaded, the counters, the locks and handler are not parcelled and keep their field
        // defaults.
        packageName = in.readString();
        releaseBuild = in.readString();
        version = in.readInt();
        pluginType = in.readInt();
        extraPackages = in.createStringArrayList();
        minVersionCode = in.readInt();
        maxVersionCode = in.readInt();
        internalPluginMD5 = in.readString();
        internalPluginVersion = in.readInt();
        lifeState = in.readInt();

        routerModuleName = in.readString();
        routerRegExp = in.readString();

        internalAsSo = in.readByte() != 0;
        reinstallIfRomUpdate = in.readInt();
        loadAsHostClass = in.readByte() != 0;
        disabledInDebug = in.readByte() != 0;
        enableDeleteNativeEntry = in.readByte() != 0;

        try {
            // extraData travels as JSON text; null or unparsable text gives null.
            String extraStr = in.readString();
            extraData = extraStr == null ? null : new JSONObject(extraStr);
        } catch (Exception e) {
            extraData = null;
        }
    }

    /**
     * Lets Android rebuild Plugin objects and arrays from a Parcel.
     */
    public static final Creator<Plugin> CREATOR = new Creator<Plugin>() {
        @Override public Plugin createFromParcel(Parcel in) {
            return new Plugin(in);
        }

        @Override public Plugin[] newArray(int size) {
            return new Plugin[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(releaseBuild);
        dest.writeInt(version);
        dest.writeInt(pluginType);
        dest.writeStringList(extraPackages);
        dest.writeInt(minVersionCode);
        dest.writeInt(maxVersionCode);
        dest.writeString(internalPluginMD5);
        dest.writeInt(internalPluginVersion);
        dest.writeInt(lifeState);

        dest.writeString(routerModuleName);
        dest.writeString(routerRegExp);

        // Booleans are written as a byte, 1 or 0, matching the != 0 reads in the Parcel
        // constructor.
        dest.writeByte((byte) (internalAsSo ? 1 : 0));
        dest.writeInt(reinstallIfRomUpdate);
        dest.writeByte((byte) (loadAsHostClass ? 1 : 0));
        dest.writeByte((byte) (disabledInDebug ? 1 : 0));
        dest.writeByte((byte) (enableDeleteNativeEntry ? 1 : 0));
        dest.writeString(extraData == null ? null : extraData.toString());
    }

    // Parcelable end

}

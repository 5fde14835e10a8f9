/*
 * Gathers device, CPU, GPU, memory, storage and thread facts for a native monitoring library, and
 * forwards scene and global-info events to that library. The class initializer loads the "gpm"
 * native library. init must run before the context-dependent getters return real values: it stores
 * the application context and config in static fields, then pushes switches, intervals, app
 * settings and the cache directory to native code in that order. The getters read system
 * properties, procfs and sysfs files and return plain numbers or JSON strings. Logging, upload and
 * scene notification go through callbacks held by the stored config and are dropped when it is
 * absent.
 */
package com.bytedance.frameworks.gpm;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.frameworks.gpm.util.CPUUtil;
import com.bytedance.frameworks.gpm.util.RAMUtil;
import com.bytedance.knot.base.Context;

import app.util.CommonUtils;
import app.sdk.crash.util.CrashUtils;
import app.sdk.perf.device.util.FileChannelCloser;
import app.sdk.perf.device.util.MemberListFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPMMonitor {
    @SuppressLint("StaticFieldLeak")
    private static android.content.Context context = null;
    /**
     * Null until init. getConfig can return null, and the log, upload and notify helpers check it
     * on every call.
     */
    private static GPMConfig config = null;

    static {
        // Runs once, when the class is first used, so the native methods below are bound before
        // init or any cxx call. An UnsatisfiedLinkError is handed to StaticHelper.retryLoadLibrary
        // by the helper at the end of the class.
        java_lang_System_loadLibrary_static_knot(Context.createInstance(null, null,
                "com/bytedance/frameworks/gpm/GPMMonitor", "<clinit>", ""), "gpm");
    }

    // 返回应用版本号
    public static String getAppVersion() {
        // Before init there is no context, so an empty string comes back instead of an exception.
        if (context == null) {
            return "";
        }

        String version = "";

        try {
            // Looks up this app's own package with no flags. If the lookup throws
            // NameNotFoundException, the empty default is kept.
            PackageInfo pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}

        return version;
    }

    // 返回应用更新版本号或者编译版本号
    public static int getBuildVersion() {
        // Returns 0 before init, and also 0 when the package lookup throws.
        if (context == null) {
            return 0;
        }

        int version = 0;

        try {
            PackageInfo pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {}

        return version;
    }

    // 返回CPU核数
    public static int getCPUCores() {
        return CPUUtil.getCpuCount();
    }

    // 返回CPU最大频率
    public static int getCPUMaxFreq() {
        int maxFreq = 0;

        // Takes the highest value over all cores. A core whose cpufreq file is missing or
        // unreadable is skipped, because its IOException is swallowed.
        for (int i = 0; i < CPUUtil.getCpuCount(); i++) {
            String filepath = CommonUtils.concatIntStr("/sys/devices/system/cpu/cpu", i, "/cpufreq/cpuinfo_max_freq");
            BufferedReader reader = null;
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(filepath);
                reader = new BufferedReader(fileReader);
                String text = reader.readLine();

                if (!TextUtils.isEmpty(text)) {
                    // cpuinfo_max_freq holds kHz, so dividing by 1000 gives MHz. For example,
                    // 2841600 becomes 2841.
                    int freq = CrashUtils.parseInt(text) / 1000;
                    maxFreq = Math.max(maxFreq, freq);
                }
            } catch (IOException ignored) {
            } finally {
                // Each close has its own guard, so an exception while closing one reader does not
                // skip the other.
                try {
                    if (fileReader != null) {
                        fileReader.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // 回退到 /proc/cpuinfo 中的 "cpu MHz" 项
        if (maxFreq == 0) {
            // Reached only when no core gave a positive frequency. The first line containing "cpu
            // MHz" is parsed and the scan stops there. If no such line exists, 0 is returned.
            FileReader fr = null;
            BufferedReader reader = null;
            try {
                fr = new FileReader("/proc/cpuinfo");
                reader = new BufferedReader(fr);
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("cpu MHz")) {
                        maxFreq = CrashUtils.parseInt(line);
                        break;
                    }
                }
            } catch (IOException ignored) {
            } finally {
                try {
                    if (fr != null) {
                        fr.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return maxFreq;
    }

    // 返回CPU型号
    public static String getCPUModel() {
        return CPUUtil.getCpuHardware();
    }

    // 返回CPU使用率
    public static String getCPUUsage() {
        // The usage value is scaled by 100 and then cast to int, which truncates toward zero. A
        // reading of 0.4567 is reported as {"usage":45}. An empty string comes back only if
        // building the JSON throws.
        String usage = "";
        FileFilter fileFilter = CPUUtil.cpuDirFilter;
        try {
            JSONObject json = new JSONObject();
            double u = CPUUtil.instance.getUsage() * 100.0;
            json.put("usage", (int) u);
            usage = json.toString();
        } catch (JSONException ignored) {
        }
        return usage;
    }

    public static GPMConfig getConfig() {
        return config;
    }
    // 返回设备品牌
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    // 返回设备型号
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    // 返回显卡型号
    public static String getGPUModel() {
        // GPU facts are read from MemberListFragment's static fields. load is called only while
        // the loaded flag is false.
        if (!MemberListFragment.loaded) {
            MemberListFragment.load();
        }
        return MemberListFragment.gpuModel;
    }

    // 返回显卡厂商
    public static String getGPUVendor() {
        if (!MemberListFragment.loaded) {
            MemberListFragment.load();
        }
        return MemberListFragment.gpuVendor;
    }

    // 返回内存使用情况
    public static String getMemoryUsage() {
        // Returns an empty string before init, when the activity service is missing, or when any
        // step throws. Otherwise it returns a JSON object of PSS figures and heap sizes.
        String res = "";
        if (context == null) {
            return res;
        }

        JSONObject json = null;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // Asks for this process's pid only, so index 0 is the single result.
                Debug.MemoryInfo[] memoryInfo = manager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});

                JSONObject data = new JSONObject();
                data.put("totalPss", memoryInfo[0].getTotalPss());
                data.put("dalvikPss", memoryInfo[0].dalvikPss);
                data.put("nativePss", memoryInfo[0].nativePss);
                // Runtime sizes are in bytes. Dividing by 1024 puts them in KiB like the PSS
                // fields: a total of 268435456 bytes gives jvmTotal 262144.
                long jvmTotal = Runtime.getRuntime().totalMemory() / 1024;
                long jvmFree = Runtime.getRuntime().freeMemory() / 1024;
                long jvmUsed = jvmTotal - jvmFree;
                data.put("jvmTotal", jvmTotal);
                data.put("jvmFree", jvmFree);
                data.put("jvmUsed", jvmUsed);
                // From API 29 on, a second reading from Debug.getMemoryInfo is added under the
                // *Debug keys, so readers must treat those keys as optional.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
                    Debug.getMemoryInfo(memInfo);
                    data.put("totalPssDebug", memInfo.getTotalPss());
                    data.put("dalvikPssDebug", memInfo.dalvikPss);
                    data.put("nativePssDebug", memInfo.nativePss);
                }

                data.put("managed_heap_used", RAMUtil.getManagedHeapUsedSize());
                data.put("managed_heap_heap", RAMUtil.getManagedHeapSize());
                json = data;
            }
        } catch (Throwable t) {
            // Catching Throwable means a runtime error, such as an empty memoryInfo array, yields
            // an error log and an empty string.
            loge(CommonUtils.newBuilder("memory usage:").append(t.toString()).toString());
        }
        if (json != null) {
            res = json.toString();
        }
        return res;
    }

    // 返回操作系统
    public static String getOS() {
        return "Android";
    }

    // 返回操作系统版本
    public static String getOSVersion() {
        String version = Build.VERSION.RELEASE;

        // A release string without a dot gets ".0" appended. So "11" becomes "11.0", while "8.1.0"
        // is unchanged.
        if (!version.contains(".")) {
            version = CommonUtils.concatStrings(version, ".0");
        }

        return version;
    }
    // 返回RAM总内存
    public static int getRAMSize() {
        // Only the first line of /proc/meminfo is parsed. On an IOException the error is logged
        // and 0 is returned. The finally block still closes both readers after the return inside
        // try.
        BufferedReader reader = null;
        FileReader fileReader = null;

        try {
            fileReader = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fileReader);
            String text = reader.readLine();
            return CrashUtils.parseInt(text);
        } catch (IOException e) {
            loge("ram size:" + e.toString());
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    // 返回ROM总容量
    public static int getROMSize() {
        int unit = FileChannelCloser.sizeUnit;
        File root = Environment.getDataDirectory();
        // Statistics are for the data partition. Block count times block size is computed in long
        // and then divided by 1024: 1000000 blocks of 4096 bytes give 4000000 KiB.
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        return (int) (blockCount * blockSize / 1024);
    }

    // 返回ROM可用容量
    public static int getROMSizeAvail() {
        int unit = FileChannelCloser.sizeUnit;
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Counts only the blocks available to apps, so the result can be lower than the
        // partition's total free blocks.
        return (int) (availCount * blockSize / 1024);
    }

    // 返回屏幕分辨率
    public static String getResolution() {
        // Uses the system display metrics, width before height, for example "1080*2340".
        return Resources.getSystem().getDisplayMetrics().widthPixels
                + "*" + Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    // 获取所有线程的tid array string
    public static String getTIDs() {
        // The cast holds because getThreadIds builds and returns an ArrayList on every path.
        ArrayList<Integer> tids = (ArrayList<Integer>) getThreadIds();
        JSONArray array = new JSONArray();
        for (Integer tid : tids) {
            array.put(tid.intValue());
        }
        return array.toString();
    }

    // 获取线程数
    public static int getThreadCount() {
        // The count is taken at the moment of the call; threads may start or end right after.
        ArrayList<Integer> tids = (ArrayList<Integer>) getThreadIds();
        return tids.size();
    }

    /** The ids of this process's threads, from the entries of /proc/self/task. */
    public static List<Integer> getThreadIds() {
        List<Integer> ids = new ArrayList<>();
        try {
            File dir = new File("/proc/self/task/");
            String[] fileNames = dir.list();
            // list returns null when the directory cannot be read, and the result is then an empty
            // list.
            if (fileNames == null) {
                return ids;
            }
            JSONArray idJsonArray = new JSONArray();
            for (String fileName : fileNames) {
                int id = 0;
                boolean error = false;
                try {
                    // Entries that are not integers are skipped rather than added as 0.
                    id = Integer.parseInt(fileName);
                } catch (Exception e) {
                    error = true;
                }
                if (!error) {
                    ids.add(id);
                }
            }
        } catch (Throwable throwable) {
            // Any throwable is logged, and the ids collected so far are still returned.
            loge("thread id:" + throwable.toString());
        }
        return ids;
    }

    public static void init(android.content.Context appContext, GPMConfig gpmConfig) {
        // A null argument throws before any static state changes.
        if (appContext == null || gpmConfig == null) {
            throw new IllegalArgumentException("Must set non null context and config");
        }

        context = appContext.getApplicationContext();
        config = gpmConfig;
        // Switches, intervals and app settings reach native code before cxxInit receives the cache
        // directory. The region is sent as its enum ordinal, so reordering the enum constants
        // changes the value native code gets.
        cxxSetSwitch(config.getFPSSwitch(), config.getCPUSwitch(), config.getMemorySwitch(), config.getThreadSwitch());
        cxxSetInterval(config.getCpuInterval(), config.getMemoryInterval(), config.getThreadInterval());
        cxxSetAPP(config.getAID(), config.getRegion().ordinal());
        cxxInit(context.getCacheDir().getAbsolutePath());
        // Recorded after cxxInit as a global int in both default scenes: 1 when config.isTest() is
        // true, 0 otherwise.
        logGlobalInfo("is_test", config.isTest() ? 1 : 0);
    }

    /**
     * The two-argument overloads write the same key and value to both "sdk_scene" and
     * "sdk_scene_report". The three-argument overloads write to one scene chosen by the caller.
     */
    public static void logGlobalInfo(String key, int value) {
        // Null strings become empty strings before crossing into native code.
        key = checkNullStr(key);
        cxxLogGlobalInfoInt("sdk_scene", key, value);
        cxxLogGlobalInfoInt("sdk_scene_report", key, value);
    }

    public static void logGlobalInfo(String key, String value) {
        key = checkNullStr(key);
        value = checkNullStr(value);
        cxxLogGlobalInfoStr("sdk_scene", key, value);
        cxxLogGlobalInfoStr("sdk_scene_report", key, value);
    }

    public static void logGlobalInfo(String scene, String key, int value) {
        scene = checkNullStr(scene);
        key = checkNullStr(key);
        cxxLogGlobalInfoInt(scene, key, value);
    }

    public static void logGlobalInfo(String scene, String key, String value) {
        scene = checkNullStr(scene);
        key = checkNullStr(key);
        value = checkNullStr(value);
        cxxLogGlobalInfoStr(scene, key, value);
    }

    //内存快照
    public static void logMemoryUsage(){
        // Only signals native code to record a snapshot; nothing is measured on the Java side.
        cxxLogMemoryUsage();
    }

    public static void logSceneEnd(String sceneName, boolean success) {
        // In test mode the heap is collected, finalizers run, and the heap is collected again
        // before the end is recorded. The second pass can reclaim objects that finalizers
        // released. Any throwable from this is ignored.
        if (config != null && config.isTest()) {
            try {
                System.gc();
                System.runFinalization();
                System.gc();
            } catch (Throwable ignored) {
            }
        }
        sceneName = checkNullStr(sceneName);
        cxxLogSceneEnd("sdk_scene", sceneName, success);
    }

    public static void logSceneInfo(String sceneName, String key, String value) {
        sceneName = checkNullStr(sceneName);
        key = checkNullStr(key);
        value = checkNullStr(value);
        cxxLogSceneInfoStr("sdk_scene", sceneName, key, value);
    }

    public static void logSceneInfo(String sceneName, String key, int value) {
        sceneName = checkNullStr(sceneName);
        key = checkNullStr(key);
        cxxLogSceneInfoInt("sdk_scene", sceneName, key, value);
    }

    // 上报场景数据
    public static void logSceneReport(String sceneName, Map<String,Object> attrs) {
        // Copies each map entry into a JSON object and sends its string form to
        // "sdk_scene_report". Entries with a null value are left out by JSONObject.put. A null map
        // or a null key throws, and that is only logged.
        try {
            sceneName = checkNullStr(sceneName);
            JSONObject obj = new JSONObject();
            Iterator<String> keys = attrs.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                obj.put(key, attrs.get(key));
            }
            String value = obj.toString();
            cxxLogSceneReport("sdk_scene_report", sceneName, value);
        } catch (Throwable t) {
            loge(CommonUtils.newBuilder("scene report error:").append(t.toString()).toString());
        }
    }

    /**
     * Uses the same "sdk_scene" scene as logSceneEnd and logSceneInfo.
     */
    public static void logSceneStart(String sceneName) {
        sceneName = checkNullStr(sceneName);
        cxxLogSceneStart("sdk_scene", sceneName);
    }

    /**
     * The three log helpers read the logger from config on every call, tag messages "gpm", and
     * drop them when config or its logger is null, as before init.
     */
    public static void logd(String msg) {
        if (config != null && config.getLogger() != null) {
            config.getLogger().d("gpm", msg);
        }
    }

    public static void loge(String msg) {
        if (config != null && config.getLogger() != null) {
            config.getLogger().e("gpm", msg);
        }
    }

    public static void logw(String msg) {
        if (config != null && config.getLogger() != null) {
            config.getLogger().w("gpm", msg);
        }
    }

    // 通知场景结束
    private static void notifySceneEnd(String sceneName, String extra) {
        // With no notifier, only an error log is written, and even that is dropped when there is
        // no logger.
        if (config != null && config.getSceneNotifier() != null) {
            config.getSceneNotifier().onSceneEnd(sceneName, extra);
        } else {
            loge("sceneNotifier is null");
        }
    }

    // 通知场景开始
    private static void notifySceneStart(String sceneName, String extra) {
        // Same fallback as notifySceneEnd, for the start of a scene.
        if (config != null && config.getSceneNotifier() != null) {
            config.getSceneNotifier().onSceneStart(sceneName, extra);
        } else {
            loge("sceneNotifier is null");
        }
    }

    public static String syncHttpRequest(String scheme, String authority, String path, String params) {
        // A blocking GET where params must be a JSON object string. It returns the body, or an
        // empty string on any error.
        return HttpRequest.Sync(scheme, authority, path, params);
    }

    // 上报
    private static void upload(String event, String data) {
        // With no uploader, the event is lost and only an error log is written.
        if (config != null && config.getUploader() != null) {
            config.getUploader().upload(event, data);
        } else {
            loge("uploader is null");
        }
    }

    private static String checkNullStr(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * These are bound from the "gpm" library loaded in the static initializer. Calling one when no
     * matching native symbol was loaded throws UnsatisfiedLinkError.
     */
    public static native void cxxInit(String cacheDir);

    public static native void cxxLogGlobalInfoInt(String scene, String key, int value);

    public static native void cxxLogGlobalInfoStr(String scene, String key, String value);

    public static native void cxxLogMemoryUsage();

    public static native void cxxLogSceneEnd(String scene, String sceneName, boolean success);

    public static native void cxxLogSceneInfoInt(String scene, String sceneName, String key, int value);

    public static native void cxxLogSceneInfoStr(String scene, String sceneName, String key, String value);

    public static native void cxxLogSceneReport(String scene, String sceneName, String value);

    public static native void cxxLogSceneStart(String scene, String sceneName);

    /**
     * region receives the ordinal of the config's region enum.
     */
    public static native void cxxSetAPP(int appID, int region);
    public static native void cxxSetInterval(int cpuInterval, int memoryInterval, int threadInterval);
    public static native void cxxSetSwitch(boolean isFPS, boolean isCPU, boolean isMemory, boolean isThread);

    public static String getSDKVersion() {
        // A fixed string, independent of the app version read by getAppVersion.
        return "1.0";
    }

    // 加载 so 库，失败时交给 StaticHelper 重试
    public static void java_lang_System_loadLibrary_static_knot(Context context, String libName) {
        // The context argument is not read here. If System.loadLibrary throws
        // UnsatisfiedLinkError, the library name and that error are passed to
        // StaticHelper.retryLoadLibrary.
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            StaticHelper.retryLoadLibrary(libName, e);
        }
    }
}

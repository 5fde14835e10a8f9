package crash.report.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceResponse;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.bdauditsdkbase.NetworkTypeHelper;
import com.bytedance.bdauditsdkbase.PermissionUtil;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.Npth;
import com.bytedance.crash.entity.Header;
import com.bytedance.crash.nativecrash.NativeImpl;
import com.bytedance.crash.util.NativeTools;

import lib.monitor.base.core.text.CommonUtils;
import lib.monitor.crash.AppEnvironment;
import lib.monitor.crash.AttachmentProvider;
import lib.monitor.crash.CrashRegistry;
import lib.monitor.crash.CustomEventCallback;
import lib.monitor.crash.ExceptionLogger;
import lib.monitor.crash.SdkInitHook;
import lib.monitor.crash.constants.LibPaths;
import crash.disaster.DisasterManager;
import lib.monitor.crash.disaster.NetConfig;
import lib.monitor.crash.event.CustomEventTask;
import lib.monitor.crash.model.CrashInfoBuilder;
import lib.monitor.crash.model.UploadHelper;
import lib.monitor.crash.model.UploadRequest;
import app.nativelib.NativeCrashState;
import app.nativelib.NativeLibExtractTask;
import npth.crash.store.ConfigReader;
import npth.crash.store.CrashFileCleaner;
import npth.crash.store.DefaultThreadHolder;
import lib.monitor.crash.runtime.EventClock;
import lib.monitor.crash.runtime.LogFileSource;
import lib.monitor.crash.runtime.LogcatDumpTask;
import npth.crash.store.SafeHandler;
import npth.crash.store.TxtFileFilter;
import lib.monitor.crash.runtime.lifecycle.ActivityTracker;
import io.storage.CrashDirs;
import io.storage.FileTarget;
import io.storage.FrequencyLimiter;
import io.storage.JsonFileWriter;
import io.storage.JsonStreamWriter;
import app.library.LibraryLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashUtils {

    public static Class<?> buildConfigClass;
    public static HashMap<String, String> stringCache;
    public static LogFileSource logFileSource;
    public static JSONObject timeMarks;
    public static long lastMarkTime;
    public static File processHistoryFile;
    public static long firstMarkTime;
    public static String pidString;
    public static String processName;
    public static Field reflectField;
    public static Field reflectFieldAlt;
    public static boolean buildConfigChecked;
    public static DateFormat logTimeFormat;
    public static DateFormat fileDateFormat;
    public static DateFormat altDateFormat;
    public static DateFormat fileNameTimeFormat;
    public static Map<String, Object> slardarProperties;

    public static void copyRecursive(File source, File dest) {
        if (!source.exists()) {
            return;
        }
        if (source.isFile()) {
            if (dest.exists()) {
                if (dest.isDirectory()) {
                    return;
                }
                dest.delete();
            }
            copyFileLimited(source, dest, Integer.MAX_VALUE, false);
            return;
        }
        if (dest.exists()) {
            if (dest.isFile()) {
                dest.delete();
            } else if (!dest.getName().equals(source.getName())) {
                return;
            }
        } else {
            dest.mkdirs();
        }
        for (String name : source.list()) {
            copyRecursive(new File(source, name), new File(dest, name));
        }
    }

    public static void appendLog(String tag, String message) {
        try {
            File log = getProcHistoryFile();
            if (log != null) {
                writeText(log, pidString + " " + tag + " " + message + " " + getFileNameTimeFormat().format(new Date(System.currentTimeMillis())) + "\n", true);
            }
        } catch (Throwable t) { }
    }

    public static void putPairs(JSONObject obj, Object... args) {
        if (obj != null && args != null && (args.length % 2) == 0 && args.length != 0) {
            for (int i = 0; i < args.length; i += 2) {
                String key = String.valueOf(args[i]);
                putIfNotEmpty(obj, key, args[i + 1]);
            }
            return;
        }
        AppEnvironment.config.isDebugMode();
    }

    public static void mergeMissingKeys(JSONObject target, JSONObject src) {
        Iterator<String> keys = src.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                if (!target.has(key)) {
                    target.put(key, src.opt(key));
                }
            }
        } catch (Throwable t) { }
    }

    public static boolean hasDropMarker(File file) {
        try {
            if (file != null && file.exists()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    if (f.getName().equals("drop")) {
                        AppEnvironment.config.isDebugMode();
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static String parseHexAddress(String value) {
        String[] split = value.split(":");
        if (split.length != 2) {
            return null;
        }
        long port;
        try {
            port = Long.parseLong(split[1], 16);
        } catch (NumberFormatException unused) {
            return null;
        }
        String addr = split[0];
        if (addr.length() == 8) {
            String ipv4 = hexToIpv4(addr);
            if (ipv4 == null) {
                return null;
            }
            return ipv4 + ":" + port;
        } else if (addr.length() == 32) {
            String hexToIpv4 = hexToIpv4(addr.substring(24));
            if (hexToIpv4 == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            String sub = addr.substring(0, 24);
            int i = 0;
            while (i <= 16) {
                int j = 6;
                while (j >= 0) {
                    int off = i + j;
                    sb2.append(sub.substring(off, off + 2));
                    j -= 2;
                }
                sb2.append(':');
                i += 8;
            }
            sb.append(sb2.toString());
            sb.append(hexToIpv4);
            sb.append(":");
            sb.append(port);
            return sb.toString();
        } else {
            return null;
        }
    }

    public static String hexToIpv4(String str) {
        StringBuilder sb = new StringBuilder();
        int k = 6;
        int i = 0;
        while (k >= 0) {
            try {
                i = Integer.parseInt(str.substring(k, k+2), 16);
            } catch (NumberFormatException unused) {
                return null;
            }
            sb.append(i);
            if (k != 0) {
                sb.append('.');
            }
            k -= 2;
        }
        return sb.toString();
    }

    public static void copyFile(File source, File dest) {

        copyFileLimited(source, dest, Integer.MAX_VALUE, false);
    }

    public static void copyFileLimited(File source, File dest, int maxSize, boolean append) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (source == null) {
                return;
            }
            if (dest == null) {
                return;
            }
            if (!source.exists()) {
                return;
            }
            if (dest.exists() && !append) {
                return;
            }
            dest.getParentFile().mkdirs();
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest, append);
            byte[] buffer = new byte[8192];
            int totalRead = 0;
            do {
                int read = fis.read(buffer);
                if (read <= 0) {
                    break;
                }
                fos.write(buffer, 0, read);
                totalRead += read;
            } while (totalRead < maxSize);
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable t) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    public static void createDropMarker(String dir) {
        File dropFile = new File(dir, "drop");
        try {
            dropFile.createNewFile();
            AppEnvironment.config.isDebugMode();
        } catch (Throwable e) {
        }
    }

    public static URI createUriStripQuery(String url) throws RuntimeException {
        if (CommonUtils.isEmptyString(url)) {
            return null;
        }
        try {
            int index = url.indexOf("?");
            if(index > 0){
                url = url.substring(0, index);
            }
            return URI.create(url);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void deleteChildren(File dir) {
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            try {
                deleteRecursive(f);
            } catch (Throwable t) {
            }
        }
    }

    public static void collectFdLeakReason(File fdsInfo, Map<String, String> dataMap) {
        int maxCount;
        String maxCountKey;
        if (!fdsInfo.exists()) {
            return;
        }
        HashMap<String, Integer> fdTypes = new HashMap<>();
        BufferedReader reader = null;
        try {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(fdsInfo)));
                if (reader.readLine() == null) {
                    return;
                }
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    String[] parts = line.split("\\s++");
                    if (parts.length != 0 && (parts[0].length() != 0 ? parts.length >= 2 : parts.length >= 3)) {
                        String linkName = parts[parts.length - 1];
                        if (linkName.startsWith("remote_addr:")) {
                            linkName = parts[parts.length - 2];
                        }
                        String type = classifyFdLink(linkName);
                        Integer count = fdTypes.get(type);
                        if (count != null) {
                            fdTypes.put(type, count + 1);
                        } else {
                            fdTypes.put(type, 1);
                        }
                    }
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (Throwable t) {
            ExceptionLogger.instance.logCatch("NPTH_CATCH", t);
        }
        if (fdTypes.isEmpty()) {
            return;
        }
        maxCount = 0;
        maxCountKey = null;
        for (String type : fdTypes.keySet()) {
            int count = fdTypes.get(type);
            if (maxCount < count) {
                maxCountKey = type;
                maxCount = count;
            }
        }
        dataMap.put("fd_leak_reason", maxCountKey);
    }

    public static boolean deleteRecursive(File target) {
        boolean result = true;
        if (!target.exists()) {
            return true;
        }
        if (!target.canWrite()) {
            return false;
        }
        if (target.isFile()) {
            return target.delete();
        }
        if (!target.isDirectory()) {
            return true;
        }
        File[] children = target.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isFile()) {
                if (children[i].canWrite()) {
                    result &= children[i].delete();
                } else {
                    result = false;
                }
            } else {
                result &= deleteRecursive(children[i]);
            }
        }
        return result & target.delete();
    }

    public static void dumpNativeInfo(File sessionDir) {
        try {
            File maps = new File(sessionDir, "maps.txt");
            String mapsPath = maps.exists() ? null : maps.getAbsolutePath();
            File smaps = new File(sessionDir, "smaps.txt");
            String smapsPath = smaps.exists() ? null : smaps.getAbsolutePath();
            File mem = new File(sessionDir, "meminfo.txt");
            String memPath = mem.exists() ? null : mem.getAbsolutePath();
            File fds = new File(sessionDir, "fds.txt");
            String fdPath = fds.exists() ? null : fds.getAbsolutePath();
            File threads = new File(sessionDir, "threads.txt");
            String threadsPath = threads.exists() ? null : threads.getAbsolutePath();
            File logcat = new File(sessionDir, "logcat.txt");
            File logerr = new File(sessionDir, "logerr.txt");
            dumpLogcat(logcat, logerr, false);
            NativeTools.OooOO0O().OooO0o0(fdPath, mapsPath, smapsPath, threadsPath, memPath);
            File pthreads = new File(sessionDir, "pthreads.txt");
            if (!pthreads.exists()) {
                File routines = new File(sessionDir, "rountines.txt");
                pthreads.getParentFile().mkdirs();
                NativeTools.OooOO0O().OooO(pthreads.getAbsolutePath(), routines.getAbsolutePath());
            }
            File malloc = new File(sessionDir, "malloc.txt");
            if (!malloc.exists()) {
                malloc.getParentFile().mkdirs();
                NativeTools.OooOO0O().OooO0oo(malloc.getAbsolutePath());
            }
            dumpGfxInfo(sessionDir);
            dumpViewTree(sessionDir);
        } catch (Throwable t) { }
    }

    public static void annotateNetFiles(File dir, File procNet) {
        String remoteAddr;

        if (!procNet.exists()) {
            return;
        }
        Map<Long, String> portAddrMap = new HashMap<>();
        String[] netFiles = new String[]{"net_tcp.txt", "net_tcp6.txt", "net_udp.txt", "net_udp6.txt"};
        for (int k = 0; k < 4; k++) {
            File file = new File(dir, netFiles[k]);
            if (file.exists()) {
                int[] columnIndexes = new int[]{1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12};
                String[] columnNames = new String[]{"sl", "local_address", "st", "tx_queue", "rx_queue", "tr", "tm->when", "retrnsmt", "uid", "timeout", "inode"};
                BufferedReader netReader = null;
                try {
                    netReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String readLine = netReader.readLine();
                    if (readLine != null) {
                        String[] split = readLine.split("\\s+");
                        if (split.length > columnIndexes[10]) {
                            boolean headerMatches = true;
                            for (int i = 0; i < 11; i++) {
                                if (!split[columnIndexes[i]].equals(columnNames[i])) {
                                    headerMatches = false;
                                    break;
                                }
                            }
                            if (headerMatches) {
                                while (true) {
                                    String line = netReader.readLine();
                                    if (line == null) {
                                        break;
                                    }
                                    String[] split2 = line.split("\\s+");
                                    if (split2.length == 0) {
                                        continue;
                                    }
                                    int offset = split2[0].length() != 0 ? -1 : 0;
                                    if (split2.length <= offset + 10) {
                                        continue;
                                    }
                                    Long inode;
                                    try {
                                        inode = Long.parseLong(split2[offset + 10]);
                                    } catch (NumberFormatException unused) {
                                        continue;
                                    }
                                    if (inode.longValue() == 0L) {
                                        continue;
                                    }
                                    remoteAddr = parseHexAddress(split2[offset + 3]);
                                    if (remoteAddr != null) {
                                        portAddrMap.put(inode, remoteAddr);
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                    ExceptionLogger.instance.logCatch("NPTH_CATCH", th);
                } finally {
                    if (netReader != null) {
                        try {
                            netReader.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        }
        ArrayList<String> procNetLines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(procNet)));
            String header = reader.readLine();
            if (header == null) {
                return;
            }
            procNetLines.add(header);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                String[] parts = line.split("\\s++");
                if (parts.length == 0) {
                    continue;
                }
                int offset = parts[0].length() != 0 ? -1 : 0;
                if (parts.length < offset + 3) {
                    procNetLines.add(line);
                    continue;
                }
                long portKey;
                try {
                    portKey = Long.parseLong(parts[offset + 2]);
                } catch (NumberFormatException e) {
                    procNetLines.add(line);
                    continue;
                }
                // Drop the inode column and append the resolved remote address
                String part2 = parts[offset + 1];
                int index = line.indexOf(part2) + part2.length();
                String modified = line.substring(0, index) + line.substring(index).replaceFirst(parts[offset + 2], "");

                String remote = portAddrMap.get(portKey);
                if (remote != null) {
                    modified += "   remote_addr:" + remote;
                }
                procNetLines.add(modified);
            }
        } catch (Throwable e) {
            ExceptionLogger.instance.logCatch("NPTH_CATCH", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }
        if (!procNet.delete()) {
            return;
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(procNet)));
            for (String resultLine : procNetLines) {
                writer.write(resultLine + "\n");
            }
        } catch (Throwable e) {
            ExceptionLogger.instance.logCatch("NPTH_CATCH", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static File dumpLogcat(File logFile, File argsFile, boolean useSync) {
        if (logFile.exists() && logFile.length() > 0) {
            return logFile;
        }
        logFile.getParentFile().mkdirs();
        String logPath = logFile.getAbsolutePath();
        String file = argsFile.getAbsolutePath();
        if (NativeTools.OooOO0O().OooO00o) {
            FrequencyLimiter.State state = FrequencyLimiter.getState("single_logcat");
            boolean useNative = !(state.status != 1 && state.mode == 2);
            if (useNative) {
                AppEnvironment.config.isDebugMode();
                NativeTools.OooOO0O().OooO0oO(logPath, file);
                if (useSync) {
                    SystemClock.sleep(3000L);
                }
                return logFile;
            }
        }
        AppEnvironment.config.isDebugMode();
        AtomicBoolean atomicBoolean = new AtomicBoolean(true);
        LogcatDumpTask dumpTask = new LogcatDumpTask(logPath, atomicBoolean);
        try {
            new Thread(dumpTask).start();
        } catch (Throwable th) {
            atomicBoolean.set(false);
            dumpTask.run();
        }
        return logFile;
    }

    public static void dumpGfxInfo(File outputDir) {
        FileOutputStream fos = null;
        try {
            Class<?> wmClass = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = wmClass.getDeclaredMethod("getInstance", new Class[0]);
            Object instance = getInstance.invoke(null, new Object[0]);
            Method dumpGfxInfo = wmClass.getDeclaredMethod("dumpGfxInfo", new Class<?>[]{FileDescriptor.class, String[].class});
            dumpGfxInfo.setAccessible(true);
            fos = new FileOutputStream(new File(outputDir, "gfxinfo.txt"));
            dumpGfxInfo.invoke(instance, fos.getFD(), new String[0]);
            fos.close();
        } catch (Throwable e) {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public static void dumpViewTree(File sessionDir) {
        File viewTree = new File(sessionDir, "viewTree.txt");
        if (!viewTree.exists()) {
            try {
                JSONArray json = dumpViewTreeJson();
                writeJsonLines(viewTree, json, false);
            } catch (Throwable t) { }
        }
    }

    public static Class<?> getBuildConfigClass(Context context) {
        Class<?> clazz = buildConfigClass;
        if (clazz == null && !buildConfigChecked) {
            try {
                clazz = Class.forName(context.getPackageName() + ".BuildConfig");
                buildConfigClass = clazz;
            } catch (ClassNotFoundException e) {
            }
            buildConfigChecked = true;
        }
        return clazz;
    }

    public static Map<String, Object> getSlardarProperties() {
        Context ctx = AppEnvironment.context;
        Map<String, Object> map = slardarProperties;
        if (map == null) {
            slardarProperties = new HashMap<>();
            try {
                Properties props = new Properties();
                InputStream assetIn = ctx.getAssets().open("slardar.properties");
                try {
                    props.load(assetIn);
                } finally {
                    assetIn.close();
                }
                for (Map.Entry<Object, Object> entry : props.entrySet()) {
                    Object value = entry.getValue();
                    slardarProperties.put(String.valueOf(entry.getKey()),  value);
                }
            } catch (Throwable th) { }
            return slardarProperties;
        }
        return map;
    }

    public static void putExitInfo(String exitInfoStr, JSONObject json) {
        CrashInfoBuilder.putNested(json, "filters", "has_exit_info", "true");
        Properties properties = new Properties();

        try {
            properties.load(new StringReader(exitInfoStr));
        } catch (Throwable ignored) {
        }

        CrashInfoBuilder.putNested(json, "filters", "exit_reason", properties.getProperty("reason", "err"));
        CrashInfoBuilder.putNested(json, "filters", "exit_sub_reason", properties.getProperty("sub_reason", "err"));
        CrashInfoBuilder.putNested(json, "filters", "exit_status", properties.getProperty("status", "err"));
    }

    public static void putJavaMemoryInfo(JSONObject json, ActivityManager manager) throws JSONException {
        JSONObject memInfo = new JSONObject();

        String str = null;

        long nativeHeap = Debug.getNativeHeapAllocatedSize() / 1048576L;

        CrashInfoBuilder.putNested(json, "filters", "native_heap_leak", String.valueOf(nativeHeap > 200));
        CrashInfoBuilder.putNested(json, "filters", "native_heap_leak_300M", String.valueOf(nativeHeap > 300));
        CrashInfoBuilder.putNested(json, "filters", "native_heap_leak_500M", String.valueOf(nativeHeap > 500));
        CrashInfoBuilder.putNested(json, "filters", "native_heap_leak_800M", String.valueOf(nativeHeap > 800));
        memInfo.put("native_heap_size", Debug.getNativeHeapSize());
        memInfo.put("native_heap_alloc_size", Debug.getNativeHeapAllocatedSize());
        memInfo.put("native_heap_free_size", Debug.getNativeHeapFreeSize());

        Runtime rt = Runtime.getRuntime();
        long maxMem = rt.maxMemory();
        long freeMem = rt.freeMemory();
        long totalMem = rt.totalMemory();
        memInfo.put("max_memory", maxMem);
        memInfo.put("free_memory", freeMem);
        memInfo.put("total_memory", totalMem);

        float usedPct = (float) (totalMem - freeMem);
        if (usedPct > (float) maxMem * 0.95f) {
            str = ">95%";
        } else if (usedPct > (float) maxMem * 0.85f) {
            str = "(85%-95%]";
        } else if (usedPct > (float) maxMem * 0.75f) {
            str = "(75%-85%]";
        } else if (usedPct > (float) maxMem * 0.65f) {
            str = "(65%-75%]";
        } else if (usedPct > (float) maxMem * 0.5f) {
            str = "(50%-65%]";
        } else {
            str = "<=50%";
        }
        CrashInfoBuilder.putNested(json, "filters", "java_heap_leak", String.valueOf(usedPct > (float) maxMem * 0.95f));
        CrashInfoBuilder.putNested(json, "filters", "java_heap_usage", str);

        if (manager != null) {
            memInfo.put("memory_class", manager.getMemoryClass());
            memInfo.put("large_memory_class", manager.getLargeMemoryClass());
        }

        json.put("app_memory_info", memInfo);
    }

    public static JSONArray optJsonArrayAt(JSONObject source, String... keys) {
        JSONObject inner = getNestedObject(source, keys);
        if (inner == null) {
            return null;
        }
        return inner.optJSONArray( keys[keys.length - 1]);
    }

    public static  String getCachedProcessName() {
        String str = processName;
        if (str == null) {
            return "";
        }
        return str;
    }

    public static String getCpuHardware() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                if (line.contains(":")) {
                    String[] split = line.split(":");
                    if (split[0].contains("Hardware") || split[0].contains("model name")) {
                        return split[1];
                    }
                }
            }
        } catch (IOException unused) {
            AppEnvironment.config.isDebugMode();
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException ignored) {
                AppEnvironment.config.isDebugMode();
            }
        }
        return Build.BOARD;
    }

    public static String getProcessName(Context context) {
        String readString;
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            int myPid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            if (manager != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == myPid) {
                        String str = info.processName;
                        processName = str;
                        return str;
                    }
                }
            }
        } catch (Throwable t) {

        }

        BufferedReader reader = null;

        try {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    int read = reader.read();
                    if (read <= 0) {
                        break;
                    }
                    sb.append((char) read);
                }
                readString = sb.toString();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable ignored) { }
                }
            }
        } catch (Throwable th) {
            readString = null;
        }

        processName = readString;
        return readString == null ? "" : readString;
    }

    public static DateFormat getLogTimeFormat() {
        DateFormat format = logTimeFormat;
        if (format == null) {
            logTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        }
        return logTimeFormat;
    }

    public static File getProcHistoryFile() {
        if (processHistoryFile == null) {
            if (getProcessName(AppEnvironment.context) == null) {
                return null;
            }

            pidString = String.valueOf(android.os.Process.myPid());

            if (NativeCrashState.baseDir == null) {
                NativeCrashState.initBaseDir();
            }
            File libDir = NativeCrashState.baseDir;
            processHistoryFile = new File(libDir, "procHistory.txt");

            SafeHandler handler = DefaultThreadHolder.getInstance();
            CrashFileCleaner cleaner = new CrashFileCleaner();
            Message m = Message.obtain(handler.handler, cleaner);
            handler.enqueueMessage(m, 15000L);

        }
        return processHistoryFile;
    }

    public static File getDayDir(long timeMillis) {
        Context context = AppEnvironment.context;
        File dir = CrashDirs.getLogRootDir(context);
        String prefix = LibPaths.DAY_DIR_PREFIX;
        long millisPerDay = 86400000L;
        long base = timeMillis - (timeMillis % millisPerDay);
        return new File(dir, prefix + (base / millisPerDay));
    }

    public static DateFormat getFileNameTimeFormat() {
        DateFormat format = fileNameTimeFormat;
        if (format == null) {
            fileNameTimeFormat = new SimpleDateFormat("yyyy-MM-dd@HH-mm-ss.SSS", Locale.getDefault());
        }
        return fileNameTimeFormat;
    }

    public static void putMemoryInfo(Context context, JSONObject json) {
        try {
            putMemoryDetail(json);
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                putSysMemoryInfo(json, manager);
            }
            putJavaMemoryInfo(json, manager);
        } catch (Throwable throwable) { }
    }

    public static JSONArray readTailLines(String path) {
        JSONArray result = null;
        try {
            File logFile = new File(path);
            long fileLength = logFile.length();

            if (fileLength > 500 * 1024) {
                result = readLinesFrom(logFile, fileLength - (500 * 1024));
            } else {
                result = readFileLines(path);
            }
        } catch (IOException ignored) {

        } catch (Throwable throwable) {
            AppEnvironment.config.isDebugMode();
        }
        return result;
    }

    public static int parseLeadingInt(String str) {
        int start = 0;
        int end = 0;
        if (!TextUtils.isEmpty(str)) {
            int i = 0;
            while (true) {
                if (i >= str.length()) {
                    i = start;
                    break;
                } else if (Character.isDigit(str.charAt(i))) {
                    break;
                } else {
                    i++;
                }
            }
            start = i;
            end = i + 1;
            while (end < str.length() && Character.isDigit(str.charAt(end))) {
                end++;
            }
        }
        try {
            return Integer.parseInt(str.substring(start, end));
        } catch (Exception unused) {
            return 0;
        }
    }

    public static int optIntAt(JSONObject source, int defaultVal, String... keys) {
        JSONObject inner = getNestedObject(source, keys);
        if (inner == null) {
            return defaultVal;
        }
        return inner.optInt(keys[keys.length - 1], defaultVal);
    }

    public static long getFreeInternalBytes() {
        File filesDir = AppEnvironment.context.getFilesDir();

        try {
            return new StatFs(filesDir.getPath()).getFreeBytes();
        } catch (Throwable t) {
            return 0;
        }
    }

    public static JSONObject getNestedObject(JSONObject source, String... keys) {
        if (source == null) {
            new RuntimeException();
            AppEnvironment.config.isDebugMode();
            return null;
        }
        for(int i = 0; i < keys.length - 1; i++) {
            source = source.optJSONObject(keys[i]);
            if (source == null) {
                String keyName = keys[i];
                AppEnvironment.config.isDebugMode();
                return null;
            }
        }

        return source;
    }

    public static String getOsVersion() {
        try {
            String osVersion = System.getProperty("os.version");
            return osVersion;
        } catch (Throwable t) {
            return null;
        }
    }

    public static JSONArray getLogLines(String procName) {
        if (logFileSource != null && AppEnvironment.getCurrentProcessName().equals(procName)) {
            try {
                return readTailLines(logFileSource.getPath());
            } catch (Throwable t) {
                ExceptionLogger.instance.logCatch("NPTH_CATCH", t);
            }
        }
        return readLogcatLines(CrashDirs.getProcessDir(AppEnvironment.context, procName));
    }

    public static JSONArray readLogcatLines(File logDir) {
        try {
            File logcatFile = new File(logDir, "logcat.txt");
            File logerrFile = new File(logDir, "logerr.txt");

            if (logerrFile.exists()) {
                if (JsonFileWriter.isValid(logcatFile)) {
                    FrequencyLimiter.record(true, "single_logcat", 2, 1);
                } else {
                    AppEnvironment.config.isDebugMode();
                    FrequencyLimiter.record(false, "single_logcat", 2, 3);
                }
            }

            dumpLogcat(logcatFile, logerrFile, true);
            return readTailLines(logcatFile.getAbsolutePath());
        } catch (Throwable throwable) {
            ExceptionLogger.instance.logCatch("NPTH_CATCH", throwable);
            return null;
        }
    }

    public static Properties loadMapSize(String apkPath) {
        String result = apkPath + "/map_size.txt";
        try {
            Properties pros = new Properties();
            InputStream in = new FileInputStream(result);
            try {
                pros.load(in);
            } finally {
                in.close();
            }
            return pros;
        } catch (Throwable e) {
        }
        return null;
    }

    public static void putMemoryDetail(JSONObject outer) throws JSONException {
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);

        JSONObject inner = new JSONObject();
        String pkgName = "dalvikPrivateDirty";
        inner.put(pkgName, kbToBytes(memInfo.dalvikPrivateDirty));
        pkgName = "dalvikPss";
        inner.put(pkgName, kbToBytes(memInfo.dalvikPss));
        pkgName = "dalvikSharedDirty";
        inner.put(pkgName, kbToBytes(memInfo.dalvikSharedDirty));
        pkgName = "nativePrivateDirty";
        inner.put(pkgName, kbToBytes(memInfo.nativePrivateDirty));
        pkgName = "nativePss";
        inner.put(pkgName, kbToBytes(memInfo.nativePss));
        pkgName = "nativeSharedDirty";
        inner.put(pkgName, kbToBytes(memInfo.nativeSharedDirty));
        pkgName = "otherPrivateDirty";
        inner.put(pkgName, kbToBytes(memInfo.otherPrivateDirty));
        pkgName = "otherPss";
        inner.put(pkgName, kbToBytes(memInfo.otherPss));
        pkgName = "otherSharedDirty";
        inner.put(pkgName, kbToBytes(memInfo.otherSharedDirty));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String summaryGraphics = memInfo.getMemoryStat("summary.graphics");
                if (!TextUtils.isEmpty(summaryGraphics)) {
                    pkgName = "summary.graphics";
                    inner.put(pkgName, kbToBytes(Integer.parseInt(summaryGraphics)));
                }
            } catch (Throwable th) {
            }
        }
        pkgName = "totalPrivateClean";
        inner.put(pkgName, kbToBytes(memInfo.getTotalPrivateClean()));
        pkgName = "totalPrivateDirty";
        inner.put(pkgName, kbToBytes(memInfo.getTotalPrivateDirty()));
        pkgName = "totalPss";
        inner.put(pkgName, kbToBytes(memInfo.getTotalPss()));
        pkgName = "totalSharedClean";
        inner.put(pkgName, kbToBytes(memInfo.getTotalSharedClean()));
        pkgName = "totalSharedDirty";

        inner.put(pkgName, kbToBytes(memInfo.getTotalSharedDirty()));
        pkgName = "totalSwappablePss";
        inner.put(pkgName, kbToBytes(memInfo.getTotalSwappablePss()));
        pkgName = "memory_info";
        outer.put(pkgName, inner);
    }

    public static WebResourceResponse createResourceResponse(String contentType, String charEnc, InputStream inputStream) {
        if (inputStream != null) {
            try {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("Content-Type", contentType);
                if ("font/ttf".equals(contentType)) {
                    return new WebResourceResponse(contentType, charEnc, 200, "OK", headers, inputStream);
                }
                WebResourceResponse resp = new WebResourceResponse(contentType, charEnc, inputStream);
                resp.setResponseHeaders(headers);
                return resp;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static String getNetworkTypeName(Context ctx) {
        String name = "";
        NetConfig.NetworkType networkType;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                networkType = NetConfig.NetworkType.NONE;
            } else {
                NetworkInfo activeInfo = cm.getActiveNetworkInfo();
                if (activeInfo == null || !activeInfo.isAvailable()) {
                    networkType = NetConfig.NetworkType.NONE;
                } else {
                    int type = activeInfo.getType();
                    if (1 == type) {
                        networkType = NetConfig.NetworkType.WIFI;
                    } else if (type == 0) {
                        com.bytedance.knot.base.Context knotContext = com.bytedance.knot.base.Context.createInstance((TelephonyManager) ctx.getSystemService("phone"), null, "com/bytedance/crash/util/Net", "getNetworkType", "");
                        int subType;
                        if (NetworkTypeHelper.getInstance() != null && !NetworkTypeHelper.getInstance().needCallOrigin()) {
                            subType = NetworkTypeHelper.getInstance().getNetworkType();
                        } else {
                            try {
                                if (!PermissionUtil.overMiuiV12()) {
                                    subType = ((TelephonyManager) knotContext.targetObject).getNetworkType();
                                } else {
                                    subType = 0;
                                }
                            } catch (Exception unused) {
                                subType = 0;
                            }
                        }
                        if (subType == 3) {
                            networkType = NetConfig.NetworkType.MOBILE_3G;
                        } else if (subType == 20) {
                            networkType = NetConfig.NetworkType.MOBILE_5G;
                        } else if (subType == 5 || subType == 6) {
                            networkType = NetConfig.NetworkType.MOBILE_3G;
                        } else {
                            switch (subType) {
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                case 14:
                                case 15:
                                    networkType = NetConfig.NetworkType.MOBILE_3G;
                                    break;
                                case 13:
                                    networkType = NetConfig.NetworkType.MOBILE_4G;
                                    break;
                                default:
                                    networkType = NetConfig.NetworkType.MOBILE;
                                    break;
                            }
                        }
                    } else {
                        networkType = NetConfig.NetworkType.MOBILE;
                    }
                }
            }
        } catch (Throwable th) {
            networkType = NetConfig.NetworkType.MOBILE;
        }
        try {
            switch (networkType.ordinal()) {
                case 1:
                    name = "mobile";
                    break;
                case 2:
                    name = "2g";
                    break;
                case 3:
                    name = "3g";
                    break;
                case 4:
                    name = "wifi";
                    break;
                case 5:
                    name = "4g";
                    break;
                case 6:
                    name = "5g";
                    break;
                default:
                    break;
            }
        } catch (Exception unused2) {
        }
        return name;
    }

    public static String getMimeType(String fileName) {
        String mimeType = "";
        if (fileName.endsWith(".js")) {
            mimeType = "application/x-javascript";
        } else if (fileName.endsWith(".json")) {
            mimeType = "application/json";
        } else if (fileName.endsWith(".css")) {
            mimeType = "text/css";
        } else if (fileName.endsWith(".html")) {
            mimeType = "text/html";
        } else if (fileName.endsWith(".ico")) {
            mimeType = "image/x-icon";
        } else if (fileName.endsWith(".jpeg") || fileName.endsWith(".jpg")) {
            mimeType = "image/jpeg";
        } else if (fileName.endsWith(".png")) {
            mimeType = "image/png";
        } else if (fileName.endsWith(".gif")) {
            mimeType = "image/gif";
        } else if (fileName.endsWith(".woff")) {
            mimeType = "font/woff";
        } else if (fileName.endsWith(".svg")) {
            mimeType = "image/svg+xml";
        } else if (fileName.endsWith(".ttf")) {
            mimeType = "font/ttf";
        }
        return mimeType;
    }

    public static String classifyFdLink(String link) {
        if (link.startsWith("socket:")) {
            return "socket";
        }
        if (link.startsWith("pipe:")) {
            return "pipe";
        }
        if (link.equals("/dev/ashmem")) {
            return "dev-ashmem";
        }
        if (link.startsWith("anon_inode:")) {
            if (link.contains("eventpoll")) {
                return "anon_inode-eventpoll";
            }
            if (link.contains("dmabuf")) {
                return "anon_inode-dmabuf";
            }
            if (link.contains("eventfd")) {
                return "anon_inode-eventfd";
            }
            if (link.contains("inotify")) {
                return "anon_inode-inotify";
            }
            if (link.contains("sync_fence")) {
                return "anon_inode-sync_fence";
            }
            if (link.contains("timerfd")) {
                return "anon_inode-timerfd";
            }
            if (link.contains("malitl")) {
                return "anon_inode-malitl";
            }
        }
        if (link.contains("/mmkv/")) {
            return "mmkv";
        }
        if (link.contains("/dataloader/")) {
            return "dataloader";
        }
        if (link.contains("/app_indicators/")) {
            return "app_indicators";
        }
        String[] segments = link.split("/");
        if (segments.length > 0) {
            String last = segments[segments.length - 1];
            if (last.contains(".db")) {
                return "db";
            }
            if (last.endsWith(".apk")) {
                return "apk";
            }
        }
        if (link.startsWith("/storage")) {
            return "storage";
        }
        return "unknown";
    }

    public static String getLibPath(String libName) {
        StringBuilder sb = new StringBuilder();
        sb.append(AppEnvironment.context.getFilesDir());
        sb.append(LibPaths.LIB_DIR);
        sb.append("lib");
        sb.append(libName);
        sb.append(".so");
        return sb.toString();
    }

    public static JSONObject getInnerStorageInfo() {
        JSONObject json = new JSONObject();
        try {
            long free = getFreeInternalBytes() / 1024 / 1024 / 1024 / 5;
            json.put("inner_free_realUnit", free);

            File filesDir = AppEnvironment.context.getFilesDir();

            long totalBytes = 0L;
            try {
                StatFs stats = new StatFs(filesDir.getPath());
                totalBytes = stats.getTotalBytes();
            } catch (Throwable t) { }
            long total = (totalBytes / 1024 / 1024 / 1024) / 5;
            json.put("inner_total_realUnit", total);
        } catch (Throwable t) { }
        return json;
    }

    public static String optStringAt(JSONObject source, String... keys) {
        JSONObject inner = getNestedObject(source, keys);
        if (inner == null) {
            return null;
        }
        return inner.optString(keys[keys.length - 1]);
    }

    public static void putSysMemoryInfo(JSONObject json, ActivityManager manager) throws JSONException {
        JSONObject sysMem = new JSONObject();
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memInfo);
        sysMem.put("availMemUnit", memInfo.availMem / 1024 / 1024 / 512);
        sysMem.put("lowMemory", memInfo.lowMemory);
        sysMem.put("threshold", memInfo.threshold);
        sysMem.put("totalMemUnit", memInfo.totalMem / 1024 / 1024 / 512);
        json.put("sys_memory_info", sysMem);
    }

    public static JSONArray dumpViewTreeJson() {
        ArrayList<WeakReference<Activity>> activities;
        JSONArray result = null;
        ActivityTracker instance = ActivityTracker.getInstance();
        activities = instance.activities;
        if (activities != null && activities.size() > 0) {
            result = new JSONArray();
            LinkedList<Pair<View, JSONObject>> list = new LinkedList<>();

            for (WeakReference<Activity> ref : activities) {
                Activity act = ref.get();
                if (act == null) {
                    continue;
                }
                Window window = act.getWindow();
                if (window == null) {
                    continue;
                }
                View decorView = window.peekDecorView();
                if (decorView != null) {
                    JSONObject obj = new JSONObject();
                    list.add(new Pair<>(decorView, obj));
                    result.put(obj);
                }
            }

            // Breadth-wise walk over the view hierarchy, mirroring it into JSON
            while (!list.isEmpty()) {
                Pair<View, JSONObject> entry = list.pop();
                View view = entry.first;
                JSONObject obj = entry.second;

                String cls = String.valueOf(view.getClass());
                putIfNotEmpty(obj, "cls", cls);

                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    int childCount = group.getChildCount();
                    JSONArray children = new JSONArray();
                    putIfNotEmpty(obj, "children", children);

                    for (int i = 0; i < childCount; i++) {
                        try {
                            View child = group.getChildAt(i);
                            if (child != null) {
                                JSONObject childObj = new JSONObject();
                                children.put(childObj);
                                list.push (new Pair<>(child, childObj));
                            }
                        } catch (Throwable t) {
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static boolean isNotLocked(File file) {
        File lockFile = file;

        if (!file.isFile()) {
            lockFile = new File(file, "lock");
        }
        if (!lockFile.exists()) {
            return false;
        }

        try {
            int pid = NativeTools.OooOO0O().OooOoOO(lockFile.getAbsolutePath());
            if (pid <= 0) {
                return true;
            }

            NativeTools.OooOO0O().Oooo00O(pid);
            return false;
        }
        catch (Throwable th) {
            ExceptionLogger.instance.logCatch("NPTH_CATCH", th);
            return false;
        }
    }

    public static void reportDebug() {
        AppEnvironment.config.isDebugMode();
    }

    public static void registerLogcatSdk() {
        SdkInitHook hook = SdkInitHook.instance;
        if (hook != null) {
            Npth.a npthHook = (Npth.a) hook;
            String ver = "0.0.3-rc.0";
            putIfNotEmpty(AppEnvironment.soVersions, "npth_logcat.so", ver);
            if (NativeImpl.OooO0Oo) {
                SafeHandler handler = DefaultThreadHolder.getInstance();
                NativeLibExtractTask task = new NativeLibExtractTask("npth_logcat", "0.0.3-rc.0");
                Message m = Message.obtain(handler.handler, task);

                handler.enqueueMessage(m, 0L);
            }
        }

        SdkInitHook currentHook = SdkInitHook.instance;

        if (currentHook != null) {
            Npth.a npthHook = (Npth.a) currentHook;
            Npth.registerSdk("npth_logcat", "0.0.3-rc.0");

        }
    }

    public static boolean isInBackground(Context context) {
        if (context == null) {
            return !ActivityTracker.getInstance().foreground;
        }
        if (!ActivityTracker.getInstance().foreground) {
            String packageName = context.getPackageName();
            boolean foreground = false;

            try {
                ActivityManager am = (ActivityManager) context.getSystemService("activity");
                if (am != null) {
                    List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                    if (processes != null) {
                        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

                        while (iterator.hasNext()) {
                            ActivityManager.RunningAppProcessInfo info = iterator.next();
                            if (info.importance == 100) {
                                foreground = packageName.equals(info.pkgList[0]);
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable t) {
            }

            if (!foreground) {
                return true;
            }
        }

        return false;
    }

    public static boolean isEmptyArray(JSONArray list) {
        return list == null || list.length() == 0;
    }

    public static boolean isEmptyObject(JSONObject data) {
        return data == null || data.length() == 0;
    }

    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        if (name != null && name.contains(":")) {
            return false;
        }
        if (name != null && name.equals(context.getPackageName())) {
            return true;
        }
        return name != null && name.equals(context.getApplicationInfo().processName);
    }

    public static boolean isArrayBlank(JSONArray list) {
        return list == null || list.length() == 0;
    }

    public static boolean isSameProcessName(Context context, String processName) {
        if (processName != null && processName.equals(context.getPackageName())) {
            return true;
        }
        return processName != null && processName.equals(context.getApplicationInfo().processName);
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                available = true;
            }
        } catch (Exception e) {
        }
        return available;
    }

    public static void writeJsonFile(File file, JSONObject object, boolean append) {
        if(object != null) {
            File parent = file.getParentFile();
            parent.mkdirs();
            BufferedWriter bw = null;

            try {
                bw = new BufferedWriter(new FileWriter(file, append));
                (new JsonStreamWriter(bw)).writeObject(object);
                bw.flush();
            } catch (Throwable t) {
            } finally {
                try {
                    bw.close();
                } catch (Throwable ignored) {
                }

            }
        }
    }

    public static void postEvent(String eventName, Map<? extends String, ? extends String> category, Map<String, String> extra, CustomEventCallback callback) {
        long now = System.currentTimeMillis();
        try {
            if (DisasterManager.shouldDropData(null, CrashType.DART)) return;
            SafeHandler safe = DefaultThreadHolder.getInstance();
            Message msg = Message.obtain(safe.handler, new CustomEventTask(now, eventName, category, extra, callback));
            safe.enqueueMessage(msg, 0L);
        } catch (Throwable t) { }
    }

    public static Map<String, String> readPropertiesMap(File file) {
        FileInputStream fis = null;
        try {
            Properties props = new Properties();
            fis = new FileInputStream(file);
            props.load(fis);
            Set<String> keys = props.stringPropertyNames();
            Map<String, String> map = new HashMap<>();
            for (String key : keys) {
                String val = props.getProperty(key);
                map.put(key, val);
            }
            return map;
        } catch (IOException e) {
            AppEnvironment.config.isDebugMode();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable ignored) { }
            }
        }
    }

    public static UploadRequest buildCrashInfo(File dir, CrashType crashType) {
        File logEventFile = new File(dir, "logEventStack");
        boolean isOOM = dir.getName().contains("oom");
        CrashInfoBuilder builder = new CrashInfoBuilder();
        String processName = null;
        String crashThreadName = null;
        String data = "InvalidStack.NoStackAvailable: Is OOM.\n";

        if (logEventFile.exists()) {
            String content = null;
            try {
                content = readPathWithSeparator(logEventFile.getAbsolutePath(), "\n");
            } catch (IOException e) {
            }
            if (TextUtils.isEmpty(content)) {
                if (!isOOM) {
                    data = "InvalidStack.NoStackAvailable: Not OOM.\n";
                }
            } else {
                String[] lines = content.split("\n");
                List<String> textLines = new ArrayList<>();

                StringBuilder causedStack = new StringBuilder();
                boolean inStack = false;
                StringBuilder customLog = new StringBuilder();
                boolean inCustom = false;
                for (String line : lines) {
                    if (!inStack && line.startsWith("stack:")) {
                        inStack = true;
                    } else if (!inCustom && line.startsWith("err:")) {
                        inCustom = true;
                    } else if (inCustom) {
                        customLog.append(line);
                        customLog.append("\n");
                    } else if (inStack) {
                        causedStack.append(line);
                        causedStack.append("\n");
                    } else {
                        textLines.add(line);
                    }
                }
                processName = textLines.size() >= 1 ? textLines.get(0) : null;
                String exception = textLines.size() >= 2 ? textLines.get(1) : null;
                String crashStack = textLines.size() >= 3 ? textLines.get(2) : null;
                crashThreadName = textLines.size() >= 4 ? textLines.get(3) : null;
                if (inStack && causedStack.length() > 0) {
                    data = causedStack.toString();
                } else if (crashStack != null) {
                    String prefix = crashStack + "\nCaused by: ";

                    if (!isOOM) {
                        data = prefix + "InvalidStack.NoStackAvailable: Not OOM.\n";
                    } else {
                        data = prefix + data;
                    }
                } else if (exception != null) {
                    String prefix2 = exception + "\nCaused by: ";

                    if (!isOOM) {
                        data = prefix2 + "InvalidStack.NoStackAvailable: Not OOM.\n";
                    } else {
                        data = prefix2 + data;
                    }
                } else if (!isOOM) {
                    data = "InvalidStack.NoStackAvailable: Not OOM.\n";
                }
                if (inCustom && customLog.length() > 0) {
                    data = data + "\nCaused by: InvalidStack.CrashWhenWriteStack: err\n" + customLog;
                }
            }
        } else if (!isOOM) {
            data = "InvalidStack.NoStackAvailable: Not OOM.\n";
        }
        putIfNotEmpty(builder.json, "data", data);
        putIfNotEmpty(builder.json, "process_name", processName);
        putIfNotEmpty(builder.json, "crash_thread_name", crashThreadName);
        putIfNotEmpty(builder.json, "isOOM", isOOM);
        fillSuccessStep(builder, dir);
        JSONObject headerJson = builder.json.optJSONObject("header");
        CrashInfoBuilder headerBuilder = Header.OooO0O0(builder.json.optString("process_name"), AppEnvironment.context, builder.json.optLong("app_start_time", 0L), builder.json.optLong("crash_time", 0L));
        if (headerJson == null) {
            builder.setHeader(headerBuilder.getHeader().OooO00o);
        } else {
            mergeMissingKeys(headerJson, headerBuilder.getHeader().OooO00o);
        }
        mergeMissingKeys(builder.getData(), headerBuilder.getData());
        String name = dir.getName();
        String suffix = name.substring(name.lastIndexOf(95) + 1);

        JSONObject header = builder.json.optJSONObject("header");
        if (header.optString("unique_key", null) == null) {
            try {
                StringBuilder key = new StringBuilder();
                key.append("android_");
                key.append(AppEnvironment.getParamsProvider().getDeviceId());
                key.append("_");
                key.append(suffix);
                key.append("_");
                key.append(crashType);
                header.put("unique_key", key.toString());
            } catch (Throwable t) { }
        }

        UploadRequest request = new UploadRequest();
        String url;
        if (crashType == CrashType.LAUNCH) {
            url = NetConfig.getLaunchUrl();
        } else {
            url = NetConfig.getCrashUrl();
        }
        request.url = NetConfig.buildUrl(url, header);
        request.body = builder.json;
        return request;
    }

    public static int fillSuccessStep(CrashInfoBuilder builder, File dir) {
        int lastStep = -1;

        for (int step = 0; step < 6; ++step) {
            String suffix = "." + step;
            File stepFile = new File(dir, dir.getName() + suffix);
            if (stepFile.exists()) {
                try {
                    String content = readPathText(stepFile.getAbsolutePath());
                    JSONObject stepJson = new JSONObject(content);
                    CrashInfoBuilder.putAll(builder.json, stepJson);
                    putIfNotEmpty(builder.json, "succ_step", Integer.valueOf(step));
                    lastStep = step;
                } catch (Throwable t) {
                }
            }
        }

        CrashInfoBuilder.putNested(builder.getData(), "filters", "succ_step", String.valueOf(lastStep));
        return lastStep;
    }

    public static JSONArray trimLogLines(int head, int tail, JSONArray lines) {
        if(lines.length() <= head + tail) {
            return lines;
        } else {
            JSONArray result = new JSONArray();

            int i;
            for(i = 0; i < head; ++i) {
                result.put(lines.opt(i));
            }

            result.put("... skip " + (lines.length() - tail - head) + " lines");

            for(i = head; i < head + tail; ++i) {
                result.put(lines.opt(lines.length() - (head + tail - i)));
            }

            return result;
        }
    }

    public static URI toUriSafe(String url) throws RuntimeException {

        if(CommonUtils.isEmptyString(url)) {
            return null;
        }
        try {
            return new URI(url);
        } catch (URISyntaxException e) {
            try {
                return URI.create(url.replaceAll("[\\u0000-\\u001F\\u007F-\\u009F\\p{javaWhitespace}]", ""));
            } catch (Exception e2) {
                return createUriStripQuery(url);
            }
        }
    }

    public static long kbToBytes(int kb) {
        if(kb < 0) {
            return 0L;
        } else {
            return 1024L * (long) kb;
        }
    }

    public static void touchFile(File file) {
        try {
            file.createNewFile();
        } catch (Throwable t) {
            AppEnvironment.config.isDebugMode();
            file.getAbsolutePath();
            AppEnvironment.config.isDebugMode();
        }
    }

    public static boolean uploadAidFiles(JSONObject data, JSONArray aidArray, UploadHelper.Uploader uploader) {
        if(isArrayBlank(aidArray)) {
            AppEnvironment.config.isDebugMode();
            return uploader.upload(data);
        }
        boolean result = true;
        for(int i = 0; i < aidArray.length(); ++i) {
            JSONObject aidData = aidArray.optJSONObject(i);
            if(aidData == null) {
                break;
            }

            JSONObject merged = new JSONObject();
            CrashInfoBuilder.putAll(merged, data);
            CrashInfoBuilder.putAll(merged, aidData);
            String message = "uploadFromFile with aidData " + aidData;
            AppEnvironment.config.isDebugMode();
            result &= uploader.upload(merged);
        }

        return result;
    }

    public static void writeText(File file, String content, boolean append) throws IOException {

        if(!TextUtils.isEmpty(content)) {
            file.getParentFile().mkdirs();
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(file, append);
                fos.write(content.getBytes());
                fos.flush();
            } finally {
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable ignored) {
                    }
                }

            }
        }
    }

    public static void writeJsonLines(File file, JSONArray lines, boolean append) {
        if(lines != null) {
            File parent = file.getParentFile();
            parent.mkdirs();
            BufferedWriter bw = null;

            try {
                bw = new BufferedWriter(new FileWriter(file, append));
                (new JsonStreamWriter(bw)).writeArray(lines);
                bw.flush();
            } catch (Throwable t) {
            } finally {
                try {
                    bw.close();
                } catch (Throwable ignored) {
                }

            }
        }
    }

    public static void addToZip(ZipOutputStream zos, File file, String name) throws IOException {
        if(file != null && file.exists()) {
            if(file.isDirectory()) {
                File[] children = file.listFiles();
                if(children == null) {
                    return;
                }

                if(name.length() != 0) {
                    ZipEntry zipEntry = new ZipEntry(name + "/");
                    zos.putNextEntry(zipEntry);
                }

                if(name.length() == 0) {
                    name = "";
                } else {
                    name = name + "/";
                }

                File[] fileArr = children;
                int count = children.length;

                for(int i = 0; i < count; ++i) {
                    File child = fileArr[i];
                    addToZip(zos, child, name + child.getName());
                }
            } else {

                zos.putNextEntry(new ZipEntry(name));
                FileInputStream fis = null;
                int len;

                try {
                    fis = new FileInputStream(file);
                    byte[] buffer = new byte[4096];

                    while(true) {
                        len = fis.read(buffer);
                        if(-1 == len) {
                            break;
                        }

                        zos.write(buffer, 0, len);
                    }
                } finally {
                    try {
                        fis.close();
                    } catch (Throwable ignored) {
                    }
                }

            }
        }
    }

    public static void writeProperties(File file, Map<String, String> meta) {
        if(meta != null && !meta.isEmpty()) {
            FileOutputStream fos = null;

            try {
                Properties props = new Properties();
                fos = new FileOutputStream(file);
                Iterator<Map.Entry<String, String>> iter = meta.entrySet().iterator();

                Map.Entry<String, String> entry;
                String key;
                while(iter.hasNext()) {
                    entry = iter.next();
                    key = entry.getKey();
                    props.setProperty(key, entry.getValue());
                }

                props.store(fos, "no");
            } catch (IOException e) {
                AppEnvironment.config.isDebugMode();
            } finally {
                if(fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable ignored) {
                    }
                }

            }
        }
    }

    public static void addFilesToZip(ZipOutputStream zos, File root, boolean flatten) throws IOException {
        if(root != null && root.exists()) {
            if(flatten || !root.isDirectory()) {
                File[] files;
                if(root.isDirectory()) {
                    files = root.listFiles();
                } else

                    files = new File[]{root};

                if(files == null) {
                    return;
                }

                File[] fileArr = files;
                int count = files.length;

                for(int i = 0; i < count; ++i) {
                    File item = fileArr[i];
                    addToZip(zos, item, item.getName());
                }

            } else {
                addToZip(zos, root, root.getName());
            }
        }
    }

    public static String saveRequestDump(File dir, String fileName, String url, JSONObject body, boolean encrypt) {
        if(!dir.exists()) {
            dir.mkdirs();
        }

        File fileDump = new File(dir, fileName);
        JSONObject dump = new JSONObject();

        try {
            dump.put("url", url);
            dump.put("body", body);
            dump.put("dump_file", "");
            dump.put("encrypt", encrypt);
            writeJsonFile(fileDump, dump, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fileDump.getAbsolutePath();
    }

    public static void zipDirectory(String srcDir, String destZip) throws Exception {
        File dir = new File(srcDir);

        ZipOutputStream zos = null;
        try {
            File parent = new File(destZip).getParentFile();
            parent.mkdirs();
            zos = new ZipOutputStream(new FileOutputStream(destZip));
            addToZip(zos, dir, "");
        } finally {
            if(zos != null) {
                try {
                    zos.close();
                } catch (Throwable ignored) {
                }
            }
        }

    }

    public static void zipFileSets(OutputStream os, FileTarget... fileSets) throws IOException {
        ZipOutputStream zos = null;

        try {
            zos = new ZipOutputStream(os);

            zos.putNextEntry(new ZipEntry("/"));

            for (FileTarget target : fileSets) {
                if (target == null) {
                    continue;
                }

                // Check if we have a single file or a list of files
                File singleObj = target.file;
                if (singleObj == null) {
                    File[] list = target.files;
                    if (list != null) {
                        for (File item : list) {
                            addFilesToZip(zos, item, target.flatten);
                        }
                        continue;
                    }
                }

                // Single object (directory or file)
                File singleItem = target.file;
                addFilesToZip(zos, singleItem, target.flatten);
            }
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static JSONArray readFileLines(String path) throws IOException {
        if(TextUtils.isEmpty(path)) {
            return null;
        } else {
            JSONArray array = readLinesFrom(new File(path), -1L);
            return array;
        }
    }

    public static String extractHeaderValue(String headers, String key) {
        String pattern = ".*(((" + key + "=[^;]*)|(" + key + "=\"[\";]*))|(" + key + "=.*$)).*";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(headers);
        if (!m.matches()) {
            return null;
        }
        return m.group(1);
    }

    public static boolean loadNativeLibrary(String libName) {
        try {
            com.bytedance.knot.base.Context.createInstance(null, null, "com/bytedance/crash/util/SoUtils", "loadLib", "");
            try {
                System.loadLibrary(libName);
                return true;
            } catch (UnsatisfiedLinkError e) {
                StaticHelper.retryLoadLibrary(libName, e);
                return true;
            }
        } catch (Throwable throwable) {
            try {
                LibraryLoader.loadLibrary(libName, AppEnvironment.context);
                return true;
            } catch (Throwable throwable2) {
                return false;
            }
        }
    }

    public static boolean isLastEventStale() {
        EventClock clock = EventClock.getInstance();
        return clock.lastEventTime != -1L && SystemClock.uptimeMillis() - clock.lastEventTime > 5000L;
    }

    public static void attachCustomFiles(File sessionDir, CrashType crashType) {
        int setting = ConfigReader.getIntSetting("custom_event_settings", "npth_simple_setting", "disable_crash_with_custom_files");

        if(setting == 1) {
            return;
        }
        try {
            File externalDir;
            if(crashType != CrashType.ANR) {
                externalDir = new File(sessionDir, "external_files");
            } else {
                externalDir = null;
            }

            if(externalDir != null && externalDir.exists()) {
                return;
            }

            for (AttachmentProvider provider : CrashRegistry.instance.callbacks.getList(crashType)) {
                Objects.requireNonNull(provider);
            }
        } catch (Throwable t) {
        }
    }

    public static void recordTimeDelta(String key) {
        long now = SystemClock.uptimeMillis();
        JSONObject marks = timeMarks;

        if (marks == null) {
            timeMarks = new JSONObject();
            firstMarkTime = now;
        } else {
            try {
                marks.put(key, now - lastMarkTime);
            } catch (JSONException e) {
            }
        }

        lastMarkTime = now;
    }

    public static JSONArray propertiesToStrings(Properties props) {
        if (props == null || props.isEmpty()) {
            return null;
        }

        Set<Object> keys = props.keySet();
        JSONArray result = new JSONArray();

        for (Object key : keys) {
            String keyStr = (String) key;
            StringBuilder sb = new StringBuilder();
            result.put(sb.append(keyStr).append(":").append(props.get(key)).toString());
        }
        return result;
    }

    public static FileTarget getDayFilesBundle(long timestamp) {
        File dayDir = CrashUtils.getDayDir(timestamp);
        File[] files = dayDir.listFiles(new TxtFileFilter());

        return (files != null && files.length != 0) 
        ?  new FileTarget(files, true) 
        : null;
    }

    public static void setUniqueKey(CrashInfoBuilder builder, Header header, CrashType crashType) {
        JSONObject json = builder.json;
        if(json != null && crashType != null) {
            long crashTime = json.optLong("crash_time");
            String deviceId = AppEnvironment.getParamsProvider().getDeviceId();
            if(crashTime > 0L && !TextUtils.isEmpty(crashType.getName())) {
                try {
                    String uniqueKey = "android_" + "_" + deviceId + "_" + crashTime + "_" + crashType;
                    JSONObject headerJson = header.OooO00o;
                    if(headerJson != null) {
                        headerJson.put("unique_key", uniqueKey);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static JSONArray readLinesFrom(File file, long seekTo) throws IOException {
        JSONArray result = new JSONArray();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));

            if (seekTo > 0L) {
                reader.skip(seekTo);
                reader.readLine();
            }

            String line;
            while ((line = reader.readLine()) != null) {
                result.put(line);
            }

            return result;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable t) { }
            }
        }
    }
    public static String readPathWithSeparator(String path, String sep) throws IOException {
        if(TextUtils.isEmpty(path)) {
            return null;
        } else {
            String text = readFileWithSeparator(new File(path), sep);
            return text;
        }
    }


    public static String readFileJoined(File file, String separator, long skipBytes) throws IOException {
        if (file == null || !file.exists()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(file));

            if (skipBytes > 0) {
                reader.skip(skipBytes);
                reader.readLine();  // skip partial line
            }

            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() != 0 && separator != null) {
                    sb.append(separator);
                }
                sb.append(line);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable t) {
                }
            }
        }

        return sb.toString();
    }
    public static String readPathText(String path) throws IOException {
        String text = readPathWithSeparator(path, "\n");
        return text;
    }

    public static boolean containsLineWith(JSONArray array, String str) {
        int i;
        if (!isArrayBlank(array)) {
            i = 0;
            while (i < array.length()) {
                Object item = array.opt(i);
                if (!(item instanceof String)) {
                    return false;
                }
                if (((String) item).contains(str)) {
                    return true;
                }
                i++;
            }
        }
        
        return false;
    }
    public static UploadRequest parseRequestDump(String path) {
        try {
            String contents = readPathText(path);
            if (contents == null) {
                return null;
            }
            JSONObject json = new JSONObject(contents);
            UploadRequest result = new UploadRequest();
            result.url = json.optString("url");
            result.body = json.optJSONObject("body");
            json.optString("dump_file");
            json.optBoolean("encrypt", false);
            return result;
        } catch (Throwable t) {
            return null;
        }
    }
    public static String readFileText(File file) throws IOException {
        String text = readFileWithSeparator(file, "\n");
        return text;
    }

    public static String readFileWithSeparator(File file, String separator) throws IOException {
        String result = readFileJoined(file, separator, -1L);
        return result;
    }

    public static File getReportFile(String processName, long timestamp) {
        if (TextUtils.isEmpty(processName)) {
            processName = AppEnvironment.context.getPackageName();
        }
        File dayDir = getDayDir(timestamp);
        String fileName = processName.replace(':', '_') + ".txt";
        return new File(dayDir, fileName);
    }
    public static JSONArray readFileLinesArray(File file) throws IOException {
        JSONArray result = readLinesFrom(file, -1L);
        return result;
    }
    public static JSONObject putIfNotEmpty(JSONObject json, String key, Object value) {
        if (json != null && value != null && !TextUtils.isEmpty(key)) {
            try {
                json.put(key, value);
            } catch (JSONException e) { }
        }
        return json;
    }

}

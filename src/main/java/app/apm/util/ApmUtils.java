/*
 * Static helpers for an APM and analytics layer: merging, copying and draining JSON, building
 * query strings and report URLs, hex, AES and gzip handling, file reading, process, thread and
 * network detection, stack-trace printing, CPU threshold checks and parsing event sampling rules.
 * Shared state lives in public static fields. The apm6 directory, its flush and persistent
 * subdirectories and the per-process .bin file are created lazily under the ApmUtils.class
 * monitor, which the synchronized getApmDirectory also uses, so the nested lookups reenter one
 * lock and AppContext.application must be set before the first of them. The main-process flag, the
 * process name and the local-midnight window are each computed once and then reused. Sampling
 * rules go from JSON through parseSamplingRules into a SampleFilter; loadSamplingConfig rebuilds
 * one from SharedPreferences, and updateSamplingConfig replaces and stores it only for a newer
 * version.
 */
package app.apm.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.FileObserver;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.bytedance.apm.internal.ApmDelegate;
import com.bytedance.article.common.impression.api.IImpressionConfig;
import com.bytedance.bdauditsdkbase.NetworkTypeHelper;
import com.bytedance.bdauditsdkbase.PermissionUtil;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.frameworks.encryptor.EncryptorUtil;
import com.bytedance.privacy.proxy.PrivacyProxy;
import com.bytedance.services.slardar.config.IResponseConfigListener;

import app.util.CommonUtils;
import app.service.locator.ServiceLocator;
import j.g.monitor.ApmReporter;
import j.g.monitor.ApmConfig;
import j.g.monitor.ApiErrorTask;
import j.g.monitor.ApiErrorReporter;
import app.thread.AsyncEventManager;
import app.thread.BypassStore;
import app.apm6.common.constants.ApmConstants;
import apm.util.AppContext;
import apm.util.log.Log2;
import apm.core.info.AppInfo2;
import app.monitor.SceneState;
import app.monitor.cpu.config.CpuExceptionConfig;
import app.monitor.cpu.detect.ThreadExceptionItem;
import analytics.sdk.Analytics;
import analytics.sdk.ServiceParams;
import sdk.tracker.applog.engine.EventDispatcher;
import app.tracker.EventLogger;
import app.report.Reporter.EventType;
import app.report.Reporter.ErrorCodes;
import app.sampling.SampleFilter;
import app.sampling.SamplingRule;
import app.sampling.CrcSampler;
import app.sampling.LongSampler;
import app.sampling.RandomSampler;
import app.sdk.analytics.net.HeaderJsonHolder;
import app.analytics2.JsonUtils;
import app.audit.background.BackgroundStateTracker;
import sytetia.ConfigProvider;
import sytetia.EncodeOptions;
import sytetia.InstallConfig;
import sytetia.Logger2;
import sytetia.ParamUtils;
import j.g.h.device.DeviceIdCollector;
import j.g.h.device.PreferenceHelper;
import app.sytetia.flavor.FlavorParams;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApmUtils {
    public static List<IResponseConfigListener> responseListeners;
    /**
     * Cached per-process .bin file from getPersistentFile. It stays null after a failed creation,
     * so the next call tries again.
     */
    public static File persistentFile;
    /**
     * Cached "flush" subdirectory of the apm6 directory, set once by getFlushDirectory and read
     * under the class lock.
     */
    public static File flushDirectory;
    /**
     * Cached persistent directory, either "persistent" or "child_process_persistent" depending on
     * the process kind seen on the first call.
     */
    public static File persistentDirectory;
    public static Properties properties;
    /**
     * Cached "apm6" directory under the app files dir; every other directory here is created
     * beneath it.
     */
    public static File apmDirectory;
    public static String cachedString;
    public static FileObserver fileObserver;

    /**
     * The values stored in target are the objects returned by source.opt, so nested objects and
     * arrays end up shared by both objects. A JSONException ends the loop early and is only
     * logged, and any keys copied before it stay in target.
     */
    public static void putAllJson(JSONObject target, JSONObject source) {
        if (target == null) {
            return;
        }
        if (source == null) {
            return;
        }
        try {
            Iterator keys = source.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Keys already in target are overwritten; either object being null makes this a
                // no-op.
                target.put(key, source.opt(key));
            }
        } catch (JSONException e) {
            Logger2.error(e);
        }
    }

    /**
     * Appends device identifiers to sb only when installConfig.sessionEnabled is false.
     * build_serial is always added in that case, and sim_serial_number is added only when
     * installConfig.enabled is also true. getOaid runs on every path, with a knot Context that
     * wraps the FlavorParams instance.
     */
    public static void appendSerialParams(Context context, InstallConfig installConfig, StringBuilder sb) {
        if (!installConfig.sessionEnabled) {
            ParamUtils.appendParam(sb, "build_serial", DeviceIdCollector.getSerialNumber(context, installConfig));
            if (installConfig.enabled) {
                String[] phoneIdArray = DeviceIdCollector.getDeviceIdArray(context, installConfig);
                // An empty id array adds no sim_serial_number at all. Otherwise the ids are joined
                // with commas in array order, so {"a","b","c"} becomes "a,b,c".
                if (phoneIdArray.length > 0) {
                    String joined = phoneIdArray[0];
                    for (int i = 1; i < phoneIdArray.length; i++) {
                        joined = CommonUtils.buildTwoStrings(joined, ",").append(phoneIdArray[i]).toString();
                    }
                    ParamUtils.appendParam(sb, "sim_serial_number", joined);
                }
            }
        }
        getOaid(com.bytedance.knot.base.Context.createInstance(FlavorParams.getInstance(context), null,
                "com/bytedance/sytetia/ApiParamsForFlavor", "addActiveParams", ""));
    }

    /**
     * Each key and value is form-encoded as UTF-8, and sdk_version=400 is always placed before the
     * map entries. Example: "/r" with {a=1} becomes "/r?sdk_version=400&a=1", and "/r?x=1" with
     * the same map becomes "/r?x=1&sdk_version=400&a=1".
     */
    public static String appendUrlParams(String baseUrl, Map<String, String> map) {
        String url;
        // A digits-only baseUrl, a null map or an empty map returns baseUrl unchanged, without
        // sdk_version.
        if (TextUtils.isDigitsOnly(baseUrl) || map == null || map.isEmpty()) {
            return baseUrl;
        }
        // When the URL has no '?', one is added so that the sdk_version pair begins the query
        // string.
        if (baseUrl.indexOf("?") < 0) {
            baseUrl = CommonUtils.concatStrings(baseUrl, "?");
        }
        // A URL that ends with '?' gets the first pair with no '&'; any other URL already has a
        // query, so the new pair is joined with '&'.
        if (baseUrl.endsWith("?")) {
            url = CommonUtils.newBuilderWithText(baseUrl).append(urlEncode("sdk_version", "UTF-8")).append("=").append(urlEncode(String.valueOf(400), "UTF-8")).toString();
        } else {
            url = CommonUtils.buildTwoStrings(baseUrl, "&").append(urlEncode("sdk_version", "UTF-8")).append("=").append(urlEncode(String.valueOf(400), "UTF-8")).toString();
        }
        if (map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Entries whose value is null are skipped entirely, so a key with no value never
                // shows up as "key=".
                if (map.get(entry.getKey()) != null) {
                    if (url.endsWith("?")) {
                        url = CommonUtils.newBuilderWithText(url).append(urlEncode(entry.getKey().toString(), "UTF-8")).append("=").append(urlEncode(map.get(entry.getKey()).toString(), "UTF-8")).toString();
                    } else {
                        url = CommonUtils.buildTwoStrings(url, "&").append(urlEncode(entry.getKey().toString(), "UTF-8")).append("=").append(urlEncode(map.get(entry.getKey()).toString(), "UTF-8")).toString();
                    }
                }
            }
        }
        return url;
    }

    /**
     * Rebuilds the "custom" object on every call, so the previous custom params in headerCache are
     * replaced, not merged. A null map leaves headerCache untouched. Any exception, such as the
     * one a null headerCache causes when the map is non-null, is swallowed.
     */
    public static void putCustomParams(Map<String, String> map, JSONObject headerCache) {
        try {
            JSONObject custom = new JSONObject();
            if (map != null) {
                for (String key : map.keySet()) {
                    custom.put(key, map.get(key));
                }
                headerCache.put("custom", custom);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Joins the toString of each element with separator between them, with no separator at the
     * ends. Example: {1, "a"} with "," gives "1,a". A null array gives "", and every element must
     * be non-null because toString is called on it.
     */
    public static String joinObjects(Object[] objects, String separator) {
        if (objects == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object obj : objects) {
            if (first) {
                first = false;
            } else {
                sb.append(separator);
            }
            sb.append(obj.toString());
        }
        return sb.toString();
    }

    /**
     * Returns true only for a value that is non-empty, is neither "unknown" nor "null" in any
     * case, and holds at least one character other than '0'. Example: "000" gives false and "0a0"
     * gives true.
     */
    public static boolean isNonZeroString(String extMeid) {
        if (TextUtils.isEmpty(extMeid) || "unknown".equalsIgnoreCase(extMeid) || "Null".equalsIgnoreCase(extMeid)) {
            return false;
        }
        // The loop stops at the first non-'0' character; if every character is '0', allZero stays
        // true and the result is false.
        boolean allZero = true;
        int length = extMeid.length();
        int i = 0;
        while (true) {
            if (i < length) {
                if (extMeid.charAt(i) != '0') {
                    allZero = false;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        return !allZero;
    }

    /**
     * Produces two lowercase hex digits per byte, so the output length is twice the input length.
     * Example: {0x0A, (byte) 0xFF} gives "0aff". A null array gives "".
     */
    public static String bytesToHex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (digest != null && digest.length > i) {
            // Masking with 255 turns the signed byte into 0..255, so a negative byte such as -1
            // becomes "ff" and not "ffffffff".
            String hexString = Integer.toHexString(digest[i] & 255);
            if (hexString.length() == 1) {
                sb.append('0');
            }
            sb.append(hexString);
            i++;
        }
        return sb.toString();
    }

    /**
     * Measures the process CPU time over a wall-clock window of about 360 ms and blocks the
     * calling thread for that long. The result is the CPU-time delta scaled to a per-second rate
     * and divided by getClockTicks(100L).
     */
    public static double calcCpuRatio() {
        long currentTimeMillis = System.currentTimeMillis();
        long processCpuTime = CpuStats.getProcessCpuTime();
        try {
            // An interrupt ends the sleep early. The ratio stays consistent because the divisor is
            // the elapsed time actually measured, not the fixed 360 ms.
            Thread.sleep(360L);
        } catch (InterruptedException ignored) {
        }
        // Example: a CPU-time delta of 18 over 360 ms with 100 clock ticks gives 18 * 1000 / 360 /
        // 100 = 0.5.
        return ((double) CpuStats.getProcessCpuTime() - processCpuTime) * 1000.0d / (System.currentTimeMillis() - currentTimeMillis) / CpuStats.getClockTicks(100L);
    }

    /**
     * Writes into target in place and returns that same instance, so callers can chain the call or
     * ignore the result.
     */
    public static JSONObject mergeNonNullJson(JSONObject target, JSONObject result) throws JSONException {
        if (target != null && result != null) {
            Iterator<String> it = result.keys();
            if (it == null) {
                return null;
            }
            while (it.hasNext()) {
                String name = it.next();
                // isNull also skips JSONObject.NULL, so explicit nulls in result never overwrite
                // target. Returns null when either object is null.
                if (!result.isNull(name)) {
                    target.put(name, result.opt(name));
                }
            }
            // Values already in target whose keys are absent from result are kept, so this only
            // adds or overwrites.
            return target;
        }
        return null;
    }

    public static void initImpressionConfig() {
        IImpressionConfig config = ServiceLocator.getService(IImpressionConfig.class);
        if (config != null && config.getConfig() != null) {
            config.getConfig();
            throw null;
        }
    }

    /**
     * Decrypts AES in CBC mode with PKCS7 padding. doFinal succeeds only when data is a whole
     * number of 16-byte blocks and the padding checks out after decryption.
     */
    public static byte[] aesDecrypt(byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            // Key and IV text become bytes one char per byte, so
            // the 32-char hex key from generateAesKeyAndIv gives a 32-byte key and the 16-char hex
            // IV a 16-byte IV. Any failure, including a bad key length or padding, yields null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ApmUtils.stringToBytes(key), "AES"), new IvParameterSpec(ApmUtils.stringToBytes(iv)));
            return cipher.doFinal(data);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Uses form encoding, so a space becomes '+' and '?' becomes "%3F". An unsupported charset is
     * rethrown unchecked, so callers need no try block.
     */
    public static String urlEncode(String value, String charset) {
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Missing or null targets are ignored. Because File.delete fails on a non-empty directory,
     * only files and empty directories are removed, and the boolean result is discarded.
     */
    public static void deleteFileQuietly(File target) {
        if (target == null || !target.exists()) {
            return;
        }
        try {
            target.delete();
        } catch (Throwable ignored) {
        }
    }

    /**
     * null and "" count as equal to each other. Examples: ("", null) gives true, ("a", "a") gives
     * true, and (null, "a") gives false.
     */
    public static boolean equalsOrBothEmpty(String first, String second) {
        return (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) || (first != null && first.equals(second));
    }

    /**
     * Returns {hexKey, hexIv}, or null on any failure. The 128-bit key is 16 bytes, which becomes
     * 32 hex characters; the IV is 8 random bytes, which becomes 16 hex characters. These are
     * exactly the lengths isValidKeyPair demands.
     */
    public static String[] generateAesKeyAndIv() {
        try {
            String[] aesKeyAndIv = new String[2];
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            SecureRandom secureRandom = new SecureRandom();
            // The same SecureRandom instance seeds the key generator and, below, fills the IV
            // bytes.
            keyGenerator.init(128, secureRandom);
            String hexAesKey = ApmUtils.bytesToHex(keyGenerator.generateKey().getEncoded());
            byte[] ivBytes = new byte[8];
            secureRandom.nextBytes(ivBytes);
            String hexAesIv = ApmUtils.bytesToHex(ivBytes);
            aesKeyAndIv[0] = hexAesKey;
            aesKeyAndIv[1] = hexAesIv;
            // The validity check makes the method return null and never a pair with the wrong
            // shape, so callers only have to test for null.
            if (ApmUtils.isValidKeyPair(aesKeyAndIv)) {
                return aesKeyAndIv;
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static boolean isDelegateEnabled(String moduleName) {
        return ApmDelegate.f_2.OooO00o.OooO0O0(moduleName);
    }

    /**
     * The first call creates the directory and caches it. Later calls return the cached File with
     * no further disk checks, even if the directory has since been removed.
     */
    public static File getFlushDirectory() {
        File file;
        // getApmDirectory is a synchronized static method, so it locks this same class monitor and
        // the nested call just reenters it.
        synchronized (ApmUtils.class) {
            if (flushDirectory == null) {
                File directory = new File(getApmDirectory(), "flush");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                flushDirectory = directory;
                if (AppContext.isEnabled()) {
                    List<String> tags = ApmConstants.TAGS;
                    Log2.d("APM-Slardar", "prepare FlushDirectory success. name=" + flushDirectory);
                }
            }
            file = flushDirectory;
        }
        return file;
    }

    /**
     * Returns the mobile network subtype from the telephony service, -10000 when there is no
     * usable mobile connection, or 0 when the subtype cannot be read.
     */
    public static int getNetworkType2(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            // Without the permission no network info is read and -10000 is returned.
            NetworkInfo activeNetworkInfo = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED ? connectivityManager.getActiveNetworkInfo() : null;
            // No network, an unavailable one or a non-mobile one all return -10000, as does any
            // exception.
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || activeNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                return -10000;
            }
            // The TelephonyManager is wrapped in a knot Context, and getNetworkType is later
            // called on its targetObject.
            com.bytedance.knot.base.Context knotContext = com.bytedance.knot.base.Context.createInstance((TelephonyManager) context.getSystemService("phone"), null, "com/bytedance/apm6/util/NetUtils", "getMobileNetworkType", "");
            // When NetworkTypeHelper exists and reports that the original call is not needed, its
            // value is returned and TelephonyManager is never queried.
            if (NetworkTypeHelper.getInstance() != null && !NetworkTypeHelper.getInstance().needCallOrigin()) {
                return NetworkTypeHelper.getInstance().getNetworkType();
            }
            try {
                // The telephony call is made only when PermissionUtil.overMiuiV12() is false.
                if (!PermissionUtil.overMiuiV12()) {
                    return ((TelephonyManager) knotContext.targetObject).getNetworkType();
                }
            } catch (Exception ignored) {
            }
            // Reached when that check is true or when getNetworkType throws, so 0 means unknown
            // rather than "no network".
            return 0;
        } catch (Throwable ignored) {
            return -10000;
        }
    }

    /**
     * Fills map with one entry per thread of the process, keyed by thread id and read from
     * /proc/<pid>/task/<tid>/stat. An existing entry for the same id is replaced by the newer
     * reading.
     */
    public static void collectThreadStats(int pid, Map<Integer, ThreadExceptionItem> map) {
        File[] listFiles = new File(CommonUtils.concatIntStr("/proc/", pid, "/task/")).listFiles();
        Closeable closeable = null;
        // Each thread file is read inside its own try, so a thread that exits mid-scan or a stat
        // line that fails to parse only skips that thread.
        for (File file : listFiles) {
            try {
                String path = file.getPath();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path + "/stat")), 1000);
                try {
                    String line = bufferedReader.readLine();
                    // Uses the last ')' because a thread name can itself contain spaces or
                    // parentheses.
                    int nameEnd = line.lastIndexOf(')');
                    String head = line.substring(0, nameEnd);
                    // Skipping nameEnd + 4 drops ')', the space, the one-letter state and the next
                    // space. That leaves fields[0] as stat field 4, so fields[10] and fields[11]
                    // are stat fields 14 and 15.
                    String rest = line.substring(nameEnd + 4);
                    int nameStart = head.indexOf('(');
                    // nameStart - 1 drops the space before '('. Example: "812 (RenderThread) S 600
                    // ..." gives thread id 812 and name "RenderThread".
                    int threadId = Integer.valueOf(head.substring(0, nameStart - 1)).intValue();
                    String threadName = head.substring(nameStart + 1);
                    String[] fields = rest.split(" ");
                    // utime + stime
                    long cpuTime = Long.parseLong(fields[10]) + Long.parseLong(fields[11]);
                    // Threads with id 0, an empty name or zero accumulated CPU time are left out
                    // of the map.
                    if (threadId != 0 && !threadName.isEmpty() && cpuTime != 0) {
                        ThreadExceptionItem threadExceptionItem = new ThreadExceptionItem();
                        threadExceptionItem.threadName = threadName;
                        threadExceptionItem.threadId = threadId;
                        threadExceptionItem.threadCpuTime = cpuTime;
                        map.put(Integer.valueOf(threadId), threadExceptionItem);
                    }
                    try {
                        bufferedReader.close();
                    } catch (Throwable ignored) {
                    }
                    closeable = bufferedReader;
                } catch (Throwable ignored) {
                    closeable = bufferedReader;
                    closeable.close();
                }
            } catch (FileNotFoundException ignored) {
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The file name is built from the process name with '.' replaced by '_' and ':' by '-'.
     * Example: "a.b:c" gives "a_b-c.bin". A non-main process also gets its session start time as a
     * prefix, so each child-process session writes its own file.
     */
    public static File getPersistentFile() {
        File file;
        synchronized (ApmUtils.class) {
            if (persistentFile == null) {
                try {
                    String fileName = AppInfo2.getProcessName().replace(".", "_").replace(":", "-") + ".bin";
                    // Only child processes get the prefix; the main process keeps one stable file
                    // across sessions.
                    if (!AppInfo2.isMainProcess()) {
                        fileName = AppInfo2.getSessionStartTime() + "_" + fileName;
                    }
                    File newFile = new File(getPersistentDirectory(), fileName);
                    if (!newFile.exists()) {
                        newFile.createNewFile();
                    }
                    // The field is assigned only after the file exists. An exception leaves it
                    // null, so null is returned and the next call retries.
                    persistentFile = newFile;
                    if (AppContext.isEnabled()) {
                        List<String> tags = ApmConstants.TAGS;
                        Log2.d("APM-Slardar", "prepare PersistentFile success. fileName=" + persistentFile);
                    }
                } catch (Exception e) {
                    List<String> tags = ApmConstants.TAGS;
                    Log2.error("APM-Slardar", "prepare PersistentFile fail.", e);
                }
            }
            file = persistentFile;
        }
        return file;
    }

    /**
     * The main or child choice is made once, on the first call, from AppInfo2.isMainProcess and
     * then cached for the rest of the process.
     */
    public static File getPersistentDirectory() {
        File file;
        synchronized (ApmUtils.class) {
            if (persistentDirectory == null) {
                File directory = AppInfo2.isMainProcess() ? new File(getApmDirectory(), "persistent") : new File(getApmDirectory(), "child_process_persistent");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                persistentDirectory = directory;
                if (AppContext.isEnabled()) {
                    List<String> tags = ApmConstants.TAGS;
                    Log2.d("APM-Slardar", "prepare PersistentDirectory success. name=" + persistentDirectory);
                }
            }
            file = persistentDirectory;
        }
        return file;
    }

    /**
     * Builds one report URL per configured endpoint, in the same order as the source array.
     * useSecondary picks serviceParams.values, and otherwise serviceParams.keys.
     */
    public static String[] buildUrls(EventDispatcher dispatcher, boolean useSecondary) {
        ServiceParams serviceParams = dispatcher.getNetConfig();
        String[] strArr = useSecondary ? serviceParams.values : serviceParams.keys;
        String[] urls = new String[strArr.length];
        boolean encrypt = Analytics.sendEnabled;
        for (int i = 0; i < urls.length; i++) {
            urls[i] = strArr[i];
            if (encrypt) {
                // When sending is enabled, the "tt_data=a" query is appended before encoding, so
                // it ends up in the encoded URL.
                urls[i] = CommonUtils.appendTwoStrings(new StringBuilder(), urls[i], "?tt_data=a");
            }
            // Each URL passes through two steps in order: first buildEncodedUrl with
            // EncodeOptions.L1, then appendHeaderParams with the shared header JSON.
            urls[i] = Analytics.buildEncodedUrl(dispatcher.application, urls[i], true, EncodeOptions.L1);
            urls[i] = HeaderJsonHolder.appendHeaderParams(urls[i], HeaderJsonHolder.headerJson);
        }
        return urls;
    }

    /**
     * Returns the whole file decoded with the platform default charset. Every line, including the
     * last, ends with '\n', and "\r\n" endings become '\n' because readLine removes the
     * terminator. An empty file gives "". Any error closes the streams and is rethrown.
     */
    public static String readFileToString(String path) throws Exception {
        File file = new File(path);
        BufferedReader bufferedReader = null;
        FileInputStream fileInputStream = null;
        String result;
        try {
            fileInputStream = new FileInputStream(file);
            StringBuilder sb = new StringBuilder();
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                    // The '\n' is added after every line, so a file that lacks a final newline
                    // still comes back with one.
                    sb.append('\n');
                }
            } catch (Throwable e) {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                throw e;
            }
            bufferedReader.close();
            result = sb.toString();
        } catch (Throwable e) {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            throw e;
        }
        fileInputStream.close();
        return result;
    }

    /**
     * AppContext.application must already be set; its getFilesDir() is the root of every directory
     * built in this class.
     */
    public static synchronized File getApmDirectory() {
        if (apmDirectory == null) {
            // The File is cached before mkdirs runs, so later calls return it without checking the
            // disk again.
            File file = new File(AppContext.application.getFilesDir(), "apm6");
            apmDirectory = file;
            if (!file.exists()) {
                apmDirectory.mkdirs();
            }
        }
        return apmDirectory;
    }

    /**
     * Returns the value under str when it is an instance of cls. A missing key, a null cls or a
     * value of another type all return the default t.
     */
    public static <T> T getJsonValue(JSONObject jsonObject, String str, T t, Class<T> cls) {
        if (jsonObject == null) {
            // A null object falls back to the Analytics config lookup instead of the default.
            return Analytics.getConfigValue(str, t, cls);
        }
        T value = null;
        Object opt = jsonObject.opt(str);
        if (opt != null && cls != null) {
            try {
                // A type mismatch throws ClassCastException, which is logged and leads to the
                // default. Example: an Integer stored under the key with cls String returns t, and
                // so does JSONObject.NULL.
                value = cls.cast(opt);
            } catch (Throwable th) {
                app.analytics2.Logger2.debug("U SHALL NOT PASS!", th);
            }
        }
        // A stored value equal to null is indistinguishable from a missing one, so both give the
        // default.
        if (value == null) {
            return t;
        }
        return value;
    }

    /**
     * Returns null for empty input. Input that is not gzip makes the GZIPInputStream constructor
     * throw, so nothing is decompressed and an empty array comes back instead of null.
     */
    public static byte[] gunzip(byte[] bytes) {
        if (bytes.length <= 0) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        GZIPInputStream gzipStream = null;
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(bytes);
            gzipStream = new GZIPInputStream(inputStream);
            // Decompresses in 1024-byte chunks until read returns -1. Only the bytes counted by
            // each read are written, so a short final chunk adds no stale data.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = gzipStream.read(buffer);
                if (read < 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException ignored) {
            // whatever was decompressed before the error is returned
        } finally {
            if (gzipStream != null) {
                try {
                    gzipStream.close();
                } catch (IOException ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return outputStream.toByteArray();
    }

    public static boolean isJsonEmpty(JSONObject jsonObject) {
        return jsonObject == null || jsonObject.length() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Cached main-process flag; null means it has not been worked out yet. It is volatile so that
     * a value set by one thread is seen by others.
     */
    public static volatile Boolean isMainProcess;
    /**
     * Process name found by checkMainProcess. If it is already non-empty when the flag is first
     * computed, it is used directly and no lookup runs.
     */
    public static String currentProcessName;
    /** The sampled process's suffix as the CPU judge task last saw it. */
    public static String processSuffix;

    /**
     * Computes the flag once by comparing the current process name with the package name, for
     * example "pkg" against "pkg" gives true and "pkg:push" gives false, and then returns the
     * cached value.
     */
    public static boolean checkMainProcess(Context context) {
        if (isMainProcess == null) {
            // The null check runs only while the flag is uncomputed; once cached, the context is
            // never read.
            Objects.requireNonNull(context, "context is null");
            String str = currentProcessName;
            if (TextUtils.isEmpty(str)) {
                // On API 28 and above Application.getProcessName is tried first. On older releases
                // str keeps the empty cached name and falls through to the next source.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !TextUtils.isEmpty(str = Application.getProcessName())) {
                    currentProcessName = str;
                } else {
                    String cmdlineName = null;
                    try {
                        // The second source is the hidden ActivityThread.currentProcessName,
                        // called by reflection. Any failure or a non-String result counts as no
                        // name.
                        Method declaredMethod = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentProcessName");
                        declaredMethod.setAccessible(true);
                        Object invoke = declaredMethod.invoke(null);
                        if (invoke instanceof String) {
                            str = (String) invoke;
                        } else {
                            str = null;
                        }
                    } catch (Throwable ignored) {
                        str = null;
                    }
                    if (!TextUtils.isEmpty(str)) {
                        currentProcessName = str;
                    } else {
                        try {
                            // The third source looks for the running app process whose pid matches
                            // this one and stores its name.
                            int myPid = android.os.Process.myPid();
                            Iterator<ActivityManager.RunningAppProcessInfo> it = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses().iterator();
                            while (it.hasNext()) {
                                ActivityManager.RunningAppProcessInfo next = it.next();
                                if (next.pid == myPid) {
                                    currentProcessName = next.processName;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // a name read from /proc/<pid>/cmdline replaces whatever was found above
                        BufferedReader bufferedReader = null;
                        try {
                            // A name read from /proc/<pid>/cmdline takes precedence over the
                            // process-list result. The iso-8859-1 charset maps each byte to
                            // exactly one char.
                            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
                            StringBuilder sb = new StringBuilder();
                            while (true) {
                                int read = bufferedReader.read();
                                // cmdline separates arguments with NUL bytes, so stopping at the
                                // first 0 keeps only the first argument, which is the process
                                // name.
                                if (read <= 0) {
                                    break;
                                }
                                sb.append((char) read);
                            }
                            cmdlineName = sb.toString();
                        } catch (Throwable ignored) {
                        }
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (!TextUtils.isEmpty(cmdlineName)) {
                            currentProcessName = cmdlineName;
                        }
                        if (Logger2.debugEnabled) {
                            Logger2.debug(CommonUtils.newBuilderWithText("getProcessName, ").append(currentProcessName).toString());
                        }
                        // currentProcessName can still be null here if every source failed.
                        // TextUtils.equals then returns false, so the process is treated as not
                        // main.
                        str = currentProcessName;
                    }
                }
            }
            isMainProcess = TextUtils.equals(str, context.getPackageName());
        }
        return isMainProcess;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Prints one throwable of a chain, then its suppressed throwables and its cause, by recursion.
     * set holds every throwable printed so far; one seen again prints a circular-reference marker
     * and its chain is not followed further.
     */
    public static void printCauseChain(Throwable th, PrintWriter printWriter, String caption, String indent, Set set, int limit) {
        if (!set.contains(th)) {
            set.add(th);
            StackTraceElement[] stackTrace = th.getStackTrace();
            int length = stackTrace.length;
            // head of `limit` frames plus a tail of limit / 2 frames, as in printFullStackTrace
            boolean truncate = length > limit + limit / 2;
            // Example with limit 128: truncation starts above 192 frames. For 300 frames the loop
            // prints 129 frames, then "skip 107 lines", then the last 64 frames, which accounts
            // for all 300.
            printWriter.println(indent + caption + th);
            int printed = 0;
            for (StackTraceElement element : stackTrace) {
                if (truncate && printed > limit) {
                    printWriter.println(CommonUtils.newBuilderWithText("\t... skip ").append(stackTrace.length - printed - limit / 2).append(" lines").toString());
                    break;
                }
                printWriter.println("\tat " + element);
                printed++;
            }
            if (truncate) {
                // The tail starts at length - limit / 2, so it never overlaps the head while
                // truncation applies, since length > limit + limit / 2.
                for (int i = stackTrace.length - limit / 2; i < stackTrace.length; i++) {
                    printWriter.println(CommonUtils.newBuilderWithText("\tat ").append(stackTrace[i]).toString());
                }
            }
            Throwable[] suppressed = th.getSuppressed();
            // Suppressed throwables are indented one tab deeper than their parent.
            for (Throwable suppressedThrowable : suppressed) {
                String nestedIndent = CommonUtils.concatStrings(indent, "\t");
                int nestedLimit = limit / 2;
                // Each level halves the frame limit but never goes below 10, so the limits run
                // 128, 64, 32, 16, 10, 10 and so on.
                printCauseChain(suppressedThrowable, printWriter, "Suppressed: ", nestedIndent, set, nestedLimit > 10 ? nestedLimit : 10);
            }
            Throwable cause = th.getCause();
            if (cause != null) {
                int nestedLimit = limit / 2;
                // Causes keep the parent's indent, so a cause chain prints flush under the first
                // throwable and only suppressed ones step inward.
                printCauseChain(cause, printWriter, "Caused by: ", indent, set, nestedLimit > 10 ? nestedLimit : 10);
            }
            return;
        }
        // Also reached for the first throwable of a printFullStackTrace chain when a cause points
        // back to it, because that method adds it to the set first.
        printWriter.println("\t[CIRCULAR REFERENCE:" + th + "]");
    }

    /**
     * Checks value against the per-scene limits for each scene now active, foreground or
     * background as chosen, and falls back to the process-wide limit when no scene limit is
     * exceeded.
     */
    public static boolean isOverThreshold(CpuExceptionConfig cpuExceptionConfig, double value, boolean foreground) {
        boolean over;
        if (foreground) {
            over = false;
            // An empty scene map skips the scene loop, so only the process-wide limit applies.
            if (!cpuExceptionConfig.foreSceneMaxSpeedMap.isEmpty()) {
                for (String scene : SceneState.getInstance().scenes) {
                    if (!cpuExceptionConfig.foreSceneMaxSpeedMap.containsKey(scene)) {
                        continue;
                    }
                    double threshold = cpuExceptionConfig.foreSceneMaxSpeedMap.get(scene).doubleValue();
                    // A negative limit disables that scene's check. Example: scenes [A, B] with
                    // map {A=50, B=-1} and value 60 returns true through A; value 40 goes on to
                    // the process-wide limit.
                    if (threshold < 0.0d) {
                        continue;
                    }
                    over = value > threshold;
                    if (over) {
                        break;
                    }
                }
            }
            // over is true here only when some scene limit was exceeded, because the loop breaks
            // as soon as one is.
            if (over) {
                return over;
            }
            // Not exceeding any scene limit does not rule out exceeding the process-wide one,
            // which is checked next.
            return value > cpuExceptionConfig.maxProcessForeCpuSpeed;
        }
        over = false;
        if (!cpuExceptionConfig.backSceneMaxSpeedMap.isEmpty()) {
            for (String scene : SceneState.getInstance().scenes) {
                if (!cpuExceptionConfig.backSceneMaxSpeedMap.containsKey(scene)) {
                    continue;
                }
                double threshold = cpuExceptionConfig.backSceneMaxSpeedMap.get(scene).doubleValue();
                if (threshold < 0.0d) {
                    continue;
                }
                over = value > threshold;
                if (over) {
                    break;
                }
            }
        }
        if (over) {
            return over;
        }
        return value > cpuExceptionConfig.maxProcessBackCpuSpeed;
    }

    /**
     * End of the cached local day in milliseconds. It starts at 0, so the first isSameOrAfterDay
     * call always computes the window.
     */
    public static long nextDayStart;
    public static long todayStartMillis;

    /**
     * Returns true when time falls on or after today's local midnight, including times in the
     * future. Example: at 15:00, a time from 23:00 yesterday returns false and one from 01:00
     * today returns true.
     */
    public static boolean isSameOrAfterDay(long time) {
        // Midnight is recomputed only after the cached day has ended, so most calls cost one clock
        // read and one comparison.
        if (System.currentTimeMillis() >= nextDayStart) {
            Calendar instance = Calendar.getInstance();
            // Truncates the calendar to local midnight.
            instance.set(Calendar.HOUR_OF_DAY, 0);
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 0);
            instance.set(Calendar.MILLISECOND, 0);
            todayStartMillis = instance.getTimeInMillis();
            nextDayStart = todayStartMillis + 86400000L;
        }
        // Only the lower bound is checked, so anything at or past midnight counts, even times
        // beyond nextDayStart.
        if (time < todayStartMillis) {
            return false;
        }
        return true;
    }

    /**
     * Requires exactly two entries, a 32-character key and a 16-character IV, matching what
     * generateAesKeyAndIv produces. The characters are not checked to be hex.
     */
    public static boolean isValidKeyPair(String[] keys) {
        return keys != null && keys.length == 2 && !TextUtils.isEmpty(keys[0]) && keys[0].length() == 32 && !TextUtils.isEmpty(keys[1]) && keys[1].length() == 16;
    }

    /**
     * Accepts only 13 to 128 characters made of decimal digits, hex letters in either case and
     * '-'. Example: "0123456789abc" (13 characters) passes, a 12-character id fails, and one
     * containing 'g' fails. null counts as length 0 and fails.
     */
    public static boolean isValidDeviceId(String deviceId) {
        int length = deviceId != null ? deviceId.length() : 0;
        if (length >= 13 && length <= 128) {
            for (int i = 0; i < length; i++) {
                char charAt = deviceId.charAt(i);
                // Returns false at the first character that fits none of the allowed ranges.
                if ((charAt < '0' || charAt > '9') && ((charAt < 'a' || charAt > 'f') && ((charAt < 'A' || charAt > 'F') && charAt != '-'))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Null or empty input returns Collections.emptyMap(), which cannot be modified; otherwise a
     * new HashMap is returned.
     */
    public static Map<String, String> pairsToMap(List<Pair<String, String>> list) {
        if (isListEmpty(list)) {
            return Collections.emptyMap();
        }
        HashMap hashMap = new HashMap();
        for (Pair<String, String> next : list) {
            // Null pairs and null keys are skipped. Null values are kept, and with duplicate keys
            // the later pair wins.
            if (!(next == null || next.first == null)) {
                hashMap.put(next.first, next.second);
            }
        }
        return hashMap;
    }

    /**
     * Queues an API error twice: an ApiErrorTask is always posted to AsyncEventManager, and an
     * ApiErrorReporter is submitted to the BypassStore executor only when ApmConfig.reportEnabled
     * is set. Every exception is swallowed, so a failed report never reaches the caller.
     */
    public static void reportEvent(long startTime, long duration, String api, String type, String code, int errorCode, JSONObject data) {
        try {
            // The object returned by ApmReporter.copyJson is passed to both tasks, so they share
            // that one instance.
            JSONObject copiedData = ApmReporter.copyJson(data);
            AsyncEventManager.Holder.INSTANCE.post(new ApiErrorTask(startTime, duration, api, type, code, errorCode, copiedData));
            if (ApmConfig.reportEnabled) {
                BypassStore bypassStore = BypassStore.getInstance();
                bypassStore.executor.submit(new ApiErrorReporter(startTime, duration, api, type, code, errorCode, copiedData));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Rebuilds the filter from the "sampling_list" preferences written by updateSamplingConfig.
     * With nothing stored it returns version 0 and no rules.
     */
    public static SampleFilter loadSamplingConfig(Context context) {
        SampleFilter eventSampling = new SampleFilter();
        SharedPreferences sharedPreferences = context.getSharedPreferences("sampling_list", Context.MODE_PRIVATE);
        eventSampling.mode = sharedPreferences.getInt("event_sampling_version", 0);
        String string = sharedPreferences.getString("samplings", null);
        // Invalid stored JSON is logged and the filter keeps its stored version but gets no rules.
        if (!TextUtils.isEmpty(string)) {
            try {
                parseSamplingRules(eventSampling, new JSONArray(string));
            } catch (JSONException e) {
                app.analytics2.Logger2.error("parseEventSamplingFromLocal", e);
            }
        }
        return eventSampling;
    }

    /**
     * Returns root[parentKey][childKey], or null when root is null or either level is missing or
     * not a JSON object.
     */
    public static JSONObject getNestedObject(JSONObject root, String parentKey, String childKey) {
        if (root == null) {
            return null;
        }
        JSONObject parent = root.optJSONObject(parentKey);
        if (parent == null) {
            return null;
        }
        return parent.optJSONObject(childKey);
    }

    /**
     * Parses the server payload into a new filter and adopts it only when its version is strictly
     * greater than the current one. Example: current 3 and server 3 keeps the current filter and
     * writes nothing; server 4 stores and returns the new one. A null current filter always takes
     * the new one.
     */
    public static SampleFilter updateSamplingConfig(Context context, JSONObject data, SampleFilter eventSampling) {
        if (data == null) {
            return eventSampling;
        }
        try {
            SampleFilter newSampling = new SampleFilter();
            newSampling.mode = data.optInt("event_sampling_version", 0);
            JSONArray samplings = data.optJSONArray("samplings");
            parseSamplingRules(newSampling, samplings);
            // The comparison runs after parsing, so the rules are parsed even when the result is
            // discarded.
            if (eventSampling != null && newSampling.mode <= eventSampling.mode) {
                return eventSampling;
            }
            SharedPreferences.Editor edit = context.getSharedPreferences("sampling_list", Context.MODE_PRIVATE).edit();
            edit.putInt("event_sampling_version", newSampling.mode);
            // The "samplings" string is rewritten only when the payload has that array; without it
            // only the version is stored.
            if (samplings != null) {
                edit.putString("samplings", samplings.toString());
            }
            edit.apply();
            return newSampling;
        } catch (Throwable th) {
            app.analytics2.Logger2.error("parseEventSamplingFromServer", th);
            return eventSampling;
        }
    }

    /**
     * Appends one SamplingRule per array entry to eventSampling.rules. Each entry may hold
     * sampling_rate, sampling_method, events (an array of names), param_keys (key mapped to a list
     * of name groups) and param_key_values (key mapped to a list of value maps).
     */
    public static void parseSamplingRules(SampleFilter eventSampling, JSONArray arr) {
        int i = 0;
        if (arr != null && arr.length() > 0) {
            try {
                while (i < arr.length()) {
                    JSONObject sampling = arr.optJSONObject(i);
                    if (sampling != null) {
                        // optInt returns 0 for a missing field, so an entry with no
                        // sampling_method matches no sampler and is dropped.
                        int rate = sampling.optInt("sampling_rate");
                        int method = sampling.optInt("sampling_method");
                        HashSet events = new HashSet();
                        JSONArray eventsJson = sampling.optJSONArray("events");
                        if (eventsJson != null && eventsJson.length() > 0) {
                            for (int j = 0; j < eventsJson.length(); j++) {
                                String event = eventsJson.optString(j);
                                if (!TextUtils.isEmpty(event)) {
                                    events.add(event);
                                }
                            }
                        }
                        HashMap paramKeys = new HashMap();
                        // Example: {"k": [["a", "b"], []]} stores k mapped to [{a, b}]. Empty
                        // groups and empty names are left out, and a key whose list is empty is
                        // not stored at all.
                        JSONObject paramKeysJson = sampling.optJSONObject("param_keys");
                        if (paramKeysJson != null) {
                            Iterator<String> keys = paramKeysJson.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (!TextUtils.isEmpty(key)) {
                                    JSONArray groupsJson = paramKeysJson.optJSONArray(key);
                                    if (groupsJson != null && groupsJson.length() > 0) {
                                        ArrayList groups = new ArrayList();
                                        for (int j = 0; j < groupsJson.length(); j++) {
                                            JSONArray groupJson = groupsJson.optJSONArray(j);
                                            if (groupJson != null && groupJson.length() > 0) {
                                                // Each inner array becomes a set, so duplicate names
                                                // in one group collapse to one.
                                                HashSet group = new HashSet();
                                                for (int k = 0; k < groupJson.length(); k++) {
                                                    String name = groupJson.optString(k);
                                                    if (!TextUtils.isEmpty(name)) {
                                                        group.add(name);
                                                    }
                                                }
                                                groups.add(group);
                                            }
                                        }
                                        paramKeys.put(key, groups);
                                    }
                                }
                            }
                        }
                        HashMap paramKeyValues = new HashMap();
                        // Each object in the list becomes a map of its non-empty keys to their
                        // values, and the list keeps the order of the array.
                        JSONObject paramKeyValuesJson = sampling.optJSONObject("param_key_values");
                        if (paramKeyValuesJson != null) {
                            Iterator<String> keys = paramKeyValuesJson.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (!TextUtils.isEmpty(key)) {
                                    JSONArray valuesJson = paramKeyValuesJson.optJSONArray(key);
                                    if (valuesJson != null && valuesJson.length() > 0) {
                                        ArrayList valueMaps = new ArrayList();
                                        for (int j = 0; j < valuesJson.length(); j++) {
                                            JSONObject valueJson = valuesJson.optJSONObject(j);
                                            if (valueJson != null) {
                                                HashMap valueMap = new HashMap();
                                                Iterator<String> valueKeys = valueJson.keys();
                                                while (valueKeys.hasNext()) {
                                                    String valueKey = valueKeys.next();
                                                    if (!TextUtils.isEmpty(valueKey)) {
                                                        Object opt = valueJson.opt(valueKey);
                                                        if (opt != null) {
                                                            valueMap.put(valueKey, opt);
                                                        }
                                                    }
                                                }
                                                valueMaps.add(valueMap);
                                            }
                                        }
                                        paramKeyValues.put(key, valueMaps);
                                    }
                                }
                            }
                        }
                        SamplingRule samplingRule = null;
                        // Method 1 builds a RandomSampler, 2 a CrcSampler and 3 a LongSampler; any
                        // other value produces no rule.
                        if (method != 1) {
                            if (method != 2) {
                                if (method == 3) {
                                    samplingRule = new LongSampler(rate, events, paramKeys, paramKeyValues);
                                }
                            } else {
                                samplingRule = new CrcSampler(rate, events, paramKeys, paramKeyValues);
                            }
                        } else {
                            samplingRule = new RandomSampler(rate, events, paramKeys, paramKeyValues);
                        }
                        if (samplingRule != null) {
                            eventSampling.rules.add(samplingRule);
                        }
                    }
                    i++;
                }
            } catch (Throwable th) {
                // One bad entry that throws stops the whole loop, but rules added before it stay
                // in the filter.
                app.analytics2.Logger2.error("parseSamplingMapFromJsonArray", th);
            }
        }
    }

    /**
     * Reads and removes an int. A missing key returns 0 without changing the object.
     */
    public static int removeInt(JSONObject jsonObject, String key) {
        try {
            if (!jsonObject.has(key)) {
                return 0;
            }
            int value = jsonObject.getInt(key);
            jsonObject.remove(key);
            return value;
        } catch (Exception throwable) {
            // When reading fails the key stays in the object and 0 is returned, which looks the
            // same as a missing key or a stored zero.
            Log2.error("JsonUtils", "removeInt", throwable);
            return 0;
        }
    }

    /**
     * A null or empty value is skipped, so any existing value under the key is kept, not cleared.
     */
    public static void putStringIfNotEmpty(JSONObject obj, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            obj.put(key, value);
        }
    }

    /**
     * Prints the throwable, its frames, its suppressed throwables and its cause chain. The
     * top-level trace shows its first 257 frames and its last 128 once it has more than 384
     * frames, and nested throwables go through printCauseChain starting at limit 128.
     */
    public static void printFullStackTrace(Throwable th, PrintWriter printWriter) {
        if (th != null) {
            // The set compares by identity, so two distinct throwables that are equal by equals()
            // are both printed, and only a reference cycle is cut short.
            Set<Throwable> seen = Collections.newSetFromMap(new IdentityHashMap<Throwable, Boolean>());
            seen.add(th);
            printWriter.println(th);
            StackTraceElement[] stackTrace = th.getStackTrace();
            // Example: 500 frames prints frames 0 to 256, then "skip 115 lines", then frames 372
            // to 499.
            boolean truncate = stackTrace.length > 384;
            int printed = 0;
            for (StackTraceElement element : stackTrace) {
                if (truncate && printed > 256) {
                    printWriter.println(CommonUtils.newBuilderWithText("\t... skip ").append(stackTrace.length - printed - 128).append(" lines").toString());
                    break;
                }
                printWriter.println("\tat " + element);
                printed++;
            }
            if (truncate) {
                for (int i = stackTrace.length - 128; i < stackTrace.length; i++) {
                    printWriter.println(CommonUtils.newBuilderWithText("\tat ").append(stackTrace[i]).toString());
                }
            }
            Throwable[] suppressed = th.getSuppressed();
            for (Throwable suppressedThrowable : suppressed) {
                // Suppressed throwables start one tab in, while the cause below starts with no
                // indent.
                printCauseChain(suppressedThrowable, printWriter, "Suppressed: ", "\t", seen, 128);
            }
            Throwable cause = th.getCause();
            if (cause != null) {
                printCauseChain(cause, printWriter, "Caused by: ", "", seen, 128);
            }
        }
    }

    /**
     * Returns the file contents, or null when the file is null, missing or fails with an
     * IOException. Other throwables are rethrown after the stream is closed.
     */
    public static byte[] readFileBytes(File file) {
        BufferedInputStream stream = null;
        if (file != null && file.exists()) {
            // The buffer size is taken from file.length(), so an empty file gives a zero-length
            // array.
            int length = (int) file.length();
            byte[] bytes = new byte[length];
            try {
                stream = new BufferedInputStream(new FileInputStream(file));
                stream.read(bytes, 0, length);
                stream.close();
                try {
                    stream.close();
                } catch (Throwable ignored) {
                }
                return bytes;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable ignored) {
                    }
                }
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable ignored) {
                    }
                }
                return null;
            } catch (Throwable th) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable ignored) {
                    }
                }
                throw th;
            }
        } else {
            return null;
        }
    }

    /**
     * Same contract as removeInt, with 0L both for a missing key and for a value that cannot be
     * read.
     */
    public static long removeLong(JSONObject jsonObject, String key) {
        try {
            if (!jsonObject.has(key)) {
                return 0L;
            }
            long value = jsonObject.getLong(key);
            jsonObject.remove(key);
            return value;
        } catch (Exception throwable) {
            Log2.error("JsonUtils", "removeLong", throwable);
            return 0L;
        }
    }

    /**
     * Returns and removes the string under key. A missing key or a failed read returns null, and
     * after a failure the key is left in place.
     */
    public static String removeString(JSONObject jsonObject, String key) {
        try {
            if (!jsonObject.has(key)) {
                return null;
            }
            String string = jsonObject.getString(key);
            jsonObject.remove(key);
            return string;
        } catch (Exception throwable) {
            Log2.error("JsonUtils", "removeString", throwable);
            return null;
        }
    }

    /**
     * Copies two levels. Top-level objects and arrays are rebuilt, but values inside them are the
     * same instances. Example: in {"a":{"b":{"c":1}}} the copy's "a" is a new object, while its
     * "b" is the original one.
     */
    public static JSONObject deepCopyJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Iterator<String> keys = jsonObject.keys();
        if (keys == null) {
            return null;
        }
        try {
            JSONObject copy = new JSONObject();
            while (keys.hasNext()) {
                String next = keys.next();
                Object opt = jsonObject.opt(next);
                // A nested object is copied one level down; if its key iterator is null the key is
                // left out of the copy.
                if (opt instanceof JSONObject) {
                    JSONObject nested = (JSONObject) opt;
                    if (nested == null) {
                        nested = null;
                    } else {
                        Iterator<String> nestedKeys = nested.keys();
                        if (nestedKeys == null) {
                            nested = null;
                        } else {
                            try {
                                JSONObject nestedCopy = new JSONObject();
                                while (nestedKeys.hasNext()) {
                                    String nestedKey = nestedKeys.next();
                                    nestedCopy.put(nestedKey, nested.opt(nestedKey));
                                }
                                nested = nestedCopy;
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    if (nested != null) {
                        copy.put(next, nested);
                    }
                } else if (opt instanceof JSONArray) {
                    // Arrays are rebuilt element by element in order, but the elements themselves
                    // are put as they are.
                    JSONArray array = (JSONArray) opt;
                    JSONArray arrayCopy = new JSONArray();
                    for (int i = 0; i < array.length(); i++) {
                        arrayCopy.put(array.get(i));
                    }
                    copy.put(next, arrayCopy);
                } else {
                    copy.put(next, opt);
                }
            }
            return copy;
        } catch (Exception e) {
            // On failure the original object itself is returned, so callers that change the result
            // may also change the source.
            return jsonObject;
        }
    }

    /**
     * Presets the cached flag, so later checkMainProcess calls return it without any process-name
     * lookup.
     */
    public static void setMainProcess(boolean mainProcess) {
        isMainProcess = mainProcess;
    }

    /**
     * Mode 2 is always enabled and mode 1 only while BackgroundStateTracker reports the app in the
     * background. Any other mode, such as 0, gives false.
     */
    public static boolean isEnabledMode(int mode) {
        return mode == 2 || (mode == 1 && BackgroundStateTracker.Holder.INSTANCE.isBackground());
    }

    /**
     * Keeps only the low 8 bits of each char, so only ASCII and Latin-1 text converts one-to-one.
     * Example: "ab" gives {0x61, 0x62}. This is how aesDecrypt turns hex key and IV text into
     * bytes.
     */
    public static byte[] stringToBytes(String str) {
        int length = str.length();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) str.charAt(i);
        }
        return bytes;
    }

    /**
     * Returns a new object filled from data by JsonUtils.mergeJson, or null for null input. If
     * "oaid" holds an object with a non-empty "id", that string replaces it. Example:
     * {"oaid":{"id":"x"}} becomes {"oaid":"x"}.
     */
    public static JSONObject copyWithOaid(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject copy = new JSONObject();
        JsonUtils.mergeJson(copy, data);
        try {
            // Any other form of "oaid", such as a plain string or an object with no usable id, is
            // left as copied.
            JSONObject oaidObject = copy.optJSONObject("oaid");
            if (oaidObject != null) {
                String oaid = oaidObject.optString("id", null);
                if (!TextUtils.isEmpty(oaid)) {
                    copy.put("oaid", oaid);
                }
            }
        } catch (Exception th) {
            app.analytics2.Logger2.debug("U SHALL NOT PASS!", th);
        }
        return copy;
    }

    /**
     * With Analytics.sendEnabled the UTF-8 bytes are gzipped and then encrypted; without it the
     * raw UTF-8 bytes are returned unchanged. When report is true, failures are sent as pack
     * events with a code for a null string, a compression failure or an encryption failure.
     */
    public static byte[] compressAndEncrypt(String str, boolean report) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(8192);
        ConfigProvider encryptor = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            // The same flag decides both compression here and encryption below, so output is
            // either gzipped and encrypted or neither.
            if (Analytics.sendEnabled) {
                gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gzipOutputStream.write(str.getBytes("UTF-8"));
            } else {
                byteArrayOutputStream.write(str.getBytes("UTF-8"));
            }
        } catch (Throwable th) {
            try {
                if (report) {
                    // A null str fails in getBytes and is reported as f_to_bytes_null; other write
                    // failures are reported as f_to_bytes_compress.
                    EventLogger.send(EventType.pack, str == null ? ErrorCodes.f_to_bytes_null : ErrorCodes.f_to_bytes_compress);
                }
                app.analytics2.Logger2.debug("U SHALL NOT PASS!", th);
            } catch (Throwable th2) {
                if (gzipOutputStream != null) {
                    try {
                        gzipOutputStream.close();
                    } catch (IOException th3) {
                        app.analytics2.Logger2.debug("U SHALL NOT PASS!", th3);
                    }
                }
                throw th2;
            }
        }
        // Closing the gzip stream writes the gzip trailer, so it must run before toByteArray for
        // the compressed bytes to be complete.
        if (gzipOutputStream != null) {
            try {
                gzipOutputStream.close();
            } catch (IOException th) {
                app.analytics2.Logger2.debug("U SHALL NOT PASS!", th);
            }
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        if (Analytics.sendEnabled) {
            // With sending enabled, Analytics.primaryCore and its encryptor must both be set,
            // otherwise this throws NullPointerException.
            Objects.requireNonNull(Analytics.primaryCore != null ? Analytics.primaryCore.encryptor : encryptor);
            byteArray = EncryptorUtil.encrypt(byteArray, byteArray.length);
            // A null result from EncryptorUtil.encrypt is reported when report is true and then
            // returned as is.
            if (report && byteArray == null) {
                EventLogger.send(EventType.pack, ErrorCodes.f_to_bytes_encrypt);
            }
        }
        return byteArray;
    }

    /**
     * Copies non-empty device_id, bd_did, install_id and ssid from installConfig's preferences
     * into configProvider's preferences. A non-empty source value overwrites the target's value.
     * The dr_install_migrate flag makes this run only once.
     */
    public static void migrateInstallIds(Context context, ConfigProvider configProvider, InstallConfig installConfig) {
        SharedPreferences migratePreferences = PreferenceHelper.getPreferences(context);
        SharedPreferences targetPreferences = configProvider.getPreferences(context);
        // The flag lives in PreferenceHelper's preferences, not in the target ones, so clearing
        // the target does not rerun the migration.
        if (migratePreferences.getBoolean("dr_install_migrate", false)) {
            return;
        }
        SharedPreferences sharedPreferences = installConfig.getSharedPreferences();
        String deviceId = sharedPreferences.getString("device_id", null);
        String bdDid = sharedPreferences.getString("bd_did", null);
        String installId = sharedPreferences.getString("install_id", null);
        String ssid = sharedPreferences.getString("ssid", null);
        boolean changed = false;
        SharedPreferences.Editor edit = targetPreferences.edit();
        // Empty source values are skipped, so an existing target value is never cleared.
        if (!TextUtils.isEmpty(deviceId)) {
            edit.putString("device_id", deviceId);
            changed = true;
        }
        if (!TextUtils.isEmpty(bdDid)) {
            edit.putString("bd_did", bdDid);
            changed = true;
        }
        if (!TextUtils.isEmpty(installId)) {
            edit.putString("install_id", installId);
            changed = true;
        }
        if (!TextUtils.isEmpty(ssid)) {
            edit.putString("ssid", ssid);
            changed = true;
        }
        if (changed) {
            edit.apply();
        }
        // The flag is set even when nothing was copied, so a later call never migrates values that
        // appear afterwards.
        CommonUtils.putBooleanPref(migratePreferences, "dr_install_migrate", true);
    }

    /**
     * Removes only the keys present in sp, and calls apply, which writes asynchronously, only when
     * at least one was removed.
     */
    public static void removePrefKeys(SharedPreferences sp, String[] keys) {
        SharedPreferences.Editor edit = sp.edit();
        boolean changed = false;
        for (String key : keys) {
            if (sp.contains(key)) {
                edit.remove(key);
                changed = true;
            }
        }
        if (changed) {
            edit.apply();
        }
    }

    /**
     * Returns "" when the scheduling config is missing or device info is not allowed. When
     * mockL0Params is 1 and canMockL0Data() is true, the configured mock value is returned.
     * Otherwise the result is the OAID from the wrapped FlavorParams or, when deviceInfoSwitch is
     * set, PrivacyProxy's "OAID" value.
     */
    public static String getOaid(com.bytedance.knot.base.Context context) {
        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
        if (schedulingConfig == null || !schedulingConfig.allowDeviceInfo) {
            return "";
        }
        // The mock value is used only when both conditions hold; failing either one leads to a
        // real lookup.
        if (schedulingConfig.mockL0Params != 1 || !schedulingConfig.canMockL0Data()) {
            String deviceOaid = ((FlavorParams) context.targetObject).getDeviceOaid();
            // getDeviceOaid has already run by this point, even when the PrivacyProxy value is the
            // one returned.
            if (schedulingConfig.deviceInfoSwitch) {
                return PrivacyProxy.deviceInfo().getStringValue("OAID", null);
            }
            return deviceOaid;
        }
        return schedulingConfig.mockOaidValue;
    }
}

/*
 * Static helpers for HTTP requests, query strings, WebSocket channel setup, file cleanup and
 * sizing, JSON reading, device and network probes, and analytics reporting. Most methods are
 * stateless and swallow their own exceptions, returning a fallback such as null, 0, false, an
 * empty array or a default enum. The shared state is a set of static fields. The OAID stage
 * timestamps and loadStartTs are read by the reporting methods, the two volatile channel
 * singletons are built lazily by double-checked locking, and cachedValue is filled on first use.
 * Both synchronous requests convert extra headers with buildHeaderList, read the body with
 * readStreamBytes and release the stream with closeQuietly.
 */
package app.network.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Pair;
import android.view.Display;

import com.bytedance.bdauditsdkbase.NetworkTypeHelper;
import com.bytedance.bdauditsdkbase.PermissionUtil;
import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.bdturing.melveren.INetworkApi;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.privacy.proxy.PrivacyProxy;
import com.ss.android.common.lib.AppLogNewUtils;

import app.util.CommonUtils;
import com.ss.android.common.applog.AppLog;
import analytics.sdk.Analytics;
import app.header.HeaderCallbackAdapter;
import app.turing.AccountProvider;
import app.common.StringUtils;
import app.reflect.MethodUtils;
import app.sdk.base.infra.core.codec.ByteEncoder;
import com.bytedance.common.utility.Logger;
import app.sdk.common.utility.UrlUtils;
import app.ws.registry.ChannelManager;
import app.ws.registry.ChannelRegistry;
import app.ws.registry.EmptyAppRegistry;
import app.ws.registry.EmptyMessageHandler;
import app.ws.registry.FrontierSettingObserver;
import account.request.NetworkType2;
import app.ws.registry.NoopChannelSwitch;
import app.ws.registry.ServiceChannelDispatcher;
import app.ws.registry.WsAppStore;
import app.ws.registry.WsChannelBroadcaster;
import net.jalvovia.client.ApiResponse;
import net.jalvovia.client.LoadCompleteCallback;
import net.jalvovia.client.body.ResponseBody;
import app.net.model.Header2;
import sytetia.InstallConfig;
import sytetia.Logger2;
import j.g.j0.util.PushLog;
import net.syvolio.NetworkInterceptors;
import app.verify.dialog.VerifyConfig;
import app.verify.dialog.VerifyManager;
import app.net.http.ByteArrayBody;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {
    /**
     * Start time in epoch milliseconds for a WebView load; reportWebviewLoad subtracts it from the
     * current time, so it must be set when loading begins.
     */
    public static long loadStartTs;

    /**
     * Timestamps of successive OAID loading stages. reportDidFetchResult reports the gap between
     * each consecutive pair, so they must be set in stage order; an unset field stays 0 and skews
     * the differences.
     */
    public static long oaidStartTs;
    public static long oaidThreadSwitchTs;
    public static long oaidFileLoadTs;
    public static long oaidSysCallTs;
    public static long oaidRealtimeWaitStartTs;
    public static long oaidSaveTs;
    public static long oaidWaitEndTs;

    /**
     * Filled lazily by getCachedValue and reused afterwards.
     */
    public static String cachedValue;

    /**
     * Built once by getWsChannel; volatile so the double-checked read outside the lock sees a
     * fully published instance.
     */
    public static volatile ChannelManager wsChannelInstance;

    /**
     * Built once by getWsChannelAlt under the same lock and with the same volatile publishing as
     * wsChannelInstance.
     */
    public static volatile ChannelManager wsChannelInstanceAlt;

    /**
     * Null-tolerant close that catches only IOException; closeSilently below catches every
     * Exception instead.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Adds an x-tt-request-tag header of the form "n=<0|1>;t=0". n is 0 only for a path containing
     * "vc/setting" when the "inited" flag in the bd_turning_settings_init preferences is already
     * true; any other path gives "n=1;t=0". A malformed URL throws inside the try, so no header is
     * added at all.
     */
    public static void addRequestTagHeader(Context context, String requestUrl, Map<String, String> extraHeaders) {
        try {
            boolean isFirstRequest;
            URL url = new URL(requestUrl);
            if (TextUtils.isEmpty(url.getPath())) {
                isFirstRequest = true;
            } else if (url.getPath().contains("vc/setting")) {
                SharedPreferences settingsPrefs = context.getSharedPreferences("bd_turning_settings_init", Context.MODE_PRIVATE);
                isFirstRequest = !settingsPrefs.getBoolean("inited", false);
            } else {
                isFirstRequest = true;
            }
            // Produces "n=1;" or "n=0;"; the "t=0" part is appended when the header is put.
            String requestTag = new StringBuilder().append("n=").append(isFirstRequest ? 1 : 0).append(";").toString();

            extraHeaders.put("x-tt-request-tag", requestTag + "t=0");
        } catch (Exception ignored) {
        }
    }

    /**
     * Converts the int and delegates to appendParam, so the result also starts with "&", e.g. key
     * "page", 3 gives "&page=3".
     */
    public static final StringBuilder appendIntParam(StringBuilder sb, String key, int value) {
        appendParam(sb, key, String.valueOf(value));
        return sb;
    }

    public static final StringBuilder buildUrlWithParams(String url, JSONObject params) {
        StringBuilder sb = new StringBuilder(url);
        if (kotlin.text.StringsKt.indexOf(url, '?', 0, false) < 0) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        List arrayList = new ArrayList();
        Iterator keys = params.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = null;
            try {
                // getString throws for a missing or null value; the pair is still added with a
                // null value.
                value = params.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            arrayList.add(new Pair(key, value));
        }
        return sb.append(UrlUtils.format(arrayList, "UTF-8"));
    }

    /**
     * Always writes a leading "&", even for the first parameter, so callers must start from a URL
     * that already has a query. A null value appends nothing. URLEncoder form-encodes the value,
     * e.g. "a b" becomes "a+b".
     */
    public static final StringBuilder appendParam(StringBuilder sb, String key, String value) {
        if (value != null) {
            try {
                sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(URLEncoder.encode(value, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb;
    }

    /**
     * Decodes Base64 with flag 2 (NO_WRAP) and builds the string with the platform default
     * charset. Any failure, including a null text, yields "".
     */
    public static String base64Decode(String text) {
        try {
            return new String(Base64.decode(text.getBytes("UTF-8"), 2));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Below Android M permissions are granted at install, so the result is true without a check.
     * On newer versions 0 is PERMISSION_GRANTED; an exception from the check counts as not
     * granted.
     */
    public static boolean hasPhoneStatePermission(Context context) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
                granted = false;
            }
            return granted;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null when code is usable as a WebSocket close code, otherwise an error message.
     * Codes outside [1000,5000) fail the range check, e.g. 999 or 5000. Codes 1004 to 1006 and
     * 1012 to 2999 are reserved. So 1000 and 3000 pass, 1005 and 2999 are reserved.
     */
    public static String validateCloseCode(int code) {
        if (code < 1000 || code >= 5000) {
            return CommonUtils.concatInt("Code must be in range [1000,5000): ", code);
        }

        if ((code < 1004 || code > 1006) &&
                (code < 1012 || code > 2999)) {
            return null;
        }

        return CommonUtils.concatIntStr("Code ", code, " is reserved and may not be used.");
    }

    /**
     * Same key iteration and encoding as buildUrlWithParams, but returns only the encoded pairs
     * with no URL and no leading separator.
     */
    public static final StringBuilder buildQueryString(JSONObject params) {
        StringBuilder sb = new StringBuilder();
        ArrayList arrayList = new ArrayList();
        Iterator keys = params.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = null;
            try {
                value = params.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            arrayList.add(new Pair(key, value));
        }
        return sb.append(UrlUtils.format(arrayList, "UTF-8"));
    }

    /**
     * Each call starts a new "wschannel" handler thread, so callers go through getWsChannel to
     * build only one. The broadcaster and the ChannelManager share one ChannelRegistry, and the
     * manager is stored back into broadcaster.messageSink, so each holds the other.
     */
    public static ChannelManager createWsChannel(Context context) {
        HandlerThread startHandlerThread = CommonUtils.startHandlerThread("wschannel");
        ChannelRegistry channelRegistry = new ChannelRegistry();
        WsChannelBroadcaster broadcaster = new WsChannelBroadcaster(context, channelRegistry);
        NoopChannelSwitch noopChannelSwitch = new NoopChannelSwitch();
        broadcaster.messageSink = new ChannelManager(context, startHandlerThread.getLooper(), new EmptyAppRegistry(), channelRegistry, broadcaster, noopChannelSwitch);
        return broadcaster.messageSink;
    }

    /**
     * Decrypts Base64 (flag 0, DEFAULT) DES ciphertext and decodes the plaintext as UTF-8. Mode 2
     * is Cipher.DECRYPT_MODE. DESKeySpec takes the first 8 bytes of the key's default-charset
     * encoding and throws if there are fewer than 8. Every failure propagates to the caller.
     */
    public static String desDecrypt(byte[] encoded, String key) throws Exception {
        byte[] encrypted = Base64.decode(encoded, 0);
        SecureRandom secureRandom = new SecureRandom();
        byte[] keyBytes = key.getBytes();
        DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
        Cipher instance = Cipher.getInstance("DES");
        instance.init(2, SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec), secureRandom);
        return new String(instance.doFinal(encrypted), "UTF-8");
    }

    /**
     * Variant of createWsChannel that wires a ServiceChannelDispatcher, a WsAppStore and a
     * FrontierSettingObserver. The observer's handler runs on the same new thread as the manager.
     * The manager is stored into the dispatcher's callbacks field, and getWsChannelAlt keeps this
     * to one instance.
     */
    public static ChannelManager createWsChannelAlt(Context context) {
        HandlerThread startHandlerThread = CommonUtils.startHandlerThread("wschannel");
        ChannelRegistry channelRegistry = new ChannelRegistry();
        ServiceChannelDispatcher serviceChannelDispatcher = new ServiceChannelDispatcher(context, channelRegistry);
        FrontierSettingObserver frontierSettingObserver = new FrontierSettingObserver(context, new WeakHandler(startHandlerThread.getLooper(), new EmptyMessageHandler()));
        serviceChannelDispatcher.callbacks = new ChannelManager(context, startHandlerThread.getLooper(), new WsAppStore(context), channelRegistry, serviceChannelDispatcher, frontierSettingObserver);
        return serviceChannelDispatcher.callbacks;
    }

    /**
     * Empties a directory depth-first but keeps the directory itself. A missing path or a plain
     * file is left untouched. Subdirectories are emptied before their own delete, because
     * File.delete fails on a non-empty directory.
     */
    public static void deleteDirectoryContents(File file) {
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    if (child.isDirectory()) {
                        deleteDirectoryContents(child);
                        child.delete();
                    } else if (child.isFile()) {
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * Unlike deleteDirectoryContents, this also deletes the starting directory (or file) once its
     * children are gone.
     */
    public static void deleteRecursively(String path) {
        File file = new File(path);
        if (!file.exists()) return;

        if (file.isFile()) {
            file.delete();
            return;
        }

        String[] files = file.list();
        if (files == null) return;

        for (String childName : files) {
            if (childName == null) continue;
            // Adds a separator only when the path lacks a trailing one: "/a/b" with "c" and
            // "/a/b/" with "c" both give "/a/b/c".
            String childPath = path.endsWith(File.separator) ? CommonUtils.concatStrings(path, childName) : CommonUtils.concatThree(path, File.separator, childName);

            File child = new File(childPath);
            if (child.isFile()) {
                child.delete();
            }

            if (child.isDirectory()) {
                deleteRecursively(childPath);
            }
        }
        file.delete();
    }

    // XORs the UTF-8 bytes with 5 and encodes the result; returns the input unchanged on failure.
    public static String xorObfuscate(String text) {
        try {
            // Empty or null input returns null rather than an empty string.
            if (TextUtils.isEmpty(text)) {
                text = null;
            } else {
                byte[] bytes = text.getBytes("UTF-8");
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (bytes[i] ^ 5);
                }
                text = ByteEncoder.encode(bytes, 0, bytes.length);
            }
        } catch (Exception ignored) {
        }
        return text;
    }

    /**
     * Formats the seven fields that isSameProcessErrorState compares into a framed multi-line text
     * block. Null fields print as "null" through StringBuilder.append.
     */
    public static String formatProcessErrorInfo(ActivityManager.ProcessErrorStateInfo processErrorStateInfo) {
        StringBuilder append = CommonUtils.newBuilderWithText("|------------- processErrorStateInfo--------------|\ncondition: ").append(processErrorStateInfo.condition).append("\nprocessName: ")
                .append(processErrorStateInfo.processName)
                .append("\npid: ")
                .append(processErrorStateInfo.pid)
                .append("\nuid: ")
                .append(processErrorStateInfo.uid).append("\ntag: ").append(processErrorStateInfo.tag).append("\nshortMsg : ").append(processErrorStateInfo.shortMsg).append("\nlongMsg : ");
        return CommonUtils.appendTwoStrings(append, processErrorStateInfo.longMsg, "\n-----------------------end----------------------------");
    }

    /**
     * True when both values are empty according to StringUtils.isEmpty, or when first is non-null
     * and equal to second. A null first with a non-empty second is false.
     */
    public static boolean equalsOrBothEmpty(String first, String second) {
        return (StringUtils.isEmpty(first) && StringUtils.isEmpty(second)) || (first != null && first.equals(second));
    }

    /**
     * Returns 0 for an empty path, a missing path or something that is neither a file nor a
     * directory. Otherwise it sums recursively through getDirSize or measures with getFileSize.
     */
    public static long getFileOrDirSize(String path) {
        if (TextUtils.isEmpty(path)) return 0L;
        File file = new File(path);
        if (!file.exists()) return 0L;
        return file.isDirectory() ? getDirSize(file) : file.isFile() ? getFileSize(file) : 0L;
    }

    /**
     * Synchronous POST of the raw body over the session cached for this URL. Only status 200
     * returns the body bytes. Any other status or any exception gives an empty array, so callers
     * cannot tell an empty body from a failure.
     */
    public static byte[] postSync(String url, Map map, byte[] body, Map extraHeaders) {
        List<Header2> headerList = buildHeaderList(extraHeaders);
        LoadCompleteCallback<ResponseBody> doPost = NetworkInterceptors.getCachedSession(url).create(INetworkApi.class).doPost(url, null, new ByteArrayBody(body), headerList);
        try {
            ApiResponse execute = doPost.execute();
            if (execute.rawResponse.code == 200) {
                InputStream in = ((ResponseBody) execute.body).in();
                try {
                    return readStreamBytes(in);
                } finally {
                    closeQuietly(in);
                }
            }
        } catch (Exception ignored) {
        }
        return new byte[0];
    }

    /**
     * GET counterpart of postSync, with the same 200-only result and the same empty-array
     * fallback. The stream from a 200 response is closed in the finally block after it is read.
     */
    public static byte[] getSync(String url, Map map, Map extraHeaders) {
        List<Header2> headerList = buildHeaderList(extraHeaders);

        LoadCompleteCallback<ResponseBody> doGet = NetworkInterceptors.getCachedSession(url).create(INetworkApi.class).doGet(true, url, null, headerList);
        try {
            ApiResponse execute = doGet.execute();
            if (execute.rawResponse.code == 200) {
                InputStream in = ((ResponseBody) execute.body).in();
                try {
                    return readStreamBytes(in);
                } finally {
                    closeQuietly(in);
                }
            }
        } catch (Exception ignored) {
        }
        return new byte[0];
    }

    /**
     * Decodes the constant on the first call, and again whenever the cache holds an empty value.
     */
    public static String getCachedValue() {
        if (TextUtils.isEmpty(cachedValue)) {
            cachedValue = base64Decode("Ynl0ZWRhbmNl");
        }
        return cachedValue;
    }

    /**
     * Maps the display rotation constants to 2 for 0 or 180 degrees (0, 2) and to 1 for 90 or 270
     * degrees (1, 3). Any other value returns 0 without an event. For a non-zero result a
     * "turing_verify_sdk" event is sent. If building the JSON fails the orientation is still
     * returned, but no event is sent.
     */
    public static final int getScreenOrientation(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();
        int orientation = rotation != 0 ? rotation != 1 ? rotation != 2 ? rotation != 3 ? 0 : 1 : 2 : 1 : 2;
        if (orientation == 0) {
            return 0;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("result", orientation);
            json.put("key", "orientation");
        } catch (JSONException e) {
            e.printStackTrace();
            return orientation;
        }
        sendTuringEvent("turing_verify_sdk", json);
        return orientation;
    }

    /**
     * Sums file sizes beneath file recursively. A null listing, from an unreadable directory or an
     * I/O error, counts as 0.
     */
    public static long getDirSize(File file) {
        boolean isDir = false;
        if (!file.exists()) {
            isDir = file.isDirectory();
        } else {
            isDir = true;
        }

        long size = 0;
        if (isDir) {
            File[] listFiles = file.listFiles();
            if (listFiles == null) {
                return 0;
            }
            for (File child : listFiles) {
                if (child.isDirectory()) {
                    size += getDirSize(child);
                } else if (child.isFile()) {
                    size += getFileSize(child);
                }
            }
        }
        return size;
    }

    /**
     * The size comes from FileInputStream.available() on a fresh stream, so it is limited to the
     * int range. Open or read errors leave it at 0, and the stream is always closed in finally.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (!file.exists()) {
            return 0;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            size = fileInputStream.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Classifies the active network. No network or an unavailable one gives NONE, and Wi-Fi gives
     * WIFI. Cellular types 3, 5, 6, 8, 9, 10, 12, 14 and 15 are the TelephonyManager UMTS, EVDO,
     * HSxPA and eHRPD codes and give MOBILE_3G, 13 (LTE) gives MOBILE_4G, and every other case
     * gives MOBILE. Any Throwable also yields MOBILE.
     */
    public static NetworkType2 getNetworkConnectionType(Context context) {
        NetworkType2 networkType = NetworkType2.MOBILE;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                return NetworkType2.NONE;
            }

            if (ConnectivityManager.TYPE_WIFI == activeNetworkInfo.getType()) {
                return NetworkType2.WIFI;
            }
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                if (telephonyManager == null) {
                    return NetworkType2.MOBILE;
                }
                // The knot Context wraps the TelephonyManager as its targetObject, which
                // getTelephonyNetworkType reads back.
                int telephonyNetworkType = getTelephonyNetworkType(com.bytedance.knot.base.Context.createInstance(telephonyManager, null, "com/bytedance/common/wschannel/server/NetworkUtils", "getNetworkType", ""));
                if (telephonyNetworkType != 3 && telephonyNetworkType != 5 && telephonyNetworkType != 6 && telephonyNetworkType != 8 && telephonyNetworkType != 9 && telephonyNetworkType != 10 && telephonyNetworkType != 12 && telephonyNetworkType != 14 && telephonyNetworkType != 15) {
                    // Queries the network type a second time for the LTE check. Anything other
                    // than 13 falls back to the MOBILE default.
                    return getTelephonyNetworkType(com.bytedance.knot.base.Context.createInstance(telephonyManager, null, "com/bytedance/common/wschannel/server/NetworkUtils", "getNetworkType", "")) == 13 ? NetworkType2.MOBILE_4G : networkType;
                }
                return NetworkType2.MOBILE_3G;
            }
            // Connected networks that are neither Wi-Fi nor cellular, such as Ethernet, also
            // report MOBILE.
            return networkType;
        } catch (Throwable ignored) {
            return NetworkType2.MOBILE;
        }
    }

    @SuppressLint({"HardwareIds"})
    public static String getAndroidId(Context context) {

        try {
            ContentResolver contentResolver = context.getContentResolver();
            com.bytedance.knot.base.Context.createInstance(null, null, "com/bytedance/sytetia/util/HardwareUtils", "getSecureAndroidId", "");
            String value = getSecureSettingString(contentResolver, "android_id");
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats the metrics as "width*height" in pixels, e.g. "1080*2340". A null activity gives
     * null.
     */
    public static final String getScreenSize(Activity activity) {
        if (activity == null) {
            return null;
        }

        Resources resources = activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    /**
     * Reads until end of stream in 1 KB chunks and returns every byte read. The stream is not
     * closed here; the callers close it.
     */
    public static byte[] readStreamBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return byteArrayOutputStream.toByteArray();
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
    }

    /**
     * Double-checked lazy singleton for createWsChannel. It locks on ChannelManager.class, the
     * same monitor that getWsChannelAlt uses.
     */
    public static ChannelManager getWsChannel(Context context) {
        if (wsChannelInstance == null) {
            synchronized (ChannelManager.class) {
                if (wsChannelInstance == null) {
                    wsChannelInstance = createWsChannel(context);
                }
            }
        }
        return wsChannelInstance;
    }


    /**
     * Parses the value through its string form. optString gives "" for a missing key, which fails
     * to parse and returns 0. "42" or the number 42 gives 42, while "4.2" also gives 0.
     */
    static public long optLong(JSONObject paramJSONObject, String paramString) {
        long l = 0L;
        String str = paramJSONObject.optString(paramString);
        try {
            l = Long.valueOf(str).longValue();
            long l1 = l;
            return l1;
        } catch (NumberFormatException localNumberFormatException) {
            localNumberFormatException.printStackTrace();
        }
        return 0L;
    }


    public static <T> boolean isEmptyCollection(Collection<T> paramCollection) {
        return paramCollection == null || paramCollection.isEmpty();
    }

    public static ChannelManager getWsChannelAlt(Context context) {
        if (wsChannelInstanceAlt == null) {
            synchronized (ChannelManager.class) {
                if (wsChannelInstanceAlt == null) {
                    wsChannelInstanceAlt = createWsChannelAlt(context);
                }
            }
        }
        return wsChannelInstanceAlt;
    }


    /**
     * Finds the method with MethodUtils and forces it accessible. The first vararg, if any, is the
     * receiver; with no varargs the method is invoked statically with a null target. An empty
     * name, a method that is not found, or any Throwable, which is logged, gives null.
     */
    public static Object invokeMethod(Class<?> paramClass, String paramString, Class<?>[] paramArrayOfClass, Object[] paramArrayOfObject, Object... paramVarArgs) {
        Object localObject = null;
        if (StringUtils.isEmpty(paramString)) {
            return localObject;
        }
        try {
            Method localMethod = MethodUtils.findMethod(paramClass, paramString, paramArrayOfClass);
            if (localMethod != null) {
                localMethod.setAccessible(true);
                if (paramVarArgs.length > 0) {
                    localObject = localMethod.invoke(paramVarArgs[0], paramArrayOfObject);
                } else {
                    localObject = localMethod.invoke(null, paramArrayOfObject);
                }
            }
            return localObject;
        } catch (Throwable localThrowable) {
            StringBuilder localStringBuilder = CommonUtils.newBuilderWithText("exception in invokeMethod, pkg : ");
            localStringBuilder.append(paramClass.getName()).append(", function : ").append(paramString).append(", ").append(localThrowable.toString());
            Logger.d("ReflectUtils", localStringBuilder.toString());
        }
        return localObject;
    }


    static public boolean isEmptyString(String paramString) {
        return StringUtils.isEmpty(paramString);
    }

    public static <T> boolean isEmptyList(List<T> paramList) {
        return paramList == null || paramList.size() == 0;
    }

    /**
     * True only when an active network exists and reports itself available. A failed service
     * lookup gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                available = true;
            }
        } catch (Exception ignored) {
        }
        return available;
    }

    /**
     * Reports the outcome of a device-id fetch. Success means the response has a non-empty
     * device_id_str. The event also records whether install_id and device_id were empty in the
     * request, the OAID parsed from the request, and the durations between consecutive OAID stage
     * timestamps. Example: start 100 and thread switch 130 give oaid_thread_switch_ts 30.
     */
    public static void reportDidFetchResult(InstallConfig installConfig, JSONObject requestParams, JSONObject response) {
        JSONObject json = new JSONObject();
        boolean didSuccess = !(response == null || TextUtils.isEmpty(response.optString("device_id_str")));
        JSONObject oaidJson = requestParams.optJSONObject("oaid");
        OaidInfo oaidInfo = oaidJson != null ? OaidInfo.parse(oaidJson.toString()) : null;
        boolean emptyIid = TextUtils.isEmpty(requestParams.optString("install_id"));
        boolean emptyDid = TextUtils.isEmpty(requestParams.optString("device_id"));
        try {
            json.put("reqeust_did_success", didSuccess);
            json.put("empty_iid", emptyIid);
            json.put("empty_did", emptyDid);
            json.put("dr_oaid", oaidInfo == null ? null : oaidInfo.oaid);
            json.put("oaid_thread_switch_ts", oaidThreadSwitchTs - oaidStartTs);
            json.put("oaid_file_load_ts", oaidFileLoadTs - oaidThreadSwitchTs);
            json.put("oaid_sys_call_ts", oaidSysCallTs - oaidFileLoadTs);
            json.put("oaid_save_ts", oaidSaveTs - oaidSysCallTs);
            json.put("dr_wait_oaid_realtime", oaidWaitEndTs - oaidRealtimeWaitStartTs);
            // Both wait fields are computed from the same pair of timestamps, so they always hold
            // the same value.
            json.put("dr_wait_oaid_estimate_time", oaidWaitEndTs - oaidRealtimeWaitStartTs);
            json.put("support_oaid", requestParams.optBoolean("oaid_may_support"));
            OaidImpl oaidImpl = AppLogListener.getInstance(installConfig.context).impl;
            json.put("oaid_impl", oaidImpl == null ? null : oaidImpl.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Throws NullPointerException when monitor is null, and the event is then not sent.
        Objects.requireNonNull((HeaderCallbackAdapter) installConfig.monitor);
        Analytics.sendEventInit("did_fetch_result", json);

        Logger2.debug("did_fetch_result, " + json);
    }

    /**
     * Applies the same check as isNetworkAvailable: an active network that reports itself
     * available.
     */
    public static boolean isNetworkActive(Context context) {
        boolean active = false;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                active = true;
            }
        } catch (Exception ignored) {
        }
        return active;
    }

    /**
     * Mutates params in place before sending. params_for_special is always added, and sdk_version
     * and host_app_id are added only when a VerifyConfig exists. A null eventReporter makes
     * requireNonNull throw, which the catch absorbs, so the event is then skipped. A null params
     * is handled the same way.
     */
    public static void sendTuringEvent(String event, JSONObject params) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        try {
            VerifyConfig verifyConfig = VerifyManager.VerifyManagerHolder.instance.config;
            params.put("params_for_special", "turing");
            if (verifyConfig != null) {
                params.put("sdk_version", "2.2.1.cn");
                params.put("host_app_id", verifyConfig.appId);
                Objects.requireNonNull((AccountProvider) verifyConfig.eventReporter);
            }

            AppLogNewUtils.onEventV3(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an AppLog event under category "event_v3" with _event_v3 set to 1 and the bundle
     * entries copied in. If copying fails partway, for example on a null bundle, the event still
     * goes out with the entries copied so far.
     */
    public static void sendEventV3(Context context, String eventName, Bundle eventProps) {
        try {
            if (!StringUtils.isEmpty(eventName)) {
                JSONObject localJSONObject = new JSONObject();
                try {
                    localJSONObject.put("_event_v3", 1);
                    Iterator localIterator = eventProps.keySet().iterator();
                    while (localIterator.hasNext()) {
                        String str = (String) localIterator.next();
                        localJSONObject.put(str, eventProps.get(str));
                    }
                } catch (Throwable ignored) {
                }
                AppLog.onEvent(context, "event_v3", eventName, null, 0L, 0L, localJSONObject);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * A JSON null is consumed and returns 0. An IOException also returns 0, while a value that
     * cannot be read as a long rethrows a fresh NumberFormatException without the original
     * message.
     */
    public static Long readLong(JsonReader reader) {
        try {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                return reader.nextLong();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            throw new NumberFormatException();
        }
        return 0L;
    }


    /**
     * Compares the seven reported fields as strings, so two null fields match each other as
     * "null". Numeric pid and uid compare by their decimal text.
     */
    public static boolean isSameProcessErrorState(ActivityManager.ProcessErrorStateInfo processErrorStateInfo, ActivityManager.ProcessErrorStateInfo otherErrorStateInfo) {
        return String.valueOf(processErrorStateInfo.condition).equals(String.valueOf(otherErrorStateInfo.condition)) && String.valueOf(processErrorStateInfo.processName).equals(String.valueOf(otherErrorStateInfo.processName)) && String.valueOf(processErrorStateInfo.pid).equals(String.valueOf(otherErrorStateInfo.pid)) && String.valueOf(processErrorStateInfo.uid).equals(String.valueOf(otherErrorStateInfo.uid)) && String.valueOf(processErrorStateInfo.tag).equals(String.valueOf(otherErrorStateInfo.tag)) && String.valueOf(processErrorStateInfo.shortMsg).equals(String.valueOf(otherErrorStateInfo.shortMsg)) && String.valueOf(processErrorStateInfo.longMsg).equals(String.valueOf(otherErrorStateInfo.longMsg));
    }

    /**
     * Skips empty keys. With org.json, putting a null value removes an existing mapping for the
     * key instead of storing a null.
     */
    public static void putJsonSafe(JSONObject content, String key, Object value) {
        if (!StringUtils.isEmpty(key)) {
            try {
                content.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * JSON null gives false. A string is parsed case-insensitively, so "TRUE" gives true and "yes"
     * gives false. An IOException also gives false.
     */
    public static Boolean readBoolean(JsonReader reader) {
        Boolean result = false;
        try {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else if (reader.peek() == JsonToken.STRING) {
                result = Boolean.parseBoolean(reader.nextString());
            } else {
                result = reader.nextBoolean();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads an optionally gzipped stream into a growing buffer. The full backing array is
     * returned, not a trimmed copy, and the valid length goes to respLenCache[0]. Empty output or
     * exceeding maxLength returns null. The stream, including any gzip wrapper around it, is
     * always closed.
     */
    public static byte[] readLimitedBytes(boolean gzipped, int maxLength, InputStream paramInputStream, int[] respLenCache) throws IOException {
        if (maxLength <= 0) {
            // A limit of 0 or less means 5 MB. Any limit below 1 MB, including a requested 100 KB,
            // is raised to 1 MB.
            maxLength = 5 * 1024 * 1024; // 5M
        }
        if (maxLength < 1024 * 1024) {
            maxLength = 1024 * 1024;
        }
        byte[] data = new byte[8192];
        int respLen = 0;
        InputStream dataStream = paramInputStream;
        try {
            if (gzipped) {
                dataStream = new GZIPInputStream(paramInputStream);
            }
            while (true) {
                // Keeps room for a full 4096-byte read by doubling the buffer. Example: with 8192
                // bytes and respLen 4097, 4097 + 4096 > 8192, so the buffer grows to 16384.
                if (respLen + 4096 > data.length) {
                    byte[] grown = new byte[data.length * 2];
                    System.arraycopy(data, 0, grown, 0, respLen);
                    data = grown;
                }
                try {
                    int readLen = dataStream.read(data, respLen, 4096);
                    if (readLen > 0) {
                        respLen += readLen;
                        // maxLength is always positive after the adjustments above, so this checks
                        // the running total against the limit.
                        if (maxLength > 0 && respLen > maxLength) {
                            PushLog.log("NetworkUtils", "entity length did exceed given maxLength");
                            return null;
                        }
                        continue;
                    }
                } catch (EOFException e) {
                    // A truncated gzip stream is accepted once some data has been read. Without
                    // gzip, or with nothing read yet, the EOF propagates.
                    if (!gzipped || respLen <= 0) {
                        throw e;
                    }
                    PushLog.log("NetworkUtils", "ungzip got exception " + e);
                } catch (IOException e) {
                    String msg = e.getMessage();
                    // Only the gzip trailer check failures, "CRC mismatch" or "Size mismatch"
                    // after some data, are tolerated. Every other IOException is rethrown.
                    if (!gzipped || respLen <= 0 || (!"CRC mismatch".equals(msg) && !"Size mismatch".equals(msg))) {
                        throw e;
                    }
                    PushLog.log("NetworkUtils", "ungzip got exception " + e);
                }
                // Reached when read returns -1 or 0, or after a tolerated gzip error; either way
                // reading stops.
                break;
            }
            if (respLen > 0) {
                respLenCache[0] = respLen;
                return data;
            }
            return null;
        } finally {
            closeSilently(dataStream);
        }
    }


    /**
     * Sends a "load_webview" event whose duration is measured from loadStartTs. A JSON failure
     * returns without sending anything.
     */
    public static void reportWebviewLoad(int result, String custom) {
        JSONObject json = new JSONObject();
        try {
            json.put("duration", System.currentTimeMillis() - loadStartTs);
            json.put("result", result);
            json.put("custom", custom);
            json.put("key", "load_webview");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        sendTuringEvent("turing_verify_sdk", json);
    }


    /**
     * Returns an empty list for a null map, so callers can always pass the result to a request.
     * The headers follow the map's iteration order.
     */
    public static List<Header2> buildHeaderList(Map<String, String> map) {
        LinkedList<Header2> linkedList = new LinkedList<>();
        if (map != null) {
            for (String name : map.keySet()) {
                linkedList.add(new Header2(name, map.get(name)));
            }
        }
        return linkedList;
    }

    // XORs every byte the cursor walks over with the repeating key, segment by segment.
    public static void xorCursorData(Buffer.UnsafeCursor cursor, byte[] key) {
        int keySize = key.length;
        int count = 0;
        long nextOffset;
        do {
            byte[] localData = cursor.data;
            int start = cursor.start;
            int end = cursor.end;
            for (int i = start; i < end; i++) {
                int keyIndex = count % keySize;
                localData[i] = (byte) (localData[i] ^ key[keyIndex]);
                // The key position is carried across segments, so the key keeps repeating over the
                // whole stream instead of restarting at each segment.
                count = keyIndex + 1;
            }
            Buffer buffer = cursor.buffer;
            // Throws when the cursor offset equals the buffer size after a segment is processed.
            if (cursor.offset == buffer.size()) {
                throw new IllegalStateException("no more bytes".toString());
            }

            long offset = cursor.offset;
            // An offset of -1 means the cursor was unpositioned, so the next seek goes to 0.
            // Otherwise it moves past the segment just processed, e.g. offset 0 with a 100-byte
            // segment seeks to 100.
            nextOffset = offset == -1 ? 0 : offset + (end - start);
        } while (cursor.seek(nextOffset) != -1);
    }

    /**
     * Catches every Exception, so a null argument is absorbed as a NullPointerException.
     */
    public static void closeSilently(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * android_id is gated. When the agreement and foreground condition fails, the call is reported
     * and "" is returned. When the scheduling config enables deviceInfoSwitch, the value comes
     * from PrivacyProxy. Otherwise, and for any other setting name, the call is recorded and read
     * directly from Settings.Secure.
     */
    public static String getSecureSettingString(ContentResolver contentResolver, String name) {
        if ("android_id".equals(name)) {
            if (!PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                CommonUtils.reportPrivateApi(false, "android.provider.Settings.Secure.getString", "PRIVATE_API_CALL", "android_id");
                return "";
            }
            BDAuditConfig bdAuditConfig = SettingsUtil.getSchedulingConfig();
            if (bdAuditConfig != null && bdAuditConfig.deviceInfoSwitch) {
                return PrivacyProxy.deviceInfo().getStringValue("ANDROID_ID", null);
            }
        }
        PrivateApiReportHelper.record("android.provider.Settings.Secure.getString", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
        return Settings.Secure.getString(contentResolver, name);
    }

    /**
     * Uses the real TelephonyManager when no NetworkTypeHelper exists or the helper asks for the
     * original call. That path returns 0 when the PermissionUtil version check is true or the call
     * throws. Otherwise the helper's own value is returned.
     */
    public static int getTelephonyNetworkType(com.bytedance.knot.base.Context context) {
        if (NetworkTypeHelper.getInstance() == null || NetworkTypeHelper.getInstance().needCallOrigin()) {
            try {
                return PermissionUtil.overMiuiV12() ? 0 : ((TelephonyManager) context.targetObject).getNetworkType();
            } catch (Exception ignored) {
                return 0;
            }
        } else {
            return NetworkTypeHelper.getInstance().getNetworkType();
        }
    }
}

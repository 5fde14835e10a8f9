/*
 * Compresses and encrypts log payloads, and rewrites log URLs so that their query travels in
 * encrypted form. gzipAndEncrypt gzips the bytes and passes them to EncryptorUtil.encrypt. When it
 * is given a Context, it wraps that call in a guard that keeps a counter in SharedPreferences: the
 * first call in a process raises the stored counter before encrypting and lowers it afterwards,
 * and a read count of 3 or more stops encryption. appendTtInfo uses keepOnlyParams to keep a few
 * plain parameters and adds the full original query, encrypted and Base64-encoded, as tt_info. The
 * static flags, the counter and the lock belong to the process and are shared by every caller.
 */
package app.log.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.frameworks.encryptor.EncryptorUtil;

import app.report.Reporter.ErrorCodes;
import app.check.MapConsumer;
import app.hybrid.monitor.util.CommonUtils;
import app.log.AppInfo2;
import app.tracker.EventLogger;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * 日志加密控制类
 *
 */
public class UrlParamEncryptor {

    /**
     * 本进程是否已在加密前递增过失败计数
     */
    public static volatile boolean encryptFailChecked;

    /**
     * 本进程是否已在加密后回退过失败计数
     */
    public static volatile boolean failCountReset;

    /**
     * Parameters that appendTtInfo leaves in plain text; every other parameter survives only
     * inside the encrypted tt_info.
     */
    public final static String[] stripParamsFull = new String[]{"aid", "app_version", "tt_data", "device_id"};

    public final static String[] filterParams = new String[]{"tt_data", "device_platform", "aid", "device_id", "iid"};

    public final static String[] abParams = new String[]{"aid", "version_code", "ab_version", "device_id", "iid",
            "device_platform"};

    /**
     * Monitor for the two SharedPreferences updates of the failure counter, so that concurrent
     * first calls do not each raise or lower it.
     */
    public static Object lock = new Object();

    public static EventSender eventSender;

    public static AppInfo2 appLogConfig;

    /** Set by the host when it can read the Aliyun device UUID; null otherwise. */
    public static volatile AliyunUuidProvider aliyunUuidProvider;

    public static final ConcurrentHashMap<String, String> valueCache = new ConcurrentHashMap<String, String>();

    public static final ConcurrentHashMap<String, String> tagCache = new ConcurrentHashMap<String, String>();

    /**
     * Name of the SharedPreferences file that holds the failure counter under the key
     * app_log_encrypt_faild_count; it is read when each guarded update runs.
     */
    public static volatile String prefsName = "app_log_encrypt_switch_count";

    /**
     * 连续三次加密失败，就不再执行EncryptorUtil.encrypt
     */
    public static volatile int encryptFailCount = 0;

    public static MapConsumer errorReporter;

    /**
     * Returns the data gzipped and then encrypted. It returns null for null or empty input, a gzip
     * write failure, a null result from encrypt, or, when a Context is given, a read failure count
     * of 3 or more. A null context skips the counter entirely. The tag is used only for error
     * reports.
     */
    public static byte[] gzipAndEncrypt(Context context, byte[] data, String tag) throws Exception {
        if (data == null || data.length <= 0) {
            return null;
        }

        // gzip dataBytes, if fail, return
        ByteArrayOutputStream bos = new ByteArrayOutputStream(8192);
        GZIPOutputStream gos = new GZIPOutputStream(bos);
        try {
            gos.write(data);
        } catch (Throwable e) {
            EventLogger.reportError(tag, ErrorCodes.f_to_bytes_compress);
            return null;
        } finally {
            // The stream must be closed before toByteArray: close finishes the deflate stream and
            // writes the gzip trailer, so reading bos earlier would give truncated data.
            gos.close();
        }
        byte[] dataBytes = bos.toByteArray();
        
        if (context != null) {  // 连续三次加密失败，就不再执行EncryptorUtil.encrypt
            // Double-checked on the volatile flag, so only the first guarded call in a process
            // reads and raises the stored count. Example: a stored 2 is read into encryptFailCount
            // and 3 is written back; if encrypt then never returns, the next process reads 3 and
            // skips encryption.
            if (!encryptFailChecked) {
                synchronized (lock) {
                    if (!encryptFailChecked) try {
                        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        // encryptFailCount keeps the value as read, not the raised one written
                        // below, and the threshold check uses that read value.
                        encryptFailCount = sp.getInt("app_log_encrypt_faild_count", 0);
                        
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("app_log_encrypt_faild_count", encryptFailCount + 1);
                        editor.apply();
                        
                        // The flag is set only after the write; if reading the preferences throws,
                        // it stays false, the next call tries again, and encryptFailCount keeps
                        // its earlier in-memory value.
                        encryptFailChecked = true;
                    } catch (Throwable t) {}
                }
            }
            
            // A read count from 0 to 2 goes on to encrypt; with 3 or more, this call and every
            // later guarded call in this process return null without calling encrypt.
            if (encryptFailCount < 3) {
                // Perform encrypt(),if fail, return
                byte[] encryptBytes = EncryptorUtil.encrypt(dataBytes, dataBytes.length);
                // Runs once encrypt has returned, whether or not its result is null, so reaching
                // this point counts as surviving the call. Once per process the stored counter is
                // lowered, by 2 when it is above 2 and to 0 otherwise; in the example above, the
                // read 2 gives 0, which undoes the raise to 3.
                if (!failCountReset) {
                    synchronized (lock) {
                        try {
                            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            if (encryptFailCount > 2) {
                                encryptFailCount = encryptFailCount - 2;
                            } else {
                                encryptFailCount = 0;
                            }
                            
                            editor.putInt("app_log_encrypt_faild_count", encryptFailCount);
                            editor.apply();
                            
                            failCountReset = true;
                        } catch (Throwable t) {}
                    }
                }
                
                // A null result is reported under the caller's tag but still returned, so callers
                // must handle null.
                if (encryptBytes == null) {
                    EventLogger.reportError(tag, ErrorCodes.f_to_bytes_encrypt);
                }
                
                return encryptBytes;
            }
            
            return null;
        } else {
            // Perform encrypt(),if fail, return
            byte[] encryptBytes = EncryptorUtil.encrypt(dataBytes, dataBytes.length);
            if (encryptBytes == null) {
                EventLogger.reportError(tag, ErrorCodes.f_to_bytes_encrypt);
            }
            
            return encryptBytes;
        }
    }

    /**
     * Copies only the entries whose key and value are both non-empty according to
     * CommonUtils.isEmptyString. Any exception, for example from a null src, is swallowed and
     * leaves dest with whatever was copied before it.
     */
    public static void copyNonEmptyEntries(Map<String, String> src, Map<String, String> dest) {
        try {
            if (!src.isEmpty()) {
                for (Map.Entry<String, String> entry : src.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (CommonUtils.isEmptyString(key) || CommonUtils.isEmptyString(value)) {
                        continue;
                    }
                    dest.put(key, value);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds url with only the listed parameters whose first value is non-empty, dropping
     * duplicates and every other parameter while keeping scheme, authority, path and fragment. The
     * order follows HashMap iteration, not keeps. Example: ?aid=1&x=2&aid=3 with keeps {aid} gives
     * ?aid=1. An empty url is returned unchanged.
     */
    public static String keepOnlyParams(String url, String[] keeps) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri beforeUri = Uri.parse(url);
        Map<String, String> strip = new HashMap<String, String>(keeps.length);
        for (String key : keeps) {
            String value = beforeUri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                strip.put(key, value);
            }
        }

        Uri.Builder stripUri = beforeUri.buildUpon();
        stripUri.clearQuery();
        for (String key : strip.keySet()) {
            stripUri.appendQueryParameter(key, strip.get(key));
        }
        return stripUri.build().toString();
    }

    /**
     * Returns url with only stripParamsFull kept in plain text, plus tt_info holding the whole
     * original query: gzipped, encrypted with a null context (so without the failure guard) and
     * URL-safe Base64 encoded. Any throwable, such as getQuery returning null for a URL without a
     * query, makes it return the original url unchanged.
     */
    public static String appendTtInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String rebuild = keepOnlyParams(url, stripParamsFull);
        Uri tmp = Uri.parse(rebuild);
        Uri.Builder builder = tmp.buildUpon();

        Uri beforeUri = Uri.parse(url);
        // The query comes from the original url, not the stripped one, so tt_info also carries the
        // parameters kept in plain text.
        String beforeQuery = beforeUri.getQuery();
        try {
            byte[] encryptBytes = UrlParamEncryptor.gzipAndEncrypt(null, beforeQuery.getBytes("UTF-8"), null);
            byte[] bytesBase64 = Base64.encode(encryptBytes, Base64.URL_SAFE);

            builder.appendQueryParameter("tt_info", new String(bytesBase64));
            return builder.build().toString();
        } catch (Throwable t) {

        }
        return url;
    }
}

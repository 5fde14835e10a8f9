/*
 * Static helpers for a camera and certification flow, download monitoring, GL filters and device
 * registration; mutable static fields cache the executor, the app account, a decoded name, the
 * permission config and device version strings. Permissions are handled across two calls:
 * requestPermissions stores a StateListener in permissionCallback and sends request code 10, and
 * onPermissionResult later answers it with onStop when granted or, for most denials, onStart. APK
 * signature reading chains findApkSigningBlock into parseApkSigningBlock. Download failures go
 * from handleDownloadError to reportDownloadEvent and reportDownloadCommon, both built on
 * buildDownloadJson, and the identifier getters consult the audit helpers before touching platform
 * APIs.
 */
package app.util.device;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.AudioRecord;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.CacheInfo;
import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.ClipboardApiKnot;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.bdauditsdkbase.hook.PrivateApiLancet;
import com.bytedance.bdauditsdkbase.service.BDWifiManager;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.bdauditsdkbase.util.PrivateApiUtil;
import com.bytedance.bpea.basics.Cert;
import com.bytedance.bpea.cert.token.TokenCert;
import com.bytedance.bpea.entry.api.audiorecord.AudioRecordEntry;
import com.bytedance.bpea.entry.api.camera.Camera1Entry;
import com.bytedance.bpea.entry.api.device.info.SensorEntry;
import com.bytedance.bpea.entry.api.permission.PermissionEntry;
import com.bytedance.common.utility.Logger;
import com.bytedance.privacy.proxy.PrivacyProxy;
import com.ss.android.bytedcert.activities.OCRTakePhotoActivity;
import com.ss.android.bytedcert.adapter.network.NetService;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.common.app.permission.PermissionsService;
import com.ss.android.common.app.permission.setting.PermissionSettings;
import com.ss.android.deviceregister.utils.HardwareUtils;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadMelveRenException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import apk.signature.Pair;
import apk.signature.SignatureFormatException;
import j.g.monitor.ApmConfig;
import app.apm.util.FileUtils;
import app.listener3.StateListener;
import app.constants.ApiUrls;
import app.constants.ErrorCodes;
import app.auth.common.ImageCache;
import app.photo.model.AuthConfig;
import app.net.model3.UrlParser;
import app.auth.photo.TakePhotoConfig;
import app.auth.upload.BytedCertManager;
import app.dialog.CacheFileFilter;
import app.dialog.DismissCancelListener;
import app.dialog.DismissClickListener;
import app.dialog.EventReporter;
import app.dialog.SettingsClickListener;
import app.audit.AuditModuleHost;
import app.util.CommonUtils;
import app.common.StringUtils;
import app.cookie.error.CookieEncodeException;
import app.cookie.error.RequestFailedException;
import app.cookie.error.HttpStatusException;
import app.cookie.monitor.MonitoredException;
import app.crash.StorageCache;
import app.device.id.DeviceFacade;
import app.device.id.DeviceInitListener;
import app.device.id.DevicePrefs;
import app.device.id.OaidManager;
import app.device.register.DeviceRegisterContext;
import app.device.util.PrivacyUtils;
import app.push.util.event.AppEventDelegate;
import app.log.AppInfo2;
import app.log.data.AliyunUuidProvider;
import app.log.data.UrlParamEncryptor;
import app.log.upload.DefaultUploadCallback;
import app.log.upload.LogUploadThread;
import app.logging.Logger2;
import app.monitor.event.MonitorEventTask;
import app.oid.OaidSupportLoader;
import app.oid.heytap.ConfigLoader;
import app.permission.ActivityCallback;
import app.host.core.common.app.permission.setting.PermissionConfig;
import service.ServiceRegistry;
import app.spi.NetworkClient;
import download.aidl.ErrorCallback;
import download.aidl.JsonBackedConfig;
import download.aidl.DownloadListener2;
import download.aidl.ForbiddenDownloadListener;
import download.aidl.InterceptListener;
import app.download.task.DownloadTask;
import app.download.state2.ExecutorType;
import app.monitor2.MonitorMarker;
import download.monitor.DownloadMonitorSampler;
import app.melveren.download.DownloadClient;
import app.melveren.download.DownloadResponse;
import app.network.HttpCall;
import download.service.DownloadManager;
import download.setting.DownloadSetting;
import app.log.data.NetUtils;
import effect.Log2;
import effect.gl.BaseFilter;
import effect.gl.FilterType2;
import effect.gl.FilterType3;
import effect.gl.FilterType4;
import effect.gl.FilterType5;
import effect.gl.FilterType9;
import effect.gl.GaussianBlurFilter;
import effect.gl.GlDefaultFilter;
import effect.gl.NoOpFilter;
import net.jalvovia.client.LoadCompleteCallback;
import net.jalvovia.client.ApiResponse;
import app.net.model.Header2;
import net.syvolio.NetworkInterceptors;
import privacy.PolicyException;
import bpea.camera.CameraEntry;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.ConnectException;
import java.net.NetworkInterface;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Filled by getAppAccount with the first account whose name matches the app label, and
     * returned on later calls. A failed lookup leaves it null, so the search repeats on the next
     * call.
     */
    public static Account cachedAccount;
    public static String cachedSerial;
    public static String tempString;
    public static String cachedImei;
    /**
     * Set by requestPermissions only when a runtime request is actually sent, and read by
     * onPermissionResult for request code 10. A later request replaces an earlier one, so only the
     * latest caller is answered. Nothing here ever clears it.
     */
    public static StateListener permissionCallback;
    /**
     * When true, startDeviceInfoTask returns early if it was asked to check the flag; otherwise
     * the negated value is passed to LogUploadThread.
     */
    public static boolean sdkDisabled;
    public static volatile long lastUpdateTime;
    /**
     * Filled lazily by getPermissionSettings2. Being volatile, a config published by one thread is
     * seen by the others. Two threads may still both build one, and the last write wins.
     */
    public static volatile PermissionConfig permissionSettings;
    /**
     * Holds the result of getCachedName. An empty decode leaves it empty, so the decode is tried
     * again on the next call.
     */
    public static String cachedString;
    /**
     * Created on first use by getExecutor under the class lock; submitTask always goes through it.
     */
    public static ThreadPoolExecutor executor;
    public static StringBuilder sharedBuilder;
    /**
     * Four strings filled once by appendSystemInfo: kernel version token, release, model and
     * display id. Only the first three are printed.
     */
    public static String[] deviceVersionInfo;

    public static void appendParam(StringBuilder mUrl, String key, String value, boolean shouldEncode) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
        String urlStr = mUrl.toString();
        int idx = urlStr.indexOf('?');
        if (idx < 0) {
            mUrl.append("?");
        } else {
            mUrl.append("&");
        }
        mUrl.append(key);
        mUrl.append("=");
        mUrl.append(shouldEncode ? Uri.encode(value) : value);
    }

    /**
     * Same as appendParam, but a null builder is also skipped instead of throwing.
     */
    public static void appendParamChecked(StringBuilder mUrl, String key, String value, boolean shouldEncode) {
        if (mUrl == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
        String urlStr = mUrl.toString();
        int idx = urlStr.indexOf('?');
        if (idx < 0) {
            mUrl.append("?");
        } else {
            mUrl.append("&");
        }
        mUrl.append(key);
        mUrl.append("=");
        mUrl.append(shouldEncode ? Uri.encode(value) : value);
    }

    /**
     * Synchronized on the class, the same monitor getExecutor holds, so lazy creation and
     * submission cannot interleave. Because the executor uses a SynchronousQueue, each task starts
     * at once on an idle thread or a new one.
     */
    public static synchronized void submitTask(Runnable task) {
        getExecutor().submit(task);
    }

    /**
     * Skipped entirely when DeviceFacade.skipSimParams is set. Serials are joined with commas
     * before encoding, so {"A","B"} becomes sim_serial_number=A%2CB. A null first serial with no
     * others leaves the joined value null, and the parameter is dropped. build_serial is added on
     * its own and dropped when getSerialNumber returns empty or null.
     */
    public static void appendSimAndSerialParams(Context context, StringBuilder mUrl) {
        if (DeviceFacade.skipSimParams) {
            return;
        }
        String[] simSerials = getSimSerialNumbers(context);
        if (simSerials != null && simSerials.length > 0) {
            String joined = simSerials[0];
            for (int i = 1; i < simSerials.length; i++) {
                joined = joined + "," + simSerials[i];
            }
            appendParamChecked(mUrl, "sim_serial_number", joined, true);
        }
        appendParamChecked(mUrl, "build_serial", getSerialNumber(context), true);
    }

    /**
     * Quotes each name and separates the names with commas, with no trailing comma: {"a","b"}
     * appends "a","b". An empty array appends nothing, and a null array throws.
     */
    public static StringBuilder appendQuotedArray(StringBuilder buffer, String[] pkgs) {
        int size = pkgs.length;
        for (int i = 0; i < size; i++) {
            buffer.append('"').append(pkgs[i]).append('"');
            if (i < size - 1) {
                buffer.append(',');
            }
        }
        return buffer;
    }

    /**
     * Builds bind markers: len 3 appends "?,?,?", len 1 appends "?", and zero or a negative value
     * appends nothing.
     */
    public static StringBuilder appendPlaceholders(StringBuilder builder, int len) {
        for (int i = 0; i < len; i++) {
            if (i < len - 1) {
                builder.append("?,");
            } else {
                builder.append('?');
            }
        }
        return builder;
    }

    /**
     * Writes alias."key"=? items joined by commas: alias t with keys {a, b} appends
     * t."a"=?,t."b"=?. An empty key array appends nothing.
     */
    public static StringBuilder appendEqualsPlaceholders(StringBuilder builder, String rowAlias, String[] keys) {
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            builder.append(rowAlias).append(".\"").append(key).append('"')
                    .append("=?");
            if (i < keys.length - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    /**
     * Decodes the UTF-8 bytes of the input with NO_WRAP and builds the result with the platform
     * default charset. Any failure, including null or malformed input, gives "" instead of
     * throwing.
     */
    public static String decodeBase64(String cachedValue) {
        try {
            return new String(Base64.decode(cachedValue.getBytes("UTF-8"), android.util.Base64.NO_WRAP));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes key=value pairs separated by ", " with no surrounding braces, in the bundle's key-set
     * order; bundleToString and intentToString add the wrappers. Primitive and object arrays go
     * through Arrays.toString, and nested Bundles recurse through bundleToString. Any other value
     * uses its own string form, so a null value prints as "null".
     */
    public static void appendBundleContents(Bundle bundle, StringBuilder builder) {
        boolean first = true;
        for (String key : bundle.keySet()) {
            if (!first) {
                builder.append(", ");
            }
            builder.append(key);
            builder.append('=');
            Object value = bundle.get(key);
            if (value instanceof int[]) {
                builder.append(Arrays.toString((int[]) value));
            } else if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                // 102400 bytes is 100 KiB. A byte array at or above that size is replaced by a
                // short note instead of being printed element by element.
                if (bytes.length < 102400) {
                    builder.append(Arrays.toString(bytes));
                } else {
                    builder.append("byte[] in Bundle is too long, limit for 100K");
                }
            } else if (value instanceof boolean[]) {
                builder.append(Arrays.toString((boolean[]) value));
            } else if (value instanceof short[]) {
                builder.append(Arrays.toString((short[]) value));
            } else if (value instanceof long[]) {
                builder.append(Arrays.toString((long[]) value));
            } else if (value instanceof float[]) {
                builder.append(Arrays.toString((float[]) value));
            } else if (value instanceof double[]) {
                builder.append(Arrays.toString((double[]) value));
            } else if (value instanceof String[]) {
                builder.append(Arrays.toString((String[]) value));
            } else if (value instanceof CharSequence[]) {
                builder.append(Arrays.toString((CharSequence[]) value));
            } else if (value instanceof Parcelable[]) {
                builder.append(Arrays.toString((Parcelable[]) value));
            } else if (value instanceof Bundle) {
                builder.append(bundleToString((Bundle) value));
            } else {
                builder.append(value);
            }
            first = false;
        }
    }

    /**
     * Writes two lowercase hex digits per byte and pads single digits: {0x0A, (byte) 0xFF} gives
     * "0aff". Masking with 0xFF turns negative bytes into 0..255 before conversion. A null array
     * gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) builder.append('0');
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Wraps appendBundleContents in Bundle[{...}]; a null bundle gives the literal text "null".
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(128);
        builder.append("Bundle[{");
        appendBundleContents(bundle, builder);
        return builder.append("}]").toString();
    }

    /**
     * True only when the package manager lists at least one receiver for the intent. A null
     * context or a null package manager gives false.
     */
    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
        if (receivers != null && receivers.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * On API 23 and later, checks each permission and stops at the first one not granted; below 23
     * it always returns true. A null array is replaced by camera and storage permissions, plus
     * RECORD_AUDIO when the current cert info type is "video". An empty array gives false on 23
     * and later because nothing sets the flag. On exactly API 23 with CAMERA in the list, the
     * answer comes from isCameraPermissionGranted, which opens the camera.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        int sdk = Build.VERSION.SDK_INT;
        // 针对不同的录制类型判断不同的 permission
        if (permissions == null) {
            AuthConfig certInfo = BytedCertManager.Holder.INSTANCE.certInfo;
            boolean isVideo = certInfo != null ? TextUtils.equals("video", certInfo.type) : false;

            if (isVideo) {
                permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
            }
        }
        if (sdk >= Build.VERSION_CODES.M) {
            boolean hasPermission = false;

            for (String permission : permissions) {
                // A value of 0 is PackageManager.PERMISSION_GRANTED.
                hasPermission = ContextCompat.checkSelfPermission(activity, permission) == 0;
                if (!hasPermission) {
                    break;
                }
            }

            /* 6.0手机会默认returnpermission.GRANTED，改为调reflect进行判断*/
            return sdk == Build.VERSION_CODES.M && Arrays.asList(permissions).contains(Manifest.permission.CAMERA)
                    ? isCameraPermissionGranted() : hasPermission;
        }
        return true;
    }

    /**
     * Branch order matters. NullPointerException and IllegalArgumentException are
     * RuntimeExceptions, and UnsupportedEncodingException is an IOException, so each narrower type
     * is tested before its parent. Anything unmatched, including null, keeps ERROR_CODE_200.
     */
    public static int getErrorCode(Throwable e) {
        int code = ErrorCodes.ERROR_CODE_200;
        if (e instanceof NullPointerException) {
            code = ErrorCodes.ERROR_CODE_201;
        } else if (e instanceof IllegalArgumentException) {
            code = ErrorCodes.ERROR_CODE_202;
        } else if (e instanceof RuntimeException) {
            code = ErrorCodes.ERROR_CODE_203;
        } else if (e instanceof UnsupportedEncodingException) {
            code = ErrorCodes.ERROR_CODE_204;
        } else if (e instanceof JSONException) {
            code = ErrorCodes.ERROR_CODE_205;
        } else if (e instanceof IOException) {
            code = ErrorCodes.ERROR_CODE_206;
        }
        return code;
    }

    /**
     * The network adapter, when set, is asked first, and any non-zero code it returns wins.
     * Otherwise ConnectTimeoutException is tested before SocketTimeoutException, and
     * SSLPeerUnverifiedException before the general IOException, since each of these is an
     * IOException. A null or non-IO throwable gives -100.
     */
    public static int getNetworkErrorCode(Throwable e) {
        NetworkClient netAdapter = BytedCertManager.Holder.INSTANCE.networkAdapter;
        if (netAdapter != null) {
            int code = netAdapter.checkResponseException(e);
            if (code != 0) {
                return code;
            }
        }

        int code = -100;
        if (e instanceof ConnectTimeoutException) {
            code = -101;
        } else if (e instanceof SocketTimeoutException) {
            code = -102;
        } else if (e instanceof SocketException) {
            code = -103;
        } else if (e instanceof SSLPeerUnverifiedException) {
            code = -104;
        } else if (e instanceof IOException) {
            code = -106;
        }
        return code;
    }

    /**
     * Reads one pending GL error flag. If there is one, it is logged and the method returns true,
     * leaving the caller to decide whether to stop. Needs a current GL context on the calling
     * thread.
     */
    public static boolean checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log2.logError("GLUtils", op + ": gl error = " + GLUtils.getEGLErrorString(error));
            return true;
        }
        return false;
    }

    /**
     * Same check as checkGlError, but a pending error is thrown as a RuntimeException carrying the
     * op name and the code in hex.
     */
    public static void throwOnGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            throw new RuntimeException(msg);
        }
    }

    /**
     * The result goes to the StateListener: onStop means the permissions are available, onStart
     * means they are not. On API 23 and later, a missing permission sends a request with code 10
     * through the config adapter and parks the callback for onPermissionResult, with nothing
     * called back yet. Below 23 only CAMERA is checked, by opening the camera, and a failed check
     * shows the settings dialog. A null activity reports onStart at once.
     */
    public static void requestPermissions(final Activity activity, String[] permissions, final StateListener callback) {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermissions(activity, permissions)) {
                    BytedCertManager.Holder.INSTANCE.configAdapter.requestPermissions(activity, permissions, 10);
                    // Stored after the request is sent; the answer arrives later through
                    // onPermissionResult.
                    AppUtils.permissionCallback = callback;
                } else if (callback != null) {
                    callback.onStop();
                }
            } else if (!Arrays.asList(permissions).contains(Manifest.permission.CAMERA)) {
                if (callback != null) {
                    callback.onStop();
                }
            } else if (isCameraPermissionGranted()) {
                if (callback != null) {
                    callback.onStop();
                }
            } else {
                showPermissionDialog(activity, activity.getString(R.string.byted_camera));
                if (callback != null) {
                    callback.onStart();
                }
            }
        } else if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * Maps a network failure to a numeric error type; for connect failures the remote IP
     * parsed from the exception message is written to remoteIp[0].
     */
    public static int getNetworkErrorType(Throwable e, String[] remoteIp) {
        // Classification takes two passes. The instanceof chain picks a base type, then a second
        // pass refines types 2, 8 and 4 from the message text. Subclasses are tested first, for
        // example BindException, ConnectException, NoRouteToHostException and
        // PortUnreachableException before their parent SocketException. A null throwable returns
        // 1, as does any throwable no branch matches. An HttpStatusException returns its HTTP
        // status as the type.
        int type = 1;
        if (e == null) {
            return 1;
        }
        if (e instanceof HttpStatusException) {
            type = ((HttpStatusException) e).getStatusCode();
        } else if (e instanceof MonitoredException) {
            type = 20;
        } else if (e instanceof ConnectTimeoutException) {
            type = 2;
        } else if (e instanceof SocketTimeoutException) {
            // A SocketTimeoutException whose message contains "connect timed out" counts as type
            // 2, like a connect timeout. Any other one, including one with an empty message,
            // becomes type 3.
            if (StringUtils.isEmpty(e.getMessage()) || !e.getMessage().contains("connect timed out")) {
                type = 3;
            } else {
                type = 2;
            }
        } else if (e instanceof BindException) {
            type = 7;
        } else if (e instanceof ConnectException) {
            type = 8;
        } else if (e instanceof NoRouteToHostException) {
            type = 9;
        } else if (e instanceof PortUnreachableException) {
            type = 10;
        } else if (e instanceof SocketException) {
            type = 5;
            String message = e.getMessage();
            // A socket message containing "reset by peer" becomes 6 instead of the generic 5.
            if (message != null && message.indexOf("reset by peer") >= 0) {
                type = 6;
            }
        } else if (e instanceof UnknownHostException) {
            type = 11;
        } else if (e instanceof CookieEncodeException) {
            type = 18;
        } else if (e instanceof RequestFailedException) {
            type = 19;
        } else if (e instanceof IOException) {
            type = 4;
        }
        // Failures during refinement are swallowed. A null message, or a null or empty remoteIp
        // array, leaves the first-pass type and leaves remoteIp unchanged.
        try {
            if (type == 2) {
                String message = e.getMessage();
                Logger.debug();
                Matcher matcher = Pattern.compile("Connect to +([\\w\\.\\-]+)?/(\\[([a-zA-Z0-9:]+)\\]|(\\d{1,3}(\\.\\d{1,3}){3,3})):(\\d+) +timed out")
                        .matcher(message);
                if (matcher.matches()) {
                    if (matcher.group(3) != null) {
                        remoteIp[0] = matcher.group(3);
                    } else if (matcher.group(4) != null) {
                        remoteIp[0] = matcher.group(4);
                    }
                }
                Logger.debug();
            } else if (type == 8) {
                // Only a ConnectException nested as the cause is parsed; a bare ConnectException
                // stays at type 8.
                Throwable cause = e.getCause();
                if (cause != null && cause instanceof ConnectException) {
                    String message = cause.getMessage();
                    Logger.debug();
                    Matcher matcher = Pattern.compile("failed to connect to +([\\w\\.\\-]+)?/(\\[([a-zA-Z0-9:]+)\\]|(\\d{1,3}(\\.\\d{1,3}){3,3})) \\(port \\d+\\)( +after \\d+ms)?: +\\w+ failed: (E[A-Z]+) .*")
                            .matcher(message);
                    if (matcher.matches()) {
                        if (matcher.group(3) != null) {
                            remoteIp[0] = matcher.group(3);
                        } else if (matcher.group(4) != null) {
                            remoteIp[0] = matcher.group(4);
                        }
                        String errno = matcher.group(7);
                        if (errno != null) {
                            if ("ECONNRESET".equals(errno)) {
                                type = 12;
                            } else if ("ECONNREFUSED".equals(errno)) {
                                type = 13;
                            } else if ("EHOSTUNREACH".equals(errno)) {
                                type = 14;
                            } else if ("ENETUNREACH".equals(errno)) {
                                type = 15;
                            } else if ("EADDRNOTAVAIL".equals(errno)) {
                                type = 16;
                            } else if ("EADDRINUSE".equals(errno)) {
                                type = 17;
                            }
                        }
                    }
                    Logger.debug();
                }
            } else if (type == 4) {
                // File-system errors are told apart by errno text, and a match at index 0 is
                // rejected by the > 0 test. Order matters: the EIO text wins over everything, and
                // a FileNotFoundException becomes 33 unless its message has that EIO text.
                // Example: "open failed: ENOSPC (No space left on device)" gives 32.
                String message = e.getMessage();
                if (message.indexOf(" EIO (I/O error)") > 0) {
                    type = 37;
                } else if (e instanceof FileNotFoundException || message.indexOf(" ENOENT ") > 0
                        || message.indexOf("No such file or directory") > 0) {
                    type = 33;
                } else if (message.indexOf(" ENOSPC ") > 0 || message.indexOf("No space left on device") > 0) {
                    type = 32;
                } else if (message.indexOf(" EDQUOT ") > 0) {
                    type = 34;
                } else if (message.indexOf(" EROFS ") > 0) {
                    type = 35;
                } else if (message.indexOf(" EACCES ") > 0) {
                    type = 36;
                } else if (message.indexOf("ERR_MELVEREN_REQUEST_TIMED_OUT") > 0) {
                    type = 38;
                }
            }
        } catch (Exception ignored) {
        }
        return type;
    }

    /**
     * Builds the same default list that hasPermissions uses for a null array, adding RECORD_AUDIO
     * only for the "video" cert type. It then hands the list to requestPermissions, so results
     * come back through the same callback path.
     */
    public static void requestCameraPermissions(Activity activity, StateListener callback) {
        String[] permissions = null;
        AuthConfig certInfo = BytedCertManager.Holder.INSTANCE.certInfo;
        boolean isVideo = certInfo != null ? TextUtils.equals("video", certInfo.type) : false;

        if (isVideo) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        requestPermissions(activity, permissions, callback);
    }

    /**
     * Reports a camera open or close for the given cert and returns false only when the entry
     * throws PolicyException. A null cert skips reporting and returns true. Other runtime
     * exceptions are not caught.
     */
    public static boolean checkCamera2Privacy(Cert cert, boolean isopen) {
        boolean checkPrivacy = true;
        if (cert == null) {
            Logger2.logInfo("TECamera2PolicyAdapter", "privacyCert is null.");
            return true;
        }
        try {
            if (isopen) {
                CameraEntry.INSTANCE.reportCameraOpen(cert);
            } else {
                CameraEntry.INSTANCE.reportCameraClose(cert);
            }
        } catch (PolicyException e) {
            checkPrivacy = false;
            Logger2.logError("TECamera2PolicyAdapter", "error:" + e.getErrorMsg() + " errorCode:" + e.getErrorCode());
        }
        Logger2.logInfo("TECamera2PolicyAdapter", "check privacy:" + checkPrivacy + ", open:" + isopen);
        return checkPrivacy;
    }

    /**
     * Same as checkCamera2Privacy under a different log tag, but with no null-cert shortcut: the
     * cert is always passed on.
     */
    public static boolean checkCamera1Privacy(Cert cert, boolean isopen) {
        boolean checkPrivacy;
        try {
            if (isopen) {
                CameraEntry.INSTANCE.reportCameraOpen(cert);
            } else {
                CameraEntry.INSTANCE.reportCameraClose(cert);
            }
            checkPrivacy = true;
        } catch (PolicyException e) {
            Logger2.logError("TECamera1PolicyAdapter", "error:" + e.getErrorMsg() + " errorCode:" + e.getErrorCode());
            checkPrivacy = false;
        }
        Logger2.logInfo("TECamera1PolicyAdapter", "check privacy:" + checkPrivacy + ", open:" + isopen);
        return checkPrivacy;
    }

    /**
     * Releases the camera only when the close report passes. On a policy refusal the camera stays
     * open and remains the caller's to handle.
     */
    public static void releaseCamera(Cert privacyCert, Camera camera) {
        if (checkCamera1Privacy(privacyCert, false)) {
            camera.release();
        }
    }

    /**
     * Closes the device only when the close report passes; otherwise it stays open.
     */
    public static void closeCamera2(Cert cert, CameraDevice cameraDevice) {
        if (checkCamera2Privacy(cert, false)) {
            cameraDevice.close();
        }
    }

    /**
     * Ids of 0 or below are skipped, since 0 is never a generated texture name. Must run on the
     * thread that holds the GL context.
     */
    public static void deleteTextures(int textureId) {
        if (textureId > 0) {
            int[] textures = new int[]{textureId};
            GLES20.glDeleteTextures(1, textures, 0);
        }
    }

    /**
     * 将assert里的模版复制到SD卡
     *
     * @param context
     * @param assetFilename
     * @return
     */
    public static boolean copyAssetToFile(Context context, String assetFilename) {
        // Copies only when the target is missing, so an existing file counts as success without
        // its contents being checked. Also returns true when external files storage is unavailable
        // and no path can be built. On any IOException the partly written file is deleted and
        // false is returned. The finally block closes both streams on the error path too.
        String fileName = AppUtils.getExternalFilePath(context, assetFilename);
        if (fileName != null) {
            File templateFile = new File(fileName);
            if (templateFile.exists()) {
                return true;
            }

            InputStream myInput = null;
            OutputStream myOutput = null;
            try {
                if (templateFile.exists()) {
                    templateFile.delete();
                }

                File templateDirFile = new File(templateFile.getParentFile().getAbsolutePath());
                if (!templateDirFile.exists()) {
                    templateDirFile.mkdirs();
                }

                templateFile.createNewFile();
                int ch;
                // AssetManager.open throws instead of returning null for a missing asset. So a
                // wrong name leaves an empty, freshly created file, which the catch then deletes.
                myInput = context.getApplicationContext().getAssets().open(assetFilename);
                if (myInput == null) {
                    return false;
                } else {
                    myOutput = new FileOutputStream(templateFile);
                    byte[] buffer = new byte[4096];

                    // Copies in 4 KiB chunks until read returns 0 or -1.
                    while ((ch = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, ch);
                    }

                    myInput.close();
                    myOutput.close();
                    return true;
                }
            } catch (IOException e) {
                templateFile.delete();
                return false;
            } finally {
                try {
                    if (myInput != null) {
                        myInput.close();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (myOutput != null) {
                        myOutput.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }

        return true;
    }

    /**
     * Returns the shader handle on success. When glCreateShader returns 0 or compilation fails,
     * the info log is logged, a failed shader is deleted and a RuntimeException is thrown, so
     * callers never receive 0.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                Log2.logError("ShaderHelper", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        if (shader == 0) {
            Log2.logError("ShaderHelper", "error = " + GLUtils.getEGLErrorString(GLES20.glGetError()));
            throw new RuntimeException("Error creating shader.");
        }
        return shader;
    }

    /**
     * Makes one Header2 per entry, in the map's iteration order. A null or empty map gives an
     * empty list, never null.
     */
    public static List<Header2> mapToNameValuePairs(Map<String, String> map) {
        ArrayList<Header2> siList = new ArrayList<>();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e != null) {
                    siList.add(new Header2(e.getKey(), e.getValue()));
                }
            }
        }
        return siList;
    }

    /**
     * Maps a filter id to a fresh filter instance. Ids 6 and 8, and any id outside the listed
     * cases, give null, which callers must handle. Id 7 is the only case whose constructor gets
     * the id.
     */
    public static BaseFilter createProvider(int filterId) {
        switch (filterId) {
            case 1:
                return new NoOpFilter();
            case 2:
                return new FilterType2();
            case 3:
                return new FilterType3();
            case 4:
                return new FilterType4();
            case 5:
                return new FilterType5();
            case 7:
                return new GlDefaultFilter(7);
            case 9:
                return new FilterType9();
            case 10:
                return new GaussianBlurFilter();
            default:
                return null;
        }
    }

    /**
     * An empty or null id gives an empty object rather than a partial one, so callers still get a
     * JSONObject to add.
     */
    public static JSONObject buildSimInfoJson(String id, int slotIndex, @HardwareUtils.IdType String type) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(id)) {
            jsonObject.put("id", id).put("slot_index", slotIndex).put("type", type);
        }
        return jsonObject;
    }

    /**
     * if w==100,h==100,it will decode bitmap that width or height bigger than 200.
     *
     * @param imagePath
     * @param reqWidth  require width.
     * @param reqHeight require height.
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {
        // Compares the longer image side with the larger requested side and the shorter side with
        // the smaller one, so orientation does not matter. Both sides are halved until either
        // reaches its bound. Example: a 4000x3000 image with a 100x200 request gives most 200 and
        // least 100; halving runs 2000/1500, 1000/750, 500/375, 250/187.5, 125/93.75, so
        // inSampleSize is 32. Non-positive sizes decode at full size, and an empty path gives
        // null.
        if (TextUtils.isEmpty(imagePath)) return null;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return BitmapFactory.decodeFile(imagePath);
        }
        //先解码bound，获取图片的高度，为了节省内存这里的bitmap为null
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // A failed bounds decode reports -1 for the sizes. EXIF width and length are used instead,
        // each defaulting to 1. An unreadable file reports the error and returns null.
        if (options.outHeight == -1 || options.outWidth == -1) {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(imagePath);
                int imageLength = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                options.outWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
                options.outHeight = imageLength;
            } catch (Exception e) {
                e.printStackTrace();
                EventReporter.reportError(e, getErrorCode(e));
                return null;
            }
        }
        float least = 0;
        float most = 0;
        if (reqHeight > reqWidth) {
            least = reqWidth;
            most = reqHeight;
        } else {
            least = reqHeight;
            most = reqWidth;
        }

        float inHeight = Math.max(options.outHeight, options.outWidth);
        float inWidth = Math.min(options.outHeight, options.outWidth);
        int inSampleSize = 1;
        while (inHeight > most && inWidth > least) {
            inSampleSize *= 2;
            inHeight = inHeight / 2.0f;
            inWidth = inWidth / 2.0f;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // inPurgeable only has an effect on older releases; the platform ignores it from API 21.
        options.inPurgeable = true;

        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * 复制exifInterface获取的属性
     *
     * @param source
     * @param toFilePath
     */
    public static void copyExifAttributes(
            final ExifInterface source, String toFilePath) {
        // Copies every attribute the source has whose name is given by a public static
        // ExifInterface field starting with "TAG", then rewrites the destination file once.
        // Field.get ignores its argument for static fields, so passing the class works. Any
        // failure is printed and swallowed; if it happens before saveAttributes, nothing is
        // written.
        if (TextUtils.isEmpty(toFilePath)) return;
        try {
            ExifInterface destExif = new ExifInterface(toFilePath);
            Field[] fields = ExifInterface.class.getFields();
            for (int i = 0; i < fields.length; i++) {
                String name = fields[i].getName();
                if (!TextUtils.isEmpty(name) && name.startsWith("TAG")) {
                    String fieldValue = fields[i].get(ExifInterface.class).toString();
                    String attribute = source.getAttribute(fieldValue);
                    if (attribute != null) {
                        destExif.setAttribute(fieldValue, attribute);
                    }
                }
            }
            destExif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定路径下的所有文件
     * @param dir
     */
    public static void deleteRecursively(File dir) {
        // Deletes everything under dir but not dir itself, children first so each directory is
        // empty when it is deleted. For a plain file, listFiles returns null, so the recursive
        // call returns at once before the delete. File.delete reports failure by returning false,
        // and that result is ignored.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteRecursively(file);
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (file.exists()) {
                        deleteRecursively(file);
                        try {
                            file.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * A missing file is ignored, and a failed delete is not reported.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Reads the entries of the APK Signing Block as strings, skipping the v2 signature block.
     */
    public static Map<Integer, String> readApkSignatureEntries(String path) {
        // Returns null only for an empty path. Any later failure, such as a missing signing block,
        // gives the map collected so far, usually empty. Each value is copied out of the block's
        // backing array, which works because the parsed values are slices over a heap buffer from
        // ByteBuffer.allocate. The bytes are turned into text with the platform default charset.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        RandomAccessFile apk = null;
        Map<Integer, String> entries = new HashMap<>();
        try {
            apk = new RandomAccessFile(path, "r");
            Map<Integer, ByteBuffer> blockPair = parseApkSigningBlock(findApkSigningBlock(apk.getChannel()).first);

            for (Map.Entry<Integer, ByteBuffer> entry : blockPair.entrySet()) {
                // Skips null keys and the one ID the method comment names as the v2 signature
                // block; every other ID is kept.
                if (entry == null || entry.getKey() == null || entry.getKey().intValue() == 1896449818) {
                    continue;
                }

                try {
                    ByteBuffer buffer = entry.getValue();
                    // The range runs from arrayOffset()+position() to arrayOffset()+limit(), which
                    // is exactly the slice's value bytes inside the shared array.
                    byte[] byt = Arrays.copyOfRange(buffer.array(), buffer.arrayOffset()
                            + buffer.position(), buffer.arrayOffset()
                            + buffer.limit());
                    String aa = new String(byt);
                    entries.put(entry.getKey(), aa);

                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        } finally {
            try {
                if (apk != null) {
                    apk.close();
                }
            } catch (Throwable e) {
            }
        }
        return entries;
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + "can not be null");
        }
    }

    /**
     * Converts using the display density: at density 3.0, 16 dp gives 48 px.
     */
    public static float dpToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, context.getResources().getDisplayMetrics());
    }

    /**
     * A null call gives null without running anything; exceptions thrown by execute propagate.
     */
    public static ApiResponse<String> executeCall(LoadCompleteCallback<String> call) throws Exception {
        return call != null ? call.execute() : null;
    }

    /**
     * Locates the ZIP End of Central Directory record and reads the APK Signing Block that
     * immediately precedes the Central Directory.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel apk)
            throws IOException, SignatureFormatException {
        // The EOCD record is at least 22 bytes and may be followed by a comment of up to 65535
        // bytes. Candidates are therefore tried backwards from fileSize - 22, one assumed comment
        // length at a time. A candidate is accepted only when its signature matches and the
        // comment-length field at offset 20 equals the assumed length, which rejects signature
        // bytes that merely appear inside a comment. The channel position is moved and not
        // restored.
        long fileSize = apk.size();
        if (fileSize < 22L) {
            throw new IOException("APK too small for ZIP End of Central Directory (EOCD) record");
        }
        long maxEocdOffset = fileSize - 22L;
        long maxCommentLength = Math.min(maxEocdOffset, 65535L);
        int commentLength = 0;
        while (true) {
            if ((long) commentLength > maxCommentLength) {
                throw new IOException("ZIP End of Central Directory (EOCD) record not found");
            }
            long eocdOffset = maxEocdOffset - commentLength;
            ByteBuffer signature = ByteBuffer.allocate(4);
            apk.position(eocdOffset);
            apk.read(signature);
            ByteOrder order = ByteOrder.LITTLE_ENDIAN;
            signature.order(order);
            if (signature.getInt(0) == 101010256) {
                ByteBuffer commentLengthBuffer = ByteBuffer.allocate(2);
                apk.position(eocdOffset + 20L);
                apk.read(commentLengthBuffer);
                commentLengthBuffer.order(order);
                short actualCommentLength = commentLengthBuffer.getShort(0);
                if (actualCommentLength == commentLength) {
                    ByteBuffer centralDirOffsetBuffer = ByteBuffer.allocate(4);
                    centralDirOffsetBuffer.order(order);
                    // The central directory offset sits 16 bytes into the EOCD, which is 6 bytes
                    // before the end of a 22-byte record. Example: a 1000-byte file with no
                    // comment has its EOCD at 978, and the offset is read at 994.
                    apk.position(apk.size() - actualCommentLength - 6L);
                    apk.read(centralDirOffsetBuffer);
                    long centralDirOffset = centralDirOffsetBuffer.getInt(0);
                    // A signing block needs at least its 8-byte size header and its 24-byte footer
                    // before the central directory, hence the minimum of 32.
                    if (centralDirOffset < 32L) {
                        throw new SignatureFormatException("APK too small for APK Signing Block. ZIP Central Directory offset: "
                                + centralDirOffset);
                    }
                    // footer: uint64 block size followed by the 16-byte magic
                    apk.position(centralDirOffset - 24L);
                    ByteBuffer footer = ByteBuffer.allocate(24);
                    apk.read(footer);
                    footer.order(order);
                    // Both 8-byte halves of the 16-byte magic must match; otherwise there is no
                    // signing block before the central directory.
                    if (footer.getLong(8) != 2334950737559900225L || footer.getLong(16) != 3617552046287187010L) {
                        throw new SignatureFormatException("No APK Signing Block before ZIP Central Directory");
                    }
                    long apkSigBlockSizeInFooter = footer.getLong(0);
                    // The footer size leaves out the leading 8-byte size field, so it must at
                    // least cover the 24-byte footer. The upper bound keeps 8 + size within int
                    // range for the allocation: 2147483639 + 8 is Integer.MAX_VALUE.
                    if (apkSigBlockSizeInFooter < footer.capacity() || apkSigBlockSizeInFooter > 2147483639L) {
                        throw new SignatureFormatException("APK Signing Block size out of range: " + apkSigBlockSizeInFooter);
                    }
                    int totalSize = (int) (8L + apkSigBlockSizeInFooter);
                    // The block starts size + 8 bytes before the central directory. A negative
                    // offset means the size claims more bytes than come before it.
                    long apkSigBlockOffset = centralDirOffset - totalSize;
                    if (apkSigBlockOffset < 0L) {
                        throw new SignatureFormatException("APK Signing Block offset out of range: " + apkSigBlockOffset);
                    }
                    apk.position(apkSigBlockOffset);
                    ByteBuffer apkSigBlock = ByteBuffer.allocate(totalSize);
                    apk.read(apkSigBlock);
                    apkSigBlock.order(order);
                    long apkSigBlockSizeInHeader = apkSigBlock.getLong(0);
                    // The size stored in the header must equal the copy in the footer, or the
                    // block is rejected.
                    if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
                        throw new SignatureFormatException("APK Signing Block sizes in header and footer do not match: "
                                + apkSigBlockSizeInHeader + " vs " + apkSigBlockSizeInFooter);
                    }
                    Long offset = apkSigBlockOffset;
                    return new Pair<>(apkSigBlock, offset);
                }
            }
            commentLength++;
        }
    }

    /**
     * Requires little-endian order. Entries are read from a slice that drops the leading 8-byte
     * size and the trailing 24-byte footer, and the input's position and limit are restored
     * afterwards. Values are slices that share the input's storage. A repeated ID replaces the
     * earlier value but keeps its first insertion position in the LinkedHashMap.
     */
    public static Map<Integer, ByteBuffer> parseApkSigningBlock(ByteBuffer apkSigningBlock)
            throws SignatureFormatException {
        // FORMAT:
        // uint64: size (excluding this field)
        // repeated ID-value pairs:
        //     uint64: size (excluding this field)
        //     uint32: ID
        //     (size - 4) bytes: value
        // uint64: size (same as the one above)
        // uint128: magic

        if (apkSigningBlock.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
        // A block shorter than 32 bytes leaves no room for entries and is refused.
        int end = apkSigningBlock.capacity() - 24;
        if (end < 8) {
            throw new IllegalArgumentException("end < start: " + end + " < " + 8);
        }
        int capacity = apkSigningBlock.capacity();
        if (end > apkSigningBlock.capacity()) {
            throw new IllegalArgumentException("end > capacity: " + end + " > " + capacity);
        }
        int originalLimit = apkSigningBlock.limit();
        int originalPosition = apkSigningBlock.position();
        int entryCount = 0;
        ByteBuffer pairs;
        // The position and limit calls go through Buffer, so they bind to the Buffer methods
        // rather than the covariant ByteBuffer overrides of newer Java versions, which older
        // runtimes lack.
        try {
            ((Buffer) apkSigningBlock).position(0);
            ((Buffer) apkSigningBlock).limit(end);
            ((Buffer) apkSigningBlock).position(8);
            pairs = apkSigningBlock.slice();
            pairs.order(apkSigningBlock.order());
        } finally {
            ((Buffer) apkSigningBlock).position(0);
            ((Buffer) apkSigningBlock).limit(originalLimit);
            ((Buffer) apkSigningBlock).position(originalPosition);
        }
        Map<Integer, ByteBuffer> entries = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                throw new SignatureFormatException("Insufficient data to read size of APK Signing Block entry #" + entryCount);
            }
            // Each entry's length counts the 4-byte ID plus the value. It must be between 4 and
            // Integer.MAX_VALUE and fit in what remains. Example: length 12 means a 4-byte ID and
            // an 8-byte value, and the next entry starts 12 bytes after this length field.
            long lenLong = pairs.getLong();
            if (lenLong < 4L || lenLong > 2147483647L) {
                throw new SignatureFormatException("APK Signing Block entry #" + entryCount + " size out of range: " + lenLong);
            }
            int len = (int) lenLong;
            // The next entry position is computed before the ID is read, so the loop can jump
            // there however the value slicing moved the buffer.
            int nextEntryPos = pairs.position() + len;
            if (len > pairs.remaining()) {
                throw new SignatureFormatException("APK Signing Block entry #" + entryCount + " size out of range: " + len
                        + ", available: " + pairs.remaining());
            }
            Integer id = pairs.getInt();
            len -= 4;
            if (len < 0) {
                throw new IllegalArgumentException("size: " + len);
            }
            // Narrows the limit to the value's end so that slice() takes exactly len bytes; the
            // finally block then restores the limit.
            int originalLimit2 = pairs.limit();
            int originalPosition2 = pairs.position();
            int endPosition = len + originalPosition2;
            if (endPosition < originalPosition2 || endPosition > originalLimit2) {
                throw new BufferUnderflowException();
            }
            ((Buffer) pairs).limit(endPosition);
            ByteBuffer value;
            try {
                value = pairs.slice();
                value.order(pairs.order());
                ((Buffer) pairs).position(endPosition);
            } finally {
                ((Buffer) pairs).limit(originalLimit2);
            }
            entries.put(id, value);
            ((Buffer) pairs).position(nextEntryPos);
        }
        return entries;
    }

    /**
     * Searches declared methods of any visibility, then walks the superclass chain; interfaces are
     * not searched. A parameter matches when its argument is null or an instance of the parameter
     * type. A primitive parameter therefore never matches a boxed argument, and only a null
     * argument gets past it. A no-parameter method matches a null or empty params array. The first
     * match in getDeclaredMethods order wins, and that order is unspecified.
     */
    public static Method findMethod(Class<?> cls, String name, Object[] params) {
        Method resMethod = null;
        Method[] methods = cls.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(name)) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes != null && parameterTypes.length != 0) {
                    if (params != null && parameterTypes.length == params.length) {
                        boolean found = true;
                        for (int i = 0; i < parameterTypes.length; i++) {
                            if (params[i] == null
                                    || parameterTypes[i].isAssignableFrom(params[i].getClass())) {
                                continue;
                            } else {
                                found = false;
                                break;
                            }
                        }
                        if (found) {
                            resMethod = method;
                            break;
                        }
                    }
                } else {
                    if (params != null && params.length != 0) continue;
                    resMethod = method;
                    break;
                }
            }
        }
        if (resMethod == null) {
            Class<?> superClass = cls.getSuperclass();
            if (superClass != null) {
                resMethod = findMethod(superClass, name, params);
            }
        }
        return resMethod;
    }

    /**
     * A 128-bit key is 16 bytes, or 32 hex characters, and the 8-byte IV is 16 hex characters,
     * which is what isValidKeyPair checks. Any failure, or a pair that fails that check, gives
     * null.
     */
    public static String[] generateAesKeyAndIv() {
        try {
            String[] res = new String[2];
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            SecureRandom secureRandom = new SecureRandom();
            keyGen.init(128, secureRandom);
            SecretKey secretKey = keyGen.generateKey();
            byte[] key = secretKey.getEncoded();
            res[0] = AppUtils.bytesToHex(key);

            byte[] iv = new byte[8];
            secureRandom.nextBytes(iv);
            res[1] = AppUtils.bytesToHex(iv);
            if (isValidKeyPair(res)) {
                return res;
            }

        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * Returns 0 when generation fails. On success the new texture is left bound to target with
     * clamp-to-edge wrapping and linear filtering, so the caller can upload data straight away.
     */
    public static int createGlTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        AppUtils.checkGlError("glGenTextures");
        if (textures[0] != 0) {
            // clamp to edge and linear filtering
            GLES20.glBindTexture(target, textures[0]);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        }

        return textures[0];
    }

    /**
     * 获取平台上申请的 account name 和 acount type
     *
     * @param context
     * @return
     */
    public static Account getAppAccount(Context context) {
        // Looks for an account whose type is the package name and whose name is the app's label
        // string. If labelRes does not resolve, getString throws, the name stays null and the
        // method returns null. The account list is read only when isAllowAgreementAndForeground
        // allows; otherwise the call is recorded and an empty list is searched. Only a found
        // account is cached.
        if (cachedAccount != null) {
            return cachedAccount;
        }
        AccountManager am = AccountManager.get(context);

        String type = context.getPackageName();
        int resId = context.getApplicationInfo().labelRes;
        String name = null;
        try {
            name = context.getString(resId);
        } catch (Throwable ignored) {
        }
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type)) {
            com.bytedance.knot.base.Context am2 = com.bytedance.knot.base.Context.createInstance(am, null,
                    "com/ss/android/deviceregister/newusermode/NewUserModeUtil", "getAccount", "");
            Account[] accounts;
            if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                PrivateApiReportHelper.record("android.accounts.AccountManager.getAccountsByType", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                accounts = ((AccountManager) am2.targetObject).getAccountsByType(type);
            } else {
                CommonUtils.recordPrivateApi(false, "android.accounts.AccountManager.getAccountsByType", "PRIVATE_API_CALL", "getAccountsByType");
                accounts = new Account[0];
            }
            for (Account account : accounts) {
                if (account != null && name.equals(account.name)) {
                    cachedAccount = account;
                    break;
                }
            }
            return cachedAccount;
        }

        return null;
    }

    public static String getAlogDirectory(Context context) {
        // Creates ALOG under the internal files directory with a single mkdir, since its parent
        // already exists. The path is returned even if mkdir fails. Returns null only when
        // getFilesDir returns null.
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            File dir = new File(filesDir.getAbsolutePath(), "ALOG");
            if (!dir.exists()) {
                dir.mkdir();
            }
            return dir.getAbsolutePath();
        }
        return null;
    }

    public static String getCachedName() {
        // Decodes once and reuses the result; an empty result is decoded again on the next call.
        if (TextUtils.isEmpty(cachedString)) {
            cachedString = decodeBase64("Ynl0ZWRhbmNl");
        }
        return cachedString;
    }

    public static float getScaledScreenSize(Context ctx) {
        // Works from the shorter screen side. In auto-test mode it returns 0.375 of that side;
        // otherwise it returns 0.75910366 of it, halved. Example: a 1080-px short side gives 405
        // in auto-test and about 409.92 otherwise.
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int minSize = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
        if (AutoTestManager.getInstance().isAutoTest()) {
            return minSize * 0.375f;
        }
        // 取半屏
        return minSize * 0.75910366f / 2.0f;
    }

    public static String[] readCpuInfo() {
        // Reads the first two lines of /proc/cpuinfo and skips the first two whitespace tokens of
        // each, the label and the colon. Example: "Processor : AArch64 rev 4" gives result[0]
        // "AArch64 rev 4 " with a trailing space, and "processor : 0" gives result[1] "0". Only
        // IOException is caught, so a missing line, or a second line with fewer than three tokens,
        // throws out of the method.
        String[] result = new String[]{"", ""};
        BufferedReader fileLineReader = null;
        FileReader reader = null;
        try {
            reader = new FileReader("/proc/cpuinfo");
            fileLineReader = new BufferedReader(reader, 8192);
            String tempLine;
            String[] lineSegment;
            tempLine = fileLineReader.readLine();
            lineSegment = tempLine.split("\\s+");
            for (int i = 2; i < lineSegment.length; i++) {
                result[0] = result[0] + lineSegment[i] + " ";
            }

            tempLine = fileLineReader.readLine();
            lineSegment = tempLine.split("\\s+");
            result[1] += lineSegment[2];
        } catch (IOException ex) {

        } finally {
            try {
                if (fileLineReader != null) {
                    fileLineReader.close();
                }
            } catch (Throwable e) {
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e) {
            }
        }
        return result;
    }

    /**
     * Gzips the file and returns it as Base64; problems are written to the log builder.
     */
    public static String gzipFileToBase64(Context context, String path, StringBuilder log) {
        // log must be non-null, since each early exit writes to it. The whole compressed file is
        // held in memory. Base64.DEFAULT puts line breaks into the output, unlike the NO_WRAP used
        // elsewhere in this class.
        if (context == null || path == null) {
            log.append("context or path is null.\r\n");
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            log.append("file not exist.path:").append(path).append("\r\n");
            return null;
        }
        if (file.length() == 0L) {
            log.append("file size is zore.");
            log.append("\r\n");
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream);
            byte[] buffer = new byte[10240];
            int read;
            while ((read = inputStream.read(buffer, 0, 10240)) != -1) {
                gzipStream.write(buffer, 0, read);
            }
            gzipStream.flush();
            gzipStream.finish();
            gzipStream.close();
            inputStream.close();
            String encoded = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            outputStream.close();
            return encoded;
        } catch (Exception e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                outputStream.close();
            } catch (IOException e1) {
            }
            log.append("gzip file is error.error:");
            log.append(e.getMessage());
            return null;
        }
    }

    public static Sensor getDefaultSensor(SensorManager sensorManager, int type) {
        // Goes through SensorEntry with a fixed cert token instead of calling the manager
        // directly. Any failure, including a refused policy, gives null.
        if (sensorManager == null) return null;
        try {
            TokenCert cert = TokenCert.with("bpea-cert_sensor_get_phone_orientation");
            return SensorEntry.Companion.getDefaultSensor(sensorManager, type, cert);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reads the MediaStore DATA column of the first matching row. No rows, a missing column or any
     * query error gives null. The cursor is always closed.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String result = null;
        Cursor cursor = null;
        String column = android.provider.MediaStore.Images.Media.DATA;
        String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                result = cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static String getDeviceIdReflect(Context context, int slotIndex) {
        // Takes the parameter types of a getDeviceId overload declared on TelephonyManager that
        // has at least one parameter. It looks that signature up on the runtime class and invokes
        // it with slotIndex. If only the no-argument overload exists, its empty parameter list
        // makes the one-argument invoke fail. A negative slot or any failure returns null.
        Object imei0 = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> telephonyManager = manager.getClass();
            Class<?>[] parameterTypes = null;
            try {
                Method[] methods = TelephonyManager.class.getDeclaredMethods();
                for (Method method : methods) {
                    if ("getDeviceId".equals(method.getName())) {
                        parameterTypes = method.getParameterTypes();
                        if (parameterTypes.length >= 1) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
            Method getDeviceId = telephonyManager.getMethod("getDeviceId", parameterTypes);
            if (slotIndex >= 0) {
                imei0 = getDeviceId.invoke(manager, slotIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return (String) imei0;
    }

    public static synchronized ExecutorService getExecutor() {
        // Works like a cached thread pool: no core threads, no thread cap, a 60 s keep-alive and a
        // SynchronousQueue, so each submit goes to an idle thread or starts a new one. Built
        // lazily under the class lock.
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>());
        }
        return executor;
    }

    /**
     * Requests through PermissionEntry with a fixed camera-permission cert token. Failures,
     * including a refused policy, are swallowed, and the caller is not told.
     */
    public static void requestPermissionsCompat(Activity activity, String[] permissions, int requestCode) {
        try {
            PermissionEntry.requestPermissionsByActivityCompat(activity, permissions, requestCode, TokenCert.with("bpea-cert_request_camera_permission"));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Unlike compileShader, returns 0 on a compile failure without logging or throwing, so callers
     * must test for 0.
     */
    public static int compileShaderQuiet(String source, int type) {
        int[] ret = new int[1];
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, ret, 0);

        if (ret[0] == 0) {
            return 0;
        }

        return shader;
    }

    /**
     * Compares thread identities, so it is true only on the main looper's thread.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == java.lang.Thread.currentThread();
    }

    /**
     * params are used both to pick the overload through findMethod and as the invoke arguments, so
     * they must fit that method's parameters. A missing class or method, an access error or an
     * exception inside the method is logged as a warning and gives null. Because the cast is
     * unchecked, a wrong T shows up as a ClassCastException at the caller.
     */
    public static <T> T invokeStaticMethod(String className, String methodName, Object[] params) {
        try {
            Method method = findMethod(Class.forName(className), methodName, params);
            method.setAccessible(true);
            return (T) method.invoke(null, params);
        } catch (Exception e) {
            Logger2.logWarning("TEReflectUtil", "couldn't invoke " + methodName + ", " + e);
            return null;
        }
    }

    /**
     * Opens the camera and reads its hidden "mHasPermission" flag.
     */
    public static boolean isCameraPermissionGranted() {
        // isGranted becomes true once the camera opens and accepts its own parameters, so a
        // missing field leaves it true. If opening or setParameters throws, the result is false.
        // The camera is always handed back to the config adapter in finally.
        boolean isGranted;
        Camera camera = null;
        try {
            camera = BytedCertManager.Holder.INSTANCE.configAdapter.openCamera();
            camera.setParameters(camera.getParameters());
            isGranted = true;
            try {
                Field mHasPermissionField = camera.getClass().getDeclaredField("mHasPermission");
                if (mHasPermissionField != null) {
                    mHasPermissionField.setAccessible(true);
                    isGranted = (Boolean) mHasPermissionField.get(camera);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isGranted = false;
        } finally {
            if (camera != null) {
                BytedCertManager.Holder.INSTANCE.configAdapter.releaseCamera(camera);
            }
        }

        return isGranted;
    }

    public static boolean shouldOptimizeHeadRequest(DownloadInfo downInfo) {
        // True only when the task's download setting has optimize_head_request equal to 1; a null
        // info gives false.
        if (downInfo == null) {
            return false;
        }
        return DownloadSetting.getByTaskId(downInfo.getId()).getInt("optimize_head_request", 0) == 1;
    }

    public static boolean containsInt(int[] values, int target) {
        // Linear scan; a null or empty array gives false.
        if (values == null || values.length <= 0) {
            return false;
        }
        int len = values.length;
        for (int i = 0; i < len; i++) {
            if (target == values[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires every bit of flag to be set: with flags 0b0110, flag 0b0100 is true and 0b0101 is
     * false. A flag of 0 is always true.
     */
    public static boolean hasFlag(int flag) {
        return (DownloadManager.downloadFlags & flag) == flag;
    }

    public static boolean isValidKeyPair(String[] aesKeyPairs) {
        // 32 and 16 are the hex lengths of a 16-byte key and an 8-byte IV, as produced by
        // generateAesKeyAndIv.
        return aesKeyPairs != null
                && aesKeyPairs.length == 2
                && !TextUtils.isEmpty(aesKeyPairs[0])
                && (aesKeyPairs[0].length() == 32)
                && !TextUtils.isEmpty(aesKeyPairs[1])
                && (aesKeyPairs[1].length() == 16);
    }

    public static boolean isHexString(String str) {
        // Accepts 13 to 160 characters, all hex digits of either case or '-'. Example:
        // "123e4567-e89b-12d3-a456-426614174000" (36 characters) passes; a 12-character hex
        // string, or one containing 'g', fails.
        if (str == null) {
            return false;
        }
        int length = str.length();
        if (length < 13 || length > 160) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            if ((c >= '0' && c <= '9')
                    || (c >= 'a' && c <= 'f')
                    || (c >= 'A' && c <= 'F')
                    || c == '-') continue;
            return false;
        }
        return true;
    }

    /**
     * Each value is read with optString, so numbers and booleans become text, and entries whose
     * text is empty are dropped. The result is a HashMap, so key order is not kept.
     */
    public static Map<String, String> jsonToStringMap(JSONObject json) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = json.optString(key);
            if (!TextUtils.isEmpty(value)) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Builds the download JSON under the config's name, or under "default" when the name is empty,
     * and hands it to parseJson. A null config does nothing, and every failure is swallowed.
     */
    public static void reportDownloadEvent(JsonBackedConfig eventConfig, DownloadInfo info, BaseException mMelveRenError, int status) {
        if (eventConfig == null) {
            return;
        }
        try {
            String name = eventConfig.getName();
            JSONObject data = buildDownloadJson(TextUtils.isEmpty(name) ? "default" : name, info, mMelveRenError, status);
            eventConfig.parseJson(data == null ? new JSONObject() : data);
        } catch (Throwable e2) {
        }
    }

    /**
     * Reports a segment IO sample as event "segment_io" at the level from monitor_segment_io. It
     * is never marked paused and carries no read, write or sync times.
     */
    public static void monitorSegmentIo(DownloadSetting setting, DownloadInfo info, String url, String hostIp,
            String hostRealIp, boolean interrupted, HttpCall response, BaseException e, long downloadBytes,
            long downloadNanos) {
        monitorIo("segment_io", setting.getInt("monitor_segment_io", 0), setting, info, url, hostIp, hostRealIp,
                response, interrupted, false, e, downloadBytes, downloadNanos, false, -1L, -1L, -1L);
    }

    /**
     * Reports one connect attempt when the task's monitor_download_connect level is positive and
     * the URL is non-empty. The resolved host address is always reported as null. Level 1 or 3
     * sends a "download_connect" event to the sampler. Every failure is swallowed.
     */
    public static void reportDownloadConnect(HttpCall connection, String url, String hostIp, long connectTime,
            String connectType, int netLib, IOException e, DownloadInfo info) {
        if (info == null) {
            return;
        }
        DownloadSetting setting = DownloadSetting.getByTaskId(info.getId());
        int monitorLevel = setting.getInt("monitor_download_connect", 0);
        if (monitorLevel <= 0) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int statusCode = -1;
        String hostRealIp;
        if (connection != null) {
            try {
                statusCode = connection.getResponseCode();
            } catch (Throwable ignored) {
            }
            // Neither network stack (HttpCall) exposes the resolved address of the connection.
            hostRealIp = null;
        } else {
            hostRealIp = null;
            statusCode = -1;
        }
        String requestLog = "";
        try {
            String errorMessage = null;
            // Statuses outside 200..399 count as failures. On a retry, a failure is not reported
            // again when the previous HTTP code also failed.
            if (statusCode < 200 || statusCode >= 400) {
                if (info.curRetryTime != 0) {
                    int lastStatusCode = info.lastHttpCode;
                    if (lastStatusCode < 200 || lastStatusCode >= 400) {
                        return;
                    }
                }
                // With the network available, NetUtils.parseException converts the IOException and
                // hands back its result by throwing a BaseException. That exception carries the
                // code, the message and, for DownloadMelveRenException, the request log. Without a
                // network the status is 1049 and no message is kept.
                if (e != null) {
                    if (NetUtils.isNetworkAvailable(DownloadManager.getContext())) {
                        try {
                            NetUtils.parseException(e, "");
                        } catch (BaseException parsed) {
                            statusCode = parsed.getErrorCode();
                            errorMessage = parsed.getErrorMessage();
                            if (parsed instanceof DownloadMelveRenException) {
                                requestLog = ((DownloadMelveRenException) parsed).getRequestLog();
                            }
                        }
                    } else {
                        statusCode = 1049;
                        errorMessage = null;
                    }
                }
            }
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String path = uri.getPath();
            String lastPathSegment = uri.getLastPathSegment();
            // Cuts the last segment off the path: "/a/b/app.apk" gives url_path "/a/b/" and
            // url_last_path_segment "app.apk".
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(lastPathSegment)) {
                try {
                    path = path.substring(0, path.length() - lastPathSegment.length());
                } catch (Throwable ignored) {
                }
            }
            JSONObject object = new JSONObject();
            try {
                object.put("setting_tag", setting.getString("setting_tag"));
                object.put("url_host", host);
                object.putOpt("host_ip", hostIp);
                object.putOpt("host_real_ip", hostRealIp);
                object.put("url_path", path);
                object.put("url_last_path_segment", lastPathSegment);
                object.put("net_lib", netLib);
                object.put("connect_type", connectType);
                object.put("status_code", statusCode);
                object.put("request_log", requestLog);
                if (errorMessage != null) {
                    // Long messages are cut to exception_msg_length characters, 500 by default.
                    object.put("error_msg",
                            NetUtils.truncateMessage(errorMessage, setting.getInt("exception_msg_length", 500)));
                }
                object.put("connect_time", connectTime);
                object.put("pkg_name", info.packageName);
                object.put("name", info.getName());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            if (monitorLevel == 1 || monitorLevel == 3) {
                DownloadMonitorSampler sampler = DownloadManager.monitorDepend;
                if (sampler != null) {
                    sampler.monitorEvent("download_connect", object, null, null);
                }
            }
            if (monitorLevel != 2 && monitorLevel != 3) {
                return;
            }
            MonitorMarker monitorConfig = DownloadManager.getDefaultNetLib();
            info.getId();
            Objects.requireNonNull((DownloadManager.MonitorMarkerImpl) monitorConfig);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Statuses 2, -3, -1, -4, -2, 6 and 0 are always reported. Any other status is reported only
     * when listed in info.monitorStatus or in the event config's monitor statuses. All failures are
     * swallowed.
     */
    public static void handleDownloadError(DownloadTask task, BaseException e, int status) {
        // The listener, the event config and the common report run in that order. A listener
        // failure is swallowed so the two reports still run. A null task or null info does
        // nothing.
        if (task == null) {
            return;
        }
        try {
            DownloadInfo info = task.downloadInfo;
            if (info == null) {
                return;
            }
            JsonBackedConfig eventConfig = task.errorCallback;
            boolean shouldMonitor = status == 2 || status == -3 || status == -1 || status == -4 || status == -2
                    || status == 6 || status == 0;
            if (!shouldMonitor) {
                shouldMonitor = containsInt(info.monitorStatus, status);
                if (!shouldMonitor && eventConfig != null) {
                    // The event config's ranges act as one more allow-list of statuses.
                    shouldMonitor = containsInt(eventConfig.getRanges(), status);
                }
            }
            if (shouldMonitor) {
                try {
                    ErrorCallback monitorListener = task.networkClient;
                    if (monitorListener != null) {
                        monitorListener.onError(info, e, status);
                    }
                } catch (Throwable ignored) {
                }
                reportDownloadEvent(eventConfig, info, e, status);
                reportDownloadCommon(DownloadManager.monitorDepend, info, e, status);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only the first JSON argument is forwarded, and any further ones are ignored. Time and
     * duration are sent as 0.
     */
    public static void sendEventV1(Context context, String tag, String label, JSONObject... jsonObjectArgs) {
        if (jsonObjectArgs.length > 0) {
            sendEventMonitor(context, "event_v1", tag, label, 0L, 0L, jsonObjectArgs[0]);
        } else {
            sendEventMonitor(context, "event_v1", tag, label, 0L, 0L, null);
        }
    }

    /**
     * Listeners are cloned while holding the array's lock and called from the copy, so a callback
     * can change the listener set while delivery goes on. A listener that throws stops delivery to
     * the rest, because the try surrounds the whole loop. Statuses -5 and -2 both map to
     * onDownloadFinish, and unlisted statuses are ignored. Nothing is sent when notify is false.
     */
    public static void dispatchDownloadEvent(int status, SparseArray<DownloadListener2> listeners, boolean notify,
            DownloadInfo info, BaseException e, ExecutorType executorType, DownloadTask task) {
        try {
            if (notify && listeners != null && listeners.size() > 0) {
                SparseArray<DownloadListener2> copy;
                synchronized (listeners) {
                    copy = listeners.clone();
                }
                for (int i = 0; i < copy.size(); i++) {
                    DownloadListener2 listener = copy.get(copy.keyAt(i));
                    if (listener == null) {
                        continue;
                    }
                    switch (status) {
                        case 1:
                            listener.onDownloadReady(info);
                            break;
                        case 2:
                            listener.onDownloadStarted(info);
                            break;
                        case 4:
                            listener.onDownloadCanceled(info);
                            break;
                        case 5:
                            listener.onDownloadFailed(info, e);
                            break;
                        case 6:
                            listener.onDownloadRetry(info);
                            break;
                        case 7:
                            listener.onDownloadError(info, e);
                            break;
                        case 11:
                            // Only listeners that also implement ForbiddenDownloadListener receive
                            // status 11.
                            if (listener instanceof ForbiddenDownloadListener) {
                                ((ForbiddenDownloadListener) listener).onForbidden(info);
                            }
                            break;
                        case -7:
                            if (listener instanceof InterceptListener) {
                                InterceptListener interceptListener = (InterceptListener) listener;
                            }
                            break;
                        case -6:
                            listener.onDownloadSuccess(info);
                            break;
                        case -5:
                        case -2:
                            listener.onDownloadFinish(info);
                            break;
                        case -4:
                            listener.onDownloadProgress(info);
                            break;
                        case -3:
                            listener.onDownloadPaused(info);
                            break;
                        case -1:
                            listener.onDownloadInterrupted(info, e);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public static void sendEventMonitor(Context context, String eventType, String eventName, String descr, long eventTime, long duration, JSONObject jsonObject) {
        // An empty type or name drops the event; otherwise a new MonitorEventTask is created and
        // run for each call.
        if (!StringUtils.isEmpty(eventType) && !StringUtils.isEmpty(eventName)) {
            new MonitorEventTask(eventType, eventName, descr, eventTime, duration, jsonObject, context).execute();
        }
    }

    /**
     * Handles the result of the permission request made with request code 10.
     */
    public static void onPermissionResult(Activity activity, final int requestCode, String[] permissions, int[] grantResults) {
        // Only the first denied permission is examined, and only it picks the dialog text. In the
        // -2 case the callback is not called at all. Any other request code is ignored, and
        // grantResults must be at least as long as permissions.
        if (requestCode == 10) {
            // 0: all granted, -1: denied but rationale can be shown, -2: denied and the settings dialog was shown
            int result = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    switch (permissions[i]) {
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            showPermissionDialog(activity, activity.getString(R.string.byted_storage));
                            break;
                        case Manifest.permission.CAMERA:
                            showPermissionDialog(activity, activity.getString(R.string.byted_camera));
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            showPermissionDialog(activity, activity.getString(R.string.byted_audio));
                            break;
                        default:
                            break;
                    }
                    result = -2;
                } else {
                    result = -1;
                }
                break;
            }
            if (result == -2) {
                return;
            }
            if (result == 0) {
                /* 6.0手机会默认returnpermission.GRANTED，改为调reflect进行判断*/
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M
                        && Arrays.asList(permissions).contains(Manifest.permission.CAMERA)
                        && !isCameraPermissionGranted()) {
                    StateListener deniedCallback = permissionCallback;
                    if (deniedCallback != null) {
                        deniedCallback.onStart();
                    }
                    return;
                }
                StateListener callback = permissionCallback;
                if (callback != null) {
                    callback.onStop();
                }
                return;
            }
            StateListener callback = permissionCallback;
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    /**
     * Opens by id through Camera1Entry with the photo-and-video cert token. A refused policy or a
     * failed open gives null.
     */
    public static Camera openCameraById(int id) {
        try {
            return Camera1Entry.open(id, TokenCert.with("bpea-cert_take_photo_and_video"));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Same as openCameraById, but for the default camera.
     */
    public static Camera openDefaultCamera() {
        try {
            return Camera1Entry.open(TokenCert.with("bpea-cert_take_photo_and_video"));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns null when the open report is refused or isAllowAgreementAndForeground disallows; in
     * the disallowed case the call is only recorded. A cameraId of 0 or more opens that camera,
     * and a negative id opens the default one.
     */
    public static Camera openCameraWithPolicy(Cert cert, int cameraId) {
        boolean checkPrivacy = checkCamera1Privacy(cert, true);
        Camera mCamera = null;
        if (checkPrivacy) {
            if (cameraId >= 0) {
                com.bytedance.knot.base.Context.createInstance(null, null, "com/ss/android/ttvecamera/TECamera1PolicyAdapter", "openCamera", "");
                if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                    String rurl = "android.hardware.Camera.open";
                    PrivateApiReportHelper.record(rurl, "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                    mCamera = Camera.open(cameraId);
                } else {
                    CommonUtils.recordPrivateApi(false, "android.hardware.Camera.open", "PRIVATE_API_CALL", "camera open");
                }
                return mCamera;
            }
            com.bytedance.knot.base.Context.createInstance(null, null, "com/ss/android/ttvecamera/TECamera1PolicyAdapter", "openCamera", "");
            if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                String rurl = "android.hardware.Camera.open";
                PrivateApiReportHelper.record(rurl, "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                mCamera = Camera.open();
            } else {
                CommonUtils.recordPrivateApi(false, "android.hardware.Camera.open", "PRIVATE_API_CALL", "camera open");
            }
        }
        return mCamera;
    }

    /**
     * True when the retriever reports a positive duration for the file. Empty paths, unreadable
     * files and a non-numeric duration give false. The retriever is always released.
     */
    public static boolean isVideoFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        MediaMetadataRetriever parser = null;
        try {
            parser = new MediaMetadataRetriever();
            parser.setDataSource(filePath);
            String duration = parser.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration) && Integer.parseInt(duration) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                try {
                    parser.release();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    /**
     * 转换StackTraceElement为"类名.方法名() 行号"
     *
     * @return
     */
    public static String getStackTraceString() {
        // The result includes the frames of getStackTrace and of this method at the top. Each
        // frame reads "Class.method() line", and frames are joined by " <- " plus a line break.
        // MessageFormat formats the line number with grouping, so 1234 prints as "1,234" in many
        // locales.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements == null) {
            return "no stack";
        }

        StringBuffer buffer = new StringBuffer();
        for (StackTraceElement element : stackTraceElements) {
            if (buffer.length() > 0) {
                buffer.append(" <- ");
                buffer.append(System.getProperty("line.separator"));
            }
            buffer.append(MessageFormat.format("{0}.{1}() {2}", element.getClassName(), element.getMethodName(), element.getLineNumber()));
        }
        return buffer.toString();
    }

    /**
     * Opens only when the open report passes and isAllowAgreementAndForeground allows. Otherwise
     * the call is only recorded, and callback receives no state change.
     */
    @SuppressLint("MissingPermission")
    public static void openCamera2(Cert privacyCert, CameraManager cameraManager, String cameraId, CameraDevice.StateCallback callback, Handler handler) throws CameraAccessException {
        if (checkCamera2Privacy(privacyCert, true)) {
            com.bytedance.knot.base.Context context = com.bytedance.knot.base.Context.createInstance(cameraManager, null, "com/ss/android/ttvecamera/TECamera2PolicyAdapter", "openCamera", "");
            if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                PrivateApiReportHelper.record("android.hardware.camera2.CameraManager.openCamera", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                ((CameraManager) context.targetObject).openCamera(cameraId, callback, handler);
            } else {
                CommonUtils.recordPrivateApi(false, "android.hardware.camera2.CameraManager.openCamera", "PRIVATE_API_CALL", "openCamera");
            }
        }
    }

    /**
     * A missing key gives "" from optString, which fails to parse and reads as 0, and so does any
     * non-numeric text; "42" gives 42.
     */
    public static long parseLongField(JSONObject object, String key) {
        String value = object.optString(key);
        long result = 0L;
        try {
            result = Long.valueOf(value);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    /**
     * Builds a cancelable dialog from string resources with tip inserted into both title and
     * message. The positive button goes to SettingsClickListener, while the negative button and a
     * cancel both dismiss. Must be called on the UI thread with a context that can show a dialog,
     * such as an Activity.
     */
    public static void showPermissionDialog(Context context, String tip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = context.getString(R.string.byted_no_permission_visit)
                + tip;
        builder.setTitle(title);
        String message = context.getString(R.string.byted_go_setting) + tip
                + context.getString(R.string.byted_get_permission);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(context.getString(R.string.byted_goto_set), new SettingsClickListener(context));
        builder.setNegativeButton(context.getString(R.string.byted_cancle), new DismissClickListener());
        DismissCancelListener dismissCancelListener = new DismissCancelListener();
        builder.setOnCancelListener(dismissCancelListener);
        builder.create().show();
    }

    /**
     * Nothing is sent unless both monitorLevel and downloadNanos are positive, which also keeps
     * the divisions below finite. Status is 1 if interrupted, 2 if paused, the exception's code or
     * 1049 when offline if there is an error, and 0 otherwise. Every failure, including a null
     * info, is swallowed.
     */
    public static void monitorIo(String event, int monitorLevel, DownloadSetting setting, DownloadInfo info,
            String url, String hostIp, String hostRealIp, HttpCall response, boolean interrupted,
            boolean paused, BaseException e, long downloadBytes, long downloadNanos, boolean includeRwTime,
            long readTime, long writeTime, long syncTime) {
        if (monitorLevel > 0 && downloadNanos > 0L) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String path = uri.getPath();
                String lastPathSegment = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(lastPathSegment)) {
                    try {
                        path = path.substring(0, path.length() - lastPathSegment.length());
                    } catch (Throwable ignored) {
                    }
                }
                String errorMessage;
                int statusCode;
                if (interrupted) {
                    statusCode = 1;
                    errorMessage = null;
                } else if (paused) {
                    statusCode = 2;
                    errorMessage = null;
                } else if (e != null) {
                    statusCode = !NetUtils.isNetworkAvailable(DownloadManager.getContext()) ? 1049 : e.getErrorCode();
                    errorMessage = e.getErrorMessage();
                } else {
                    statusCode = 0;
                    errorMessage = null;
                }
                JSONObject object = new JSONObject();
                // hit_cdn_cache is -1 without an X-Cache header, 1 when the header contains "hit"
                // in any case, and 0 otherwise. net_lib is 1 for a DownloadResponse, 0 for any
                // other response and -1 without one.
                int hitCdnCache = -1;
                int netLib;
                String requestLog;
                if (response != null) {
                    netLib = response instanceof DownloadResponse ? 1 : 0;
                    String xCache = response.getHeader("X-Cache");
                    if (!TextUtils.isEmpty(xCache)) {
                        hitCdnCache = xCache.toLowerCase().contains("hit") ? 1 : 0;
                    }
                    if (setting.getInt("monitor_sla", 1) == 1 && !interrupted && !paused && response instanceof DownloadResponse) {
                        DownloadResponse connection = (DownloadResponse) response;
                    }
                    DownloadClient.RequestState requestState = response instanceof DownloadResponse ? ((DownloadResponse) response).requestState : null;
                    requestLog = requestState != null && requestState.requestLog != null ? requestState.requestLog : "";
                } else {
                    requestLog = "";
                    hitCdnCache = -1;
                    netLib = -1;
                }
                // Uses 1.048576E06 bytes per MB and 1e9 ns per second. Example: 5,242,880 bytes in
                // 2,000,000,000 ns gives 5 MB, 2 s and 2.5 MB/s.
                double downloadMb = downloadBytes / 1.048576E06;
                double nanos = downloadNanos;
                double downloadSec = nanos / TimeUnit.SECONDS.toNanos(1L);
                object.put("setting_tag", setting.getString("setting_tag"));
                object.put("url_host", host);
                object.putOpt("host_ip", hostIp);
                object.putOpt("host_real_ip", hostRealIp);
                object.put("url_path", path);
                object.put("url_last_path_segment", lastPathSegment);
                object.put("net_lib", netLib);
                object.put("hit_cdn_cache", hitCdnCache);
                object.put("status_code", statusCode);
                object.put("request_log", requestLog);
                if (errorMessage != null) {
                    object.put("error_msg", NetUtils.truncateMessage(errorMessage, setting.getInt("exception_msg_length", 500)));
                }
                object.put("download_sec", downloadSec);
                object.put("download_mb", downloadMb);
                if (downloadSec > 0.0) {
                    object.put("download_speed", downloadMb / downloadSec);
                }
                if (includeRwTime) {
                    // Read, write and sync times are reported as fractions of the total download
                    // time: 500,000,000 ns out of 2,000,000,000 gives 0.25.
                    object.put("rw_read_time", readTime / nanos);
                    object.put("rw_write_time", writeTime / nanos);
                    object.put("rw_sync_time", syncTime / nanos);
                }
                object.put("pkg_name", info.packageName);
                object.put("name", info.getName());
                // Levels 1 and 3 send the event to the sampler.
                if (monitorLevel == 1 || monitorLevel == 3) {
                    DownloadMonitorSampler sampler = DownloadManager.monitorDepend;
                    if (sampler != null) {
                        sampler.monitorEvent(event, object, null, null);
                    }
                }
                if (monitorLevel == 2 || monitorLevel == 3) {
                    MonitorMarker monitorConfig = DownloadManager.getDefaultNetLib();
                    info.getId();
                    Objects.requireNonNull((DownloadManager.MonitorMarkerImpl) monitorConfig);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Writes a status name; unlisted statuses, including -1, get "". Only -3 adds extra fields:
     * throttle_speed always, and download_speed in MB/s when both size and time are positive.
     */
    public static void putDownloadStatus(int status, JSONObject data, DownloadInfo info) throws JSONException {
        String name;
        switch (status) {
            case -5:
                name = "download_uncomplete";
                break;
            case -4:
                name = "download_cancel";
                break;
            case -3: {
                double downloadSize = info.getCurBytes() / 1.048576E06;
                // realDownloadTime is in nanoseconds and is cut to whole milliseconds before the
                // division. Example: 10,485,760 bytes over 4,000,000,000 ns gives 10 MB / 4 s =
                // 2.5.
                double downloadSec = TimeUnit.NANOSECONDS.toMillis(info.realDownloadTime) / 1000.0;
                double downloadSpeed;
                if (downloadSize > 0.0 && downloadSec > 0.0) {
                    downloadSpeed = downloadSize / downloadSec;
                } else {
                    downloadSpeed = -1.0;
                }
                if (downloadSpeed >= 0.0) {
                    data.put("download_speed", downloadSpeed);
                }
                data.put("throttle_speed", info.throttleSpeed);
                name = "download_success";
                break;
            }
            case -2:
                name = "download_pause";
                break;
            case 0:
                name = "download_create";
                break;
            case 2:
                name = "download_start";
                break;
            case 6:
                name = "download_first_start";
                break;
            default:
                name = "";
                break;
        }
        data.put("status", name);
    }

    /**
     * Sizes the buffer from file.length() and reads once. Any exception, including a missing file,
     * gives null. The stream is always closed.
     */
    public static byte[] readFileBytes(String filePath) {
        File file = new File(filePath);
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] buf = new byte[(int) file.length()];
            inputStream.read(buf);
            return buf;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Releases through Camera1Entry with the photo-and-video cert token. A null camera is ignored
     * and failures are swallowed.
     */
    public static void releaseCameraSafe(Camera camera) {
        if (camera == null) return;
        try {
            Camera1Entry.release(camera, TokenCert.with("bpea-cert_take_photo_and_video"));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reports as "download_io" at the level from monitor_download_io, with no host IPs.
     */
    public static void reportDownloadIoEvent(DownloadSetting setting, DownloadInfo info, String url, HttpCall response,
            boolean interrupted, boolean paused, BaseException e, long downloadBytes, long downloadNanos,
            boolean includeRwTime, long readTime, long writeTime, long syncTime) {
        monitorIo("download_io", setting.getInt("monitor_download_io", 0), setting, info, url, null, null, response,
                interrupted, paused, e, downloadBytes, downloadNanos, includeRwTime, readTime, writeTime, syncTime);
    }

    /**
     * Release, stop and start of an AudioRecord all go through AudioRecordEntry with the
     * record-audio cert token. A null recorder is ignored and failures are swallowed.
     */
    public static void releaseAudioRecord(AudioRecord audioRecord) {
        if (audioRecord == null) return;
        try {
            AudioRecordEntry.release(audioRecord, TokenCert.with("bpea-cert_record_audio"));
        } catch (Throwable ignored) {
        }
    }

    /**
     * With checkBlock set, a disabled SDK does nothing. Otherwise each call starts a new
     * LogUploadThread, and its fourth argument says whether the SDK is enabled.
     */
    public static void startDeviceInfoTask(Context context, String appId, boolean quick, boolean checkBlock) {
        if (checkBlock && sdkDisabled) {
            return;
        }
        new LogUploadThread(context, appId, quick, !sdkDisabled, new DefaultUploadCallback()).start();
    }

    /**
     * Fills the register request with MAC address, device ids, build serial and OAID data.
     */
    public static void collectDeviceInfo(Context context, DeviceRegisterContext registerContext, JSONObject object,
            boolean includeSimSerial, boolean skipHardwareInfo) {
        // skipHardwareInfo skips the MAC, ids and serials, but not the UUID and OAID sections at
        // the end. Each section has its own catch, so a failure in one leaves the others intact.
        if (!skipHardwareInfo) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(DevicePrefs.prefsName, Context.MODE_PRIVATE);
            int sdk = Build.VERSION.SDK_INT;
            // True from API 29, and also on an API 28 preview build: 28 with PREVIEW_SDK_INT 0
            // gives false, and 28 with a positive preview value gives true.
            boolean isQOrLater = !(sdk < Build.VERSION_CODES.Q && (sdk != Build.VERSION_CODES.P || Build.VERSION.PREVIEW_SDK_INT <= 0));
            String macAddress = "";
            // The MAC lookup runs only on older releases or when the app targets below API 29.
            // Otherwise macAddress stays "" and only the saved value can fill it.
            if (!isQOrLater || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q) {
                WifiInfo connectionInfo;
                try {
                    com.bytedance.knot.base.Context.createInstance((WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE), null, "com/ss/android/deviceregister/utils/HardwareUtils",
                            "getWifiInfo", "");
                    connectionInfo = BDWifiManager.getInstance().getConnectionInfo();
                    // The Wi-Fi info is dropped unless the Wi-Fi network state is CONNECTED and
                    // getSsid is non-null. When disallowed, getSsid gives "", which still keeps
                    // the info.
                    if (((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED
                            || getSsid(com.bytedance.knot.base.Context.createInstance(connectionInfo, null,
                            "com/ss/android/deviceregister/utils/HardwareUtils", "getWifiInfo", "")) == null) {
                        connectionInfo = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    connectionInfo = null;
                }
                String wifiMac;
                // wifiMac ends up null without Wi-Fi info. It is "" when the audit helper or the
                // config disallows, or when reading fails. Otherwise it holds the mocked, proxied
                // or directly read address.
                if (connectionInfo != null) {
                    com.bytedance.knot.base.Context macContext = com.bytedance.knot.base.Context.createInstance(connectionInfo,
                            null, "com/ss/android/deviceregister/utils/HardwareUtils", "getMacAddress", "");
                    if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
                        if (schedulingConfig != null && schedulingConfig.allowDeviceInfo) {
                            try {
                                if (schedulingConfig.mockL0Params == 1 && schedulingConfig.canMockL0Data()) {
                                    wifiMac = "55:55:55:55:55:55";
                                } else if (schedulingConfig.deviceInfoSwitch) {
                                    wifiMac = PrivacyProxy.deviceInfo().getStringValue("MAC_ADDRESS", null);
                                } else {
                                    PrivateApiReportHelper.record("android.net.wifi.WifiInfo.getMacAddress", "",
                                            "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                                    wifiMac = ((WifiInfo) macContext.targetObject).getMacAddress();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                wifiMac = "";
                            }
                        } else {
                            wifiMac = "";
                        }
                    } else {
                        CommonUtils.recordPrivateApi(false, "android.net.wifi.WifiInfo.getMacAddress", "PRIVATE_API_CALL",
                                "getMacAddress");
                        wifiMac = "";
                    }
                } else {
                    wifiMac = null;
                }
                boolean foundWlan = false;
                // The network-interface scan runs when the Wi-Fi address is the 02:00:00:00:00:00
                // value or empty. It keeps the last non-empty address it sees and stops early only
                // at the interface named by getWifiInterfaceName.
                if ("02:00:00:00:00:00".equals(wifiMac) || TextUtils.isEmpty(wifiMac)) {
                    // fall back to the hardware address of the network interfaces, preferring the wifi interface
                    try {
                        com.bytedance.knot.base.Context.createInstance(null, null,
                                "com/ss/android/deviceregister/utils/HardwareUtils", "getMacAddress", "");
                        Enumeration<NetworkInterface> networkInterfaces;
                        if (PrivateApiReportHelper.isAllowNetwork()) {
                            PrivateApiReportHelper.record("java.net.NetworkInterface.getNetworkInterfaces", "",
                                    "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                            networkInterfaces = NetworkInterface.getNetworkInterfaces();
                        } else {
                            PrivateApiReportHelper.record("java.net.NetworkInterface.getNetworkInterfaces",
                                    Util.printTrack(false), "PRIVATE_API_CALL");
                            PrivateApiUtil.tryThrowExceptionOnLocalTest("getNetworkInterfaces");
                            networkInterfaces = new PrivateApiLancet.EmptyNetworkInterfaces();
                        }
                        String wifiInterfaceName = getWifiInterfaceName();
                        while (networkInterfaces.hasMoreElements()) {
                            NetworkInterface networkInterface = networkInterfaces.nextElement();
                            byte[] address = getHardwareAddress(com.bytedance.knot.base.Context.createInstance(networkInterface, null,
                                    "com/ss/android/deviceregister/utils/HardwareUtils", "getMacAddress", ""));
                            if (address != null && address.length != 0) {
                                StringBuilder builder = new StringBuilder();
                                for (byte b : address) {
                                    // Writes two-digit upper-case hex followed by a colon.
                                    // Formatter adds 256 to a negative Byte for %X, so (byte) 0xFF
                                    // prints FF. The trailing colon is removed just below.
                                    builder.append(String.format("%02X:", Byte.valueOf(b)));
                                }
                                if (builder.length() > 0) {
                                    builder.deleteCharAt(builder.length() - 1);
                                }
                                macAddress = builder.toString();
                                if (networkInterface.getName().equals(wifiInterfaceName)) {
                                    foundWlan = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Unless the Wi-Fi interface itself was found, the scan's result is thrown away
                // and wifiMac is used, even when that is null or the placeholder.
                if (!foundWlan) {
                    macAddress = wifiMac;
                }
            }
            try {
                // Reconciles with the saved address. Nothing saved plus a new address counts as
                // changed. No new address means the saved one is reused. When both exist, it
                // counts as changed only if they differ. commit writes synchronously.
                String savedMac = sharedPreferences.getString("mac_addr", null);
                boolean changed;
                if (StringUtils.isEmpty(savedMac)) {
                    changed = !StringUtils.isEmpty(macAddress);
                } else if (StringUtils.isEmpty(macAddress)) {
                    macAddress = savedMac;
                    changed = false;
                } else {
                    changed = !savedMac.equals(macAddress);
                }
                // mc is left out in restricted mode, but the saved address is still updated.
                if (!StringUtils.isEmpty(macAddress) && !DeviceFacade.isRestrictedMode(context)) {
                    object.put("mc", macAddress);
                }
                if (changed) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mac_addr", macAddress);
                    editor.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (registerContext != null) {
                try {
                    String udid = registerContext.deviceIdProvider.getUdid();
                    if (!StringUtils.isEmpty(udid)) {
                        object.put("udid", udid);
                    }
                    JSONArray udidList = registerContext.deviceIdProvider.getUdidList();
                    // udid_list is added only when at least one item has a non-empty id.
                    boolean hasUdid = false;
                    if (udidList != null) {
                        int length = udidList.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = udidList.optJSONObject(i);
                            if (item != null && !TextUtils.isEmpty(item.optString("id"))) {
                                hasUdid = true;
                                break;
                            }
                        }
                    }
                    if (hasUdid) {
                        object.put("udid_list", udidList);
                    }
                    String serialNumber = registerContext.deviceIdProvider.getSerialNumber();
                    if (!StringUtils.isEmpty(serialNumber)) {
                        object.put("serial_number", serialNumber);
                    }
                    // Each SIM serial becomes {"sim_serial_number": value}; a null result from the
                    // provider adds nothing.
                    if (includeSimSerial) {
                        String[] simSerials = registerContext.deviceIdProvider.getSimSerialNumbers();
                        if (simSerials != null) {
                            JSONArray simArray = new JSONArray();
                            for (String simSerial : simSerials) {
                                try {
                                    simArray.put(new JSONObject().put("sim_serial_number", simSerial));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            object.put("sim_serial_number", simArray);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!DeviceFacade.isRestrictedMode(context)) {
                try {
                    String buildSerial = getSerialNumber(context);
                    if (!TextUtils.isEmpty(buildSerial)) {
                        object.put("build_serial", buildSerial);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            AppInfo2 appLogConfig = UrlParamEncryptor.appLogConfig;
            AliyunUuidProvider uuidProvider = UrlParamEncryptor.aliyunUuidProvider;
            // The provider is read twice: once to test for emptiness and once to write the value.
            if (!StringUtils.isEmpty(uuidProvider != null ? uuidProvider.getUuid() : null)) {
                AliyunUuidProvider provider = UrlParamEncryptor.aliyunUuidProvider;
                object.put("aliyun_uuid", provider != null ? provider.getUuid() : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            OaidManager oaidManager = OaidManager.getInstance(context);
            // A null delegate throws here, and the catch below turns that into a skipped oaid
            // field. The map is requested with the argument 100.
            Objects.requireNonNull(DeviceFacade.oaidConfig.delegate);
            Map<String, String> oaidMap = oaidManager.getOaidMap(100L);
            if (oaidMap != null) {
                object.put("oaid", new JSONObject(oaidMap));
            }
        } catch (Throwable ignored) {
        }
        try {
            OaidManager oaidManager = OaidManager.getInstance(context);
            Objects.requireNonNull(oaidManager);
            boolean maySupport;
            // oaid_may_support comes from one of two loaders, chosen by
            // DeviceFacade.useAlternateOaid; each loader is loaded before its supported flag is
            // read.
            if (DeviceFacade.useAlternateOaid()) {
                OaidSupportLoader loader = OaidSupportLoader.getInstance(oaidManager.context);
                loader.load();
                maySupport = loader.supported;
            } else {
                ConfigLoader loader = ConfigLoader.getInstance(oaidManager.context);
                loader.load();
                maySupport = loader.supported;
            }
            object.put("oaid_may_support", maySupport);
        } catch (Throwable ignored) {
        }
    }

    public static void stopAudioRecord(AudioRecord audioRecord) {
        if (audioRecord == null) return;
        try {
            AudioRecordEntry.stop(audioRecord, TokenCert.with("bpea-cert_record_audio"));
        } catch (Throwable ignored) {
        }
    }

    public static String saveImageCert(byte[] image, String name) {
        // Writes into img_cert under the external cache directory, creating the directory if
        // needed and replacing any file of the same name. Returns the absolute path, or "" on
        // failure. The stream is always closed.
        FileOutputStream outputStream = null;
        File cacheFile;
        String imgCertPath = null;
        try {
            String dir = BytedCertManager.Holder.INSTANCE.appContext.getExternalCacheDir() + "/img_cert/";
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            cacheFile = new File(file, name);
            outputStream = new FileOutputStream(cacheFile);
            outputStream.write(image);
            imgCertPath = cacheFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return imgCertPath == null ? "" : imgCertPath;
    }

    public static byte[] stringToBytes(String s) {
        // Keeps only the low 8 bits of each char: 'A' gives 0x41, U+00E9 gives 0xE9, and U+20AC
        // gives 0xAC. Round-trips only text limited to U+0000..U+00FF.
        int len = s.length();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) s.charAt(i);
        }
        return bytes;
    }

    public static void startAudioRecording(AudioRecord audioRecord) {
        if (audioRecord == null) return;
        try {
            AudioRecordEntry.startRecording(audioRecord, TokenCert.with("bpea-cert_record_audio"));
        } catch (Throwable ignored) {
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Clears translucency and lets the window draw the bar background so the color shows.
        // setSystemUiVisibility replaces the whole flag set. A dark color (luminance below 0.5)
        // sets only LIGHT_NAVIGATION_BAR, on API 26 and later. A light color sets only
        // LIGHT_STATUS_BAR, on API 23 and later. Either way, other flags are cleared.
        Window window = activity.getWindow();
        int sdk = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (ColorUtils.calculateLuminance(color) < 0.5) {
            if (sdk >= Build.VERSION_CODES.O) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } else if (sdk >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * info must be non-null. Nothing is sent unless a sampler exists, info.isMonitorEnabled is true and
     * info.monitorScene is non-empty; the latter becomes the event page. For a failure (-1), e must be
     * non-null, or the event is dropped by the catch.
     */
    public static void reportDownloadCommon(DownloadMonitorSampler samplerConfig, DownloadInfo info, BaseException e, int status) {
        // For status -1 the event is "download_failed": status is overwritten with the error code,
        // and net_connected is added as 1 or 0. Every other status goes out as "download_common",
        // with the name from putDownloadStatus.
        if (samplerConfig != null && info.isMonitorEnabled && !TextUtils.isEmpty(info.monitorScene)) {
            try {
                JSONObject data = AppUtils.buildDownloadJson(info.monitorScene, info, e, status);
                if (data == null) {
                    data = new JSONObject();
                }
                if (status == -1) {
                    data.put("status", e.getErrorCode());
                    data.put("net_connected", NetUtils.isNetworkAvailable(DownloadManager.getContext()) ? 1 : 0);
                    samplerConfig.monitorEvent("download_failed", data, null, null);
                } else {
                    putDownloadStatus(status, data, info);
                    samplerConfig.monitorEvent("download_common", data, null, null);
                }
            } catch (Throwable e2) {
            }
        }
    }

    /**
     * Appends act, cat, dat, typ, flg, pkg, cmp, bnds, clip and extras parts, each only when
     * present and separated by single spaces. Extras go through appendBundleContents inside
     * braces. A selector is appended after " sel=" by recursion. The builder is only appended to,
     * never cleared.
     */
    public static void intentToString(Intent intent, StringBuilder builder) {
        boolean first = true;
        String action = intent.getAction();
        if (action != null) {
            builder.append("act=");
            builder.append(action);
            first = false;
        }
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            if (!first) {
                builder.append(' ');
            }
            builder.append("cat=[");
            boolean firstCategory = true;
            for (String category : categories) {
                if (!firstCategory) {
                    builder.append(',');
                }
                builder.append(category);
                firstCategory = false;
            }
            builder.append("]");
            first = false;
        }
        Uri data = intent.getData();
        if (data != null) {
            if (!first) {
                builder.append(' ');
            }
            builder.append("dat=");
            String safeString;
            try {
                // Calls the non-public Uri.toSafeString by reflection and falls back to toString
                // when it is missing or fails. Only the three caught reflective exceptions fall
                // back; others propagate.
                Method toSafeString = Uri.class.getDeclaredMethod("toSafeString");
                toSafeString.setAccessible(true);
                safeString = (String) toSafeString.invoke(data);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                safeString = data.toString();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                safeString = data.toString();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                safeString = data.toString();
            }
            builder.append(safeString);
            first = false;
        }
        String type = intent.getType();
        if (type != null) {
            if (!first) {
                builder.append(' ');
            }
            builder.append("typ=");
            builder.append(type);
            first = false;
        }
        int flags = intent.getFlags();
        if (flags != 0) {
            if (!first) {
                builder.append(' ');
            }
            builder.append("flg=0x");
            builder.append(Integer.toHexString(flags));
            first = false;
        }
        String packageName = intent.getPackage();
        if (packageName != null) {
            if (!first) {
                builder.append(' ');
            }
            builder.append("pkg=");
            builder.append(packageName);
            first = false;
        }
        ComponentName component = intent.getComponent();
        if (component != null) {
            if (!first) {
                builder.append(' ');
            }
            builder.append("cmp=");
            builder.append(component.flattenToShortString());
            first = false;
        }
        Rect sourceBounds = intent.getSourceBounds();
        if (sourceBounds != null) {
            if (!first) {
                builder.append(' ');
            }
            builder.append("bnds=");
            builder.append(sourceBounds.toShortString());
            first = false;
        }
        if (intent.getClipData() != null) {
            if (!first) {
                builder.append(' ');
            }
            builder.append("(has clip)");
            first = false;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (!first) {
                builder.append(' ');
            }
            builder.append("extras={");
            appendBundleContents(extras, builder);
            builder.append('}');
        }
        Intent selector = intent.getSelector();
        if (selector != null) {
            builder.append(" sel=");
            intentToString(selector, builder);
            builder.append("}");
        }
    }

    /**
     * A null activity does nothing. TakePhotoConfig.holdMode is set before the launch: 1 for type
     * "hold", 0 for anything else. The launch goes through startActivityForResult below, which can
     * intercept it.
     */
    public static void startTakePhoto(Activity activity, String type, int requestCode) {
        if (activity == null) return;
        Intent intent = new Intent(activity, OCRTakePhotoActivity.class);
        intent.putExtra("type", type);
        if ("hold".equals(type)) {
            TakePhotoConfig.holdMode = 1;
        } else {
            TakePhotoConfig.holdMode = 0;
        }
        startActivityForResult(com.bytedance.knot.base.Context.createInstance(activity, null,
                "com/ss/android/bytedcert/helper/PickPhotoHelper", "startTakePhoto", ""), intent, requestCode);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        // Unlike setStatusBarColor, keeps the existing flags and toggles only
        // LIGHT_NAVIGATION_BAR, on API 26 and later. The flag is cleared for a dark color and set
        // for a light one. Example: white has luminance 1.0 and sets it, while black has 0 and
        // clears it.
        Window window = activity.getWindow();
        int sdk = Build.VERSION.SDK_INT;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
        int flag = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (ColorUtils.calculateLuminance(color) < 0.5) {
            if (sdk >= Build.VERSION_CODES.O) {
                flag &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        } else {
            if (sdk >= Build.VERSION_CODES.O) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        window.getDecorView().setSystemUiVisibility(flag);
    }

    /**
     * Appends version, ROM, RAM and storage lines, each followed by a blank line. The version
     * strings and ROM sizes are computed once and cached, so later calls repeat the first figures
     * even after free space changes, while RAM is read on every call. /proc/meminfo must yield a
     * first line; otherwise a NullPointerException escapes.
     */
    public static final void appendSystemInfo(Context context, StringBuilder stringBuilder) {
        // 读系统版本信息，只读一次文件
        if (deviceVersionInfo == null) {
            String[] versionInfo = new String[]{"null", "null", "null", "null"};
            FileReader reader = null;
            BufferedReader br = null;
            try {
                reader = new FileReader("/proc/version");
                br = new BufferedReader(reader, 8192);
                // Takes the third whitespace token of /proc/version: "Linux version 4.14.186 ..."
                // gives "4.14.186". On failure the entry stays "null".
                versionInfo[0] = br.readLine().split("\\s+")[2];
            } catch (Throwable e) {
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (Throwable e) {
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Throwable e) {
                }
            }
            versionInfo[1] = Build.VERSION.RELEASE;
            versionInfo[2] = Build.MODEL;
            versionInfo[3] = Build.DISPLAY;
            deviceVersionInfo = versionInfo;
        }
        String[] deviceInfo = deviceVersionInfo;
        if (deviceInfo != null) {
            stringBuilder.append(String.format("version:%s,%s,%s\r\n", deviceInfo[0], deviceInfo[1], deviceInfo[2]));
            stringBuilder.append("\r\n");
        }

        if (StorageCache.romSize == null) {
            long[] romSize = new long[2];
            // The total is cached separately in StorageCache.romTotal; all sizes here are in
            // bytes.
            if (StorageCache.romTotal == 0L) {
                StatFs totalFs = new StatFs(Environment.getDataDirectory().getPath());
                long blockSize = totalFs.getBlockSize();
                StorageCache.romTotal = totalFs.getBlockCount() * blockSize;
            }
            romSize[0] = StorageCache.romTotal;
            StatFs availableFs = new StatFs(Environment.getDataDirectory().getPath());
            romSize[1] = (long) availableFs.getBlockSize() * availableFs.getAvailableBlocks();
            StorageCache.romSize = romSize;
        }
        long[] romSize = StorageCache.romSize;
        if (romSize != null) {
            stringBuilder.append(String.format(Locale.US, "rom memory totle:%d,availe:%d\r\n", Long.valueOf(romSize[0]),
                    Long.valueOf(romSize[1])));
            stringBuilder.append("\r\n");
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes, so dividing by 1024 gives KB, matching MemTotal.
        long availableRam = memoryInfo.availMem / 1024L;
        String memTotalLine = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String line = bufferedReader.readLine();
            if (line != null) {
                memTotalLine = line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Parses the first meminfo line between ':' and 'k': "MemTotal:  3809052 kB" gives 3809052
        // KB.
        long totalRam = Integer.parseInt(memTotalLine.substring(memTotalLine.indexOf(':') + 1, memTotalLine.indexOf('k')).trim());
        stringBuilder.append(String.format(Locale.US, "ram memory totle:%d,availe:%d\r\n", Long.valueOf(totalRam),
                Long.valueOf(availableRam)));
        stringBuilder.append("\r\n");
        long[] sdCardSize = new long[2];
        // Both sdcard figures come from the parent of the app's files directory. They stay 0 when
        // external storage is not mounted, and become -1 when StatFs rejects the path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            long total = -1L;
            long available;
            if (Environment.getDataDirectory() != null) {
                String path = context.getFilesDir().getParent();
                try {
                    StatFs sf = new StatFs(path);
                    available = sf.getBlockSizeLong() * sf.getAvailableBlocksLong();
                } catch (IllegalArgumentException e) {
                    available = -1L;
                }
            } else {
                available = -1L;
            }
            if (Environment.getDataDirectory() != null) {
                String path = context.getFilesDir().getParent();
                try {
                    StatFs sf = new StatFs(path);
                    long blockSizeLong = sf.getBlockSizeLong();
                    total = sf.getBlockCountLong() * blockSizeLong;
                } catch (IllegalArgumentException e) {
                }
            }
            sdCardSize[0] = total;
            sdCardSize[1] = available;
        }
        stringBuilder.append(String.format(Locale.US, "sdcard totle:%d,availe:%d\r\n", Long.valueOf(sdCardSize[0]),
                Long.valueOf(sdCardSize[1])));
        stringBuilder.append("\r\n");
    }

    public static String findFirstFileMatching(String dirPath, String fileNamePattern) {
        // Returns dirPath joined with the first name CacheFileFilter accepts. File.list gives no
        // ordering, and no match or a missing directory gives "".
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            String[] files = dir.list(new CacheFileFilter(fileNamePattern));
            if (files != null && files.length > 0) {
                return dirPath + "/" + files[0];
            }
        }
        return "";
    }

    public static String createThumbnailBase64(String groupId, int maxLongSide, int quality) {
        // The cached bitmap for groupId must exist. Portrait or square images are scaled so the
        // long side is at most maxLongSide, then center-cropped by extractThumbnail: 3000x4000
        // with 1000 gives 750x1000. Landscape images are always redrawn at width maxLongSide,
        // scaling up too: 800x600 with 1000 gives 1000x750. A quality of 0 means 85. The result is
        // a JPEG data URI.
        Bitmap bitmap = ImageCache.images.get(groupId).tempBitmap;
        if (bitmap.getWidth() <= bitmap.getHeight()) { //竖大图
            int longSide = Math.max(bitmap.getHeight(), bitmap.getWidth());
            int shortSide = Math.min(bitmap.getHeight(), bitmap.getWidth());

            double sampling = longSide > maxLongSide ? (double) longSide / maxLongSide : 1.0f;
            double realShortSide = shortSide / 1.0 / sampling;
            double realLongSide = longSide / 1.0 / sampling;
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) realShortSide, (int) realLongSide);
        } else {
            float desiredWidth = maxLongSide;

            float scaleWidth = desiredWidth / 1.0f / bitmap.getWidth();
            int scaledHeight = (int) (bitmap.getHeight() * scaleWidth);

            Bitmap thumbnailBitmap = Bitmap.createBitmap(maxLongSide, scaledHeight, Bitmap.Config.ARGB_8888);
            Canvas canvasSourceBitmap = new Canvas(thumbnailBitmap);
            Matrix transformationMatrix = new Matrix();
            transformationMatrix.setScale(desiredWidth / bitmap.getWidth(), (float) scaledHeight / bitmap.getHeight());
            canvasSourceBitmap.drawBitmap(bitmap, transformationMatrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
            bitmap = thumbnailBitmap;
        }
        ByteArrayOutputStream bys = new ByteArrayOutputStream();
        if (quality == 0) {
            quality = 85;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bys);
        return "data:image/jpeg;base64,"
                + android.util.Base64.encodeToString(bys.toByteArray(), android.util.Base64.NO_WRAP);
    }

    public static JSONObject buildDownloadJson(String eventPage, DownloadInfo info, BaseException baseException, int status) {
        // app_id, device_id, device_id_postfix and update_version are written as empty strings or
        // 0. Per-task fields are added only for a non-null info, and timing and retry details only
        // for statuses -3, -1 and -2. A JSONException returns the object as filled so far.
        JSONObject jsonObject = new JSONObject();
        try {
            Context context = DownloadManager.getContext();
            synchronized (DownloadManager.class) {
            }
            String requestLog = "";
            if (baseException != null && baseException instanceof DownloadMelveRenException) {
                requestLog = ((DownloadMelveRenException) baseException).getRequestLog();
            }
            jsonObject.put("event_page", eventPage);
            jsonObject.put("app_id", "");
            jsonObject.put("device_id", "");
            jsonObject.put("device_id_postfix", "");
            jsonObject.put("update_version", 0);
            jsonObject.put("download_status", status);
            if (info != null) {
                jsonObject.put("setting_tag", DownloadSetting.getByTaskId(info.getId()).getString("setting_tag"));
                jsonObject.put("download_id", info.getId());
                jsonObject.put("name", info.name);
                jsonObject.put("url", info.url);
                jsonObject.put("save_path", info.savePath);
                jsonObject.put("download_time", info.downloadTime);
                jsonObject.put("cur_bytes", info.getCurBytes());
                jsonObject.put("total_bytes", info.totalBytes);
                jsonObject.put("network_quality", info.networkQuality);
                jsonObject.put("only_wifi", info.onlyWifi ? 1 : 0);
                jsonObject.put("need_https_degrade", info.needHttpsToHttpRetry ? 1 : 0);
                jsonObject.put("https_degrade_retry_used", info.forceHttp ? 1 : 0);
                String md5 = info.md5;
                jsonObject.put("md5", md5 == null ? "" : md5);
                jsonObject.put("chunk_count", info.chunkCount);
                jsonObject.put("is_force", info.force ? 1 : 0);
                jsonObject.put("retry_count", info.retryCount);
                jsonObject.put("need_retry_delay", 0);
                jsonObject.put("need_reuse_first_connection", info.needReuseFirstConnection ? 1 : 0);
                jsonObject.put("default_http_service_backup", info.defaultHttpServiceBackup ? 1 : 0);
                jsonObject.put("retry_delay_status", info.retryDelayStatus.ordinal());
                jsonObject.put("download_byte_error_retry_status", info.byteInvalidRetryStatus.ordinal());
                jsonObject.put("forbidden_handler_status", info.asyncHandleStatus.ordinal());
                jsonObject.put("need_independent_process", info.independentProcess ? 1 : 0);
                String headConnectionErrorMsg = info.headConnectionErrorMsg;
                jsonObject.put("head_connection_error_msg", headConnectionErrorMsg == null ? "" : headConnectionErrorMsg);
                String extra = info.extra;
                jsonObject.put("extra", extra == null ? "" : extra);
                jsonObject.put("add_listener_to_same_task", info.addListenerToSameTask ? 1 : 0);
                List<String> backupUrls = info.backUpUrls;
                jsonObject.put("backup_url_count", backupUrls != null ? backupUrls.size() : 0);
                // cur_backup_url_index is -1 when there is no backup list.
                jsonObject.put("cur_backup_url_index", info.backUpUrls != null ? info.backUpUrlIndex : -1);
                List<String> forbiddenUrls = info.forbiddenUrls;
                jsonObject.put("forbidden_urls", forbiddenUrls != null ? forbiddenUrls.toString() : "");
                jsonObject.put("task_id", TextUtils.isEmpty(info.taskId) ? "" : info.taskId);
                if (status == -3 || status == -1 || status == -2) {
                    jsonObject.put("all_connect_time", info.getAllConnectTime());
                    info.initExtraJson();
                    jsonObject.put("first_speed_time", info.extraJson.optLong("dbjson_key_first_speed_time"));
                    jsonObject.put("real_download_time", TimeUnit.NANOSECONDS.toMillis(info.realDownloadTime));
                    jsonObject.put("download_time", info.downloadTime);
                    jsonObject.put("https_degrade_retry_used", info.forceHttp ? 1 : 0);
                    jsonObject.put("backup_url_used", info.useBackUpUrl ? 1 : 0);
                    jsonObject.put("cur_retry_time", info.curRetryTime);
                    jsonObject.put("cur_retry_time_in_total", info.getTotalRetryTime());
                }

                try {
                    String url_host = "";
                    String url_path = "";
                    String url_last_path_segment = "";
                    String url = info.url;
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        url_host = uri.getHost();
                        url_path = uri.getPath();
                        url_last_path_segment = uri.getLastPathSegment();
                        if (!TextUtils.isEmpty(url_path) && !TextUtils.isEmpty(url_last_path_segment)) {
                            try {
                                url_path = url_path.substring(0, url_path.length() - url_last_path_segment.length());
                            } catch (Throwable e) {
                            }
                        }
                    }
                    jsonObject.put("url_host", url_host);
                    jsonObject.put("url_path", url_path);
                    jsonObject.put("url_last_path_segment", url_last_path_segment);

                } catch (Throwable e1) {
                }
            }

            jsonObject.put("error_code", baseException != null ? baseException.getErrorCode() : 0);
            jsonObject.put("error_msg", baseException != null ? baseException.getErrorMessage() : "");
            jsonObject.put("request_log", requestLog);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONArray getImeiJsonArray(Context context) throws JSONException {
        // From API 26, MEIDs and then IMEIs for slots 0 and 1 are read through the audit-aware
        // getters, each in its own try so one failure drops only that entry. Earlier releases use
        // reflective getDeviceId for both slots, typed "unknown". Empty ids still add empty
        // objects.
        DeviceFacade facade = DeviceFacade.instance;
        JSONArray imeiArray = new JSONArray();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String meid0 = getMeidWithIndex(com.bytedance.knot.base.Context.createInstance(tm, null, "com/ss/android/deviceregister/utils/HardwareUtils", "getMultiImei", ""), 0);
                imeiArray.put(buildSimInfoJson(meid0, 0, "meid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String meid1 = getMeidWithIndex(com.bytedance.knot.base.Context.createInstance(tm, null, "com/ss/android/deviceregister/utils/HardwareUtils", "getMultiImei", ""), 1);
                imeiArray.put(buildSimInfoJson(meid1, 1, "meid"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String imei0 = getImeiWithIndex(com.bytedance.knot.base.Context.createInstance(tm, null, "com/ss/android/deviceregister/utils/HardwareUtils", "getMultiImei", ""), 0);
                imeiArray.put(buildSimInfoJson(imei0, 0, "imei"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String imei1 = getImeiWithIndex(com.bytedance.knot.base.Context.createInstance(tm, null, "com/ss/android/deviceregister/utils/HardwareUtils", "getMultiImei", ""), 1);
                imeiArray.put(buildSimInfoJson(imei1, 1, "imei"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String imei0 = getDeviceIdReflect(context, 0);
            imeiArray.put(buildSimInfoJson(imei0, 0, "unknown"));
            String imei1 = getDeviceIdReflect(context, 1);
            imeiArray.put(buildSimInfoJson(imei1, 1, "unknown"));
        }
        return imeiArray;
    }

    public static String getWifiInterfaceName() {
        // Reads the wifi.interface system property through the SystemProperties class by
        // reflection. Any reflective failure gives "wlan0", which is also the default when the
        // property is unset.
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(c, "wifi.interface", "wlan0");
        } catch (Exception e) {
            e.printStackTrace();
            return "wlan0";
        }
    }

    /**
     * uri转绝对路径
     *
     * @param context
     * @param uri
     * @return
     */
    @SuppressLint("NewApi")
    public static String getFilePathFromUri(Context context, Uri uri) {
        // Plain content URIs query their own DATA column. Media documents split an id like
        // "image:42" and look up 42 in the external Images table, whatever the media kind.
        // Download documents parse the whole id as a number and throw NumberFormatException if it
        // is not one. File URIs return their path, and anything else gives null.
        String filePath = null;
        if ("content".equalsIgnoreCase(uri.getScheme()) && !DocumentsContract.isDocumentUri(context, uri)) {
            filePath = queryDataColumn(context, uri, null, null);
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);

            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                final String id = docId.split(":")[1];
                final String selection = MediaStore.Images.Media._ID + "=?";
                final String[] selectionArgs = new String[]{id};

                filePath = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                filePath = queryDataColumn(context, contentUri, null, null);
            }
        } else if ("file".equals(uri.getScheme())) {
            filePath = uri.getPath();
        }

        return filePath;
    }

    public static AppEventDelegate getServiceInstance() {
        return ServiceRegistry.get(AppEventDelegate.class);
    }

    public static PermissionConfig getPermissionSettings2() {
        // Returns the cached config if there is one; otherwise the service's config is applied and
        // cached. If the service throws or returns null, a default is built: cacheTime 172800,
        // status 1, empty extras and device ids. Its location fields are enabled only when
        // permissions are bypassed or the PermissionsService flag is set.
        if (permissionSettings != null) {
            return permissionSettings;
        }
        try {
            permissionSettings = app.service.locator.ServiceLocator.getService(PermissionSettings.class).getPermissionSettings();
            if (permissionSettings != null) {
                permissionSettings.apply();
                return permissionSettings;
            }
        } catch (Throwable e) {
        }

        PermissionConfig config = new PermissionConfig();
        config.cacheTime = 172800L;
        config.status = 1;
        config.extraInfo = "";
        config.flag = 0;
        config.deviceIds = "";
        if (!ActivityCallback.isPermissionBypassed()) {
            PermissionsService permissionsService = app.service.locator.ServiceLocator.getService(PermissionsService.class);
            if (permissionsService == null || !permissionsService.useInTouTiao()) {
                config.locationStatus = 0;
                config.locationEnabled = 0;
                config.permissions = "";
            } else {
                config.locationStatus = 1;
                config.locationEnabled = 1;
                config.permissions = "android.permission.ACCESS_COARSE_LOCATION;android.permission.ACCESS_FINE_LOCATION";
            }
        } else {
            config.locationStatus = 1;
            config.locationEnabled = 1;
            config.permissions = "android.permission.ACCESS_COARSE_LOCATION;android.permission.ACCESS_FINE_LOCATION";
        }
        permissionSettings = config;
        permissionSettings.apply();
        return permissionSettings;
    }

    public static void initSdk(Context context, boolean debug, DeviceInitListener listener, boolean skipOaidIfEmpty,
            boolean autoTrack, boolean allowRead, boolean initAppLog) {
        // The four config setters run before the null check, so they take effect even when it
        // throws. An Activity context forces app tracking on. The facade is created once by
        // double-checked locking on DeviceFacade.class, and config.init runs only with that first
        // creation.
        DeviceFacade.config.setDebugMode(debug);
        DeviceFacade.config.setAppLogBridge(listener);
        DeviceFacade.config.setSkipDeviceId(skipOaidIfEmpty);
        DeviceFacade.config.setEnableAppTrack(autoTrack);

        if (context == null) {
            throw new IllegalArgumentException("context = null");
        }
        DeviceFacade.initialized = true;
        if (context instanceof Activity) {
            DeviceFacade.config.setEnableAppTrack(true);
        }
        DeviceFacade.appContext = context.getApplicationContext();
        if (DeviceFacade.instance == null) {
            synchronized (DeviceFacade.class) {
                if (DeviceFacade.instance == null) {
                    DeviceFacade.instance = new DeviceFacade(allowRead, initAppLog);
                    Objects.requireNonNull(DeviceFacade.instance);
                    DeviceFacade.config.init(context);
                }
            }
        }
        Logger.debug();
    }

    public static String[] readVersionInfo() {
        // Same as the uncached part of appendSystemInfo: kernel token, release, model and display.
        // Only IOException is caught, so an empty /proc/version or a short first line throws out.
        String[] result = new String[]{"null", "null", "null", "null"};
        BufferedReader br = null;
        FileReader reader = null;
        try {
            reader = new FileReader("/proc/version");
            br = new BufferedReader(reader, 8192);
            result[0] = br.readLine().split("\\s+")[2];
        } catch (IOException e) {
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Throwable e) {
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e) {
            }
        }
        result[1] = android.os.Build.VERSION.RELEASE;
        result[2] = android.os.Build.MODEL;
        result[3] = android.os.Build.DISPLAY;
        return result;
    }

    /**
     * Returns null for a null context or blocked SIM info. From API 22 it also returns null when
     * there are no active subscriptions, which includes the disallowed case that uses an empty
     * list. Otherwise there is one ICCID per subscription, from the proxy when deviceInfoSwitch is
     * set or read directly. Before API 22 the array has a single serial, "" when disallowed. Any
     * failure returns whatever array was built so far, possibly with null slots.
     */
    @SuppressLint("HardwareIds")
    public static String[] getSimSerialNumbers(Context context) {
        String[] serials = null;
        if (context != null && !PrivacyUtils.isSimInfoBlocked()) {
            DeviceFacade facade = DeviceFacade.instance;
            try {
                int sdk = Build.VERSION.SDK_INT;
                String simSerial = "";
                if (sdk >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    com.bytedance.knot.base.Context managerContext = com.bytedance.knot.base.Context.createInstance(SubscriptionManager.from(context),
                            null, "com/ss/android/deviceregister/utils/HardwareUtils", "getSimSerialNumbers", "");
                    List<SubscriptionInfo> list;
                    if (!PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                        list = new ArrayList<>();
                    } else {
                        ClipboardApiKnot.record("android.telephony.SubscriptionManager.getActiveSubscriptionInfoList",
                                "");
                        list = ((SubscriptionManager) managerContext.targetObject).getActiveSubscriptionInfoList();
                    }
                    if (list == null || list.isEmpty()) {
                        return null;
                    }
                    serials = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        com.bytedance.knot.base.Context infoContext = com.bytedance.knot.base.Context.createInstance(list.get(i),
                                null, "com/ss/android/deviceregister/utils/HardwareUtils", "getSimSerialNumbers", "");
                        BDAuditConfig schedulingConfig = SettingsUtil.getSchedulingConfig();
                        String iccId;
                        if (schedulingConfig != null && schedulingConfig.deviceInfoSwitch) {
                            // The proxy call takes no subscription argument, so every slot gets
                            // whatever that call returns.
                            iccId = PrivacyProxy.deviceInfo().getStringValue("ICCID", null);
                        } else {
                            PrivateApiReportHelper.record("android.telephony.SubscriptionInfo.getIccId", "",
                                    "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                            iccId = ((SubscriptionInfo) infoContext.targetObject).getIccId();
                        }
                        serials[i] = iccId;
                    }
                } else {
                    serials = new String[1];
                    com.bytedance.knot.base.Context telephonyContext = com.bytedance.knot.base.Context.createInstance((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE),
                            null, "com/ss/android/deviceregister/utils/HardwareUtils", "getSimSerialNumbers", "");
                    if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                        PrivateApiReportHelper.record("android.telephony.TelephonyManager.getSimSerialNumber", "",
                                "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                        simSerial = ((TelephonyManager) telephonyContext.targetObject).getSimSerialNumber();
                    } else {
                        PrivateApiReportHelper.record("android.telephony.TelephonyManager.getSimSerialNumber",
                                Util.printTrack(false), "PRIVATE_API_CALL");
                        PrivateApiUtil.tryThrowExceptionOnLocalTest("getSimSerialNumber");
                    }
                    serials[0] = simSerial;
                }
            } catch (Throwable ignored) {
            }
            return serials;
        }
        return null;
    }

    public static String stackTraceToString(Throwable e) {
        // An UnknownHostException anywhere in the cause chain replaces the whole trace with a
        // fixed marker; null gives "".
        if (e == null) {
            return "";
        }

        Throwable cause = e;
        while (cause != null) {
            if (cause instanceof UnknownHostException) {
                return "ALOG:UnknownHostException";
            }
            cause = cause.getCause();
        }

        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        try {
            e.printStackTrace(pw);
        } catch (Throwable t) {
        }
        pw.flush();
        return errors.toString();
    }

    public static byte[] readFileBytesOrNull(String filePath) {
        // Returns null for a missing or empty file or an IO error. The buffer is sized by
        // available(). Other throwables are rethrown after the stream is closed.
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            if (inputStream.getChannel().size() == 0L) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
                return null;
            }
            byte[] buf = new byte[inputStream.available()];
            inputStream.read(buf);
            try {
                inputStream.close();
                return buf;
            } catch (IOException e) {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    return null;
                }
            }
            throw t;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static long[] getStorageSizeMb() {
        // Sizes are in MB by integer division: 4096-byte blocks times 1,000,000 blocks is
        // 4,096,000,000 bytes, which becomes 3906. The result is {0, 0} when storage is not
        // mounted or no root is found.
        long[] storageSize = new long[2];
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = FileUtils.getStorageRoot(ApmConfig.appContext);
            if (path == null) {
                return storageSize;
            }
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            storageSize[0] = blockCount * blockSize / 1024 / 1024;
            storageSize[1] = blockSize * availCount / 1024 / 1024;
        }
        return storageSize;
    }

    /**
     * On API 26 and later, when the app also targets 26 or later, getSerial is tried and a
     * SecurityException is ignored. An empty or "unknown" result falls back to Build.SERIAL. If
     * that is also empty or "unknown", the result is "". null is returned only for a null context.
     */
    @SuppressLint("HardwareIds")
    public static String getSerialNumber(Context context) {
        String serial = null;
        if (context == null) {
            return null;
        }
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            DeviceFacade facade = DeviceFacade.instance;
        }
        if (sdk >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            try {
                com.bytedance.knot.base.Context.createInstance(null, null,
                        "com/ss/android/deviceregister/utils/HardwareUtils", "getSerialNumber", "");
                serial = getSerial();
            } catch (SecurityException exp) {
            }
        }

        if (StringUtils.isEmpty(serial) || TextUtils.equals(serial, "unknown")) {
            serial = android.os.Build.SERIAL;
        }

        if (!StringUtils.isEmpty(serial) && !TextUtils.equals(serial, "unknown")) {
            return serial;
        }

        return "";
    }

    public static NetService createNetService(String url) {
        // URLs not starting with "http" use the default base URL; https URLs also start with
        // "http". Other URLs are parsed, and their own base URL is used.
        if (!url.startsWith("http")) {
            return NetworkInterceptors.getServiceFor(ApiUrls.getBaseUrl(), NetService.class);
        }
        UrlParser parser = new UrlParser(url);
        parser.parse();
        return NetworkInterceptors.getServiceFor(parser.baseUrl, NetService.class);
    }

    public static String getProcessName() {
        // API 28 and later use Application.getProcessName. Earlier releases try
        // ActivityThread.currentProcessName by reflection and return its result as is, null
        // included. Only if that throws is /proc/self/cmdline read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            Method method = Class.forName("android.app.ActivityThread").getMethod("currentProcessName");
            method.setAccessible(true);
            return (String) method.invoke(null);
        } catch (Exception e) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/self/cmdline"));
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    // cmdline ends in NUL bytes, and trim removes characters at or below U+0020,
                    // NUL included, so "app.example:remote" followed by NULs becomes
                    // "app.example:remote".
                    String processName = line.trim();
                    if (!TextUtils.isEmpty(processName)) {
                        return processName;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return null;
        }
    }

    public static String getExternalFilePath(Context context, String fileName) {
        // Null when external files storage is unavailable; the file itself is not created.
        File externalFilesDir = context.getApplicationContext().getExternalFilesDir(null);
        if (externalFilesDir != null) {
            return externalFilesDir.getAbsolutePath() + File.separator + fileName;
        }
        return null;
    }

    public static String getImeiWithIndex(com.bytedance.knot.base.Context context, int slotIndex) {
        // Checks run in this order. An audit refusal is recorded and returns "". A missing config
        // or allowDeviceInfo off returns "". Mocking returns the mock value. If IsUUIDInControlled
        // is false, the platform is called directly. allowPrivacyProxy asks the proxy. Otherwise a
        // cached value is returned, and a cached "" counts as a hit, since only null is a miss.
        // Without a cache, a missing READ_PHONE_STATE caches ""; otherwise the platform value is
        // cached, with null stored as "".
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig privacyConfig = SettingsUtil.getSchedulingConfig();
            String rurl = "android.telephony.TelephonyManager.getImei";
            String result = "";
            if (privacyConfig != null && privacyConfig.allowDeviceInfo) {
                // 触发mock场景下，直接返回。
                if (privacyConfig.mockL0Params == 1 && privacyConfig.canMockL0Data()) {
                    return privacyConfig.mockUuidValue;
                }

                // 如果当前不需要做频控，那么直接调用返回。
                if (!privacyConfig.IsUUIDInControlled()) {
                    Util.setLog("PrivateApiLancet", "getImeiWithIndex\uff0c\u4e0d\u505a\u9891\u63a7\uff0c\u76f4\u63a5\u8c03\u7528, index=" + slotIndex);
                    PrivateApiReportHelper.record(rurl, "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                    return ((TelephonyManager) context.targetObject).getImei(slotIndex);
                }

                if (privacyConfig.allowPrivacyProxy) {
                    Bundle bundle = CommonUtils.bundleWithInt("slot_index", slotIndex);
                    return PrivacyProxy.deviceInfo().getStringValue("IMEI", bundle);
                }
                // 如果需要做频控，那么先获取缓存的值
                String useCache = CacheInfo.getCacheImei(slotIndex);
                if (useCache != null) {
                    Util.setLog("PrivateApiLancet", "getImeiWithIndex\uff0c\u6709\u7f13\u5b58\uff0c\u7f13\u5b58\u503c=" + useCache + ", index=" + slotIndex);
                    return useCache;
                }

                // 如果缓存为空，尝试获取数据
                if (!Util.checkPermission("android.permission.READ_PHONE_STATE")) {
                    CacheInfo.setImei(slotIndex, "");
                    Util.setLog("PrivateApiLancet", "getImeiWithIndex\uff0c\u6ca1\u6709\u6743\u9650\uff0c\u66f4\u65b0\u7f13\u5b58\u503c\u4e3a\u7a7a\u5b57\u7b26\u4e32, index=" + slotIndex);
                    return "";
                }
                PrivateApiReportHelper.record(rurl, "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                String imei = ((TelephonyManager) context.targetObject).getImei(slotIndex);
                if (imei != null) {
                    result = imei;
                }
                CacheInfo.setImei(slotIndex, result);
                Util.setLog("PrivateApiLancet", "getImeiWithIndex\uff0c\u6ca1\u7f13\u5b58\uff0c\u6709\u6743\u9650\uff0c\u66f4\u65b0\u7f13\u5b58\u503c=" + result + ", index=" + slotIndex);
            }
            return result;
        } else {
            CommonUtils.recordPrivateApi(false, "android.telephony.TelephonyManager.getImei", "PRIVATE_API_CALL", "getImei");
            return "";
        }
    }

    public static void startActivityForResult(com.bytedance.knot.base.Context context, Intent intent, int requestCode) {
        // The intent is reported first. When InstallApkEventMonitor intercepts it, a toast is
        // shown instead, no activity starts and no result arrives.
        InstallApkEventMonitor.report("request_startActivity_knot", intent);
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            ((Activity) context.targetObject).startActivityForResult(intent, requestCode);
        } else {
            Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d");
        }
    }

    public static String getSerial() {
        // Build.getSerial needs API 26, which getSerialNumber checks before calling. When
        // disallowed, the call is recorded and "" is returned.
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig privacyConfig = SettingsUtil.getSchedulingConfig();
            if (privacyConfig != null && privacyConfig.deviceInfoSwitch) {
                return PrivacyProxy.deviceInfo().getStringValue("SN", null);
            }
            PrivateApiReportHelper.record("android.os.Build.getSerial", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return android.os.Build.getSerial();
        }
        CommonUtils.recordPrivateApi(false, "android.os.Build.getSerial", "PRIVATE_API_CALL", "getSerial");
        return "";
    }

    public static String getSsid(com.bytedance.knot.base.Context context) {
        // Returns a fixed mock SSID when mocking is on, the platform SSID when allowed, and ""
        // when disallowed.
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig privacyConfig = SettingsUtil.getSchedulingConfig();
            if (privacyConfig != null && privacyConfig.mockL0Params == 1 && privacyConfig.canMockL0Data()) {
                return "TTMOCKPREFIXSSID";
            }
            PrivateApiReportHelper.record("android.net.wifi.WifiInfo.getSSID", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            return ((WifiInfo) context.targetObject).getSSID();
        }
        CommonUtils.recordPrivateApi(false, "android.net.wifi.WifiInfo.getSSID", "PRIVATE_API_CALL", "getSSID");
        return "";
    }

    public static String getSecureString(ContentResolver resolver, String name) {
        // Only android_id is gated: it gives "" when disallowed and comes from the proxy when
        // deviceInfoSwitch is set. Every other name, and an allowed android_id without the switch,
        // is read from Settings.Secure after the call is recorded.
        if ("android_id".equals(name)) {
            if (!PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                CommonUtils.recordPrivateApi(false, "android.provider.Settings.Secure.getString", "PRIVATE_API_CALL", "android_id");
                return "";
            }
            BDAuditConfig privacyConfig = SettingsUtil.getSchedulingConfig();
            if (privacyConfig != null && privacyConfig.deviceInfoSwitch) {
                return PrivacyProxy.deviceInfo().getStringValue("ANDROID_ID", null);
            }
        }
        PrivateApiReportHelper.record("android.provider.Settings.Secure.getString", "",
                "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
        return Settings.Secure.getString(resolver, name);
    }

    public static String getDeviceId(com.bytedance.knot.base.Context context) {
        // Follows the same order as getImeiWithIndex without a slot: mock, a direct call when
        // IsUUIDInControlled is false, proxy, cache, and finally a permission-checked read that
        // caches null as "".
        String result = "";
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig privacyConfig = SettingsUtil.getSchedulingConfig();
            if (privacyConfig != null && privacyConfig.allowDeviceInfo) {
                if (privacyConfig.mockL0Params == 1 && privacyConfig.canMockL0Data()) {
                    return privacyConfig.mockUuidValue;
                }
                if (!privacyConfig.IsUUIDInControlled()) {
                    Util.setLog("PrivateApiLancet",
                            "getDeviceId\uff0c\u4e0d\u505a\u9891\u63a7\uff0c\u76f4\u63a5\u8c03\u7528");
                    PrivateApiReportHelper.record("android.telephony.TelephonyManager.getDeviceId", "",
                            "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                    return ((TelephonyManager) context.targetObject).getDeviceId();
                }
                if (privacyConfig.allowPrivacyProxy) {
                    return PrivacyProxy.deviceInfo().getStringValue("DEVICE_ID", null);
                }
                String cacheDeviceId = CacheInfo.getCacheDeviceId();
                if (cacheDeviceId != null) {
                    CommonUtils.setAuditLog("getDeviceId\uff0c\u6709\u7f13\u5b58\uff0c\u7f13\u5b58\u503c=", cacheDeviceId,
                            "PrivateApiLancet");
                    return cacheDeviceId;
                }
                if (!Util.checkPermission("android.permission.READ_PHONE_STATE")) {
                    Util.setLog("PrivateApiLancet",
                            "getDeviceId\uff0c\u6ca1\u6709\u6743\u9650\uff0c\u66f4\u65b0\u7f13\u5b58\u503c\u4e3a\u7a7a\u5b57\u7b26\u4e32");
                    CacheInfo.setDeviceId("");
                    return "";
                }
                PrivateApiReportHelper.record("android.telephony.TelephonyManager.getDeviceId", "",
                        "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                String deviceId = ((TelephonyManager) context.targetObject).getDeviceId();
                CommonUtils.setAuditLog("getDeviceId\uff0c\u6ca1\u7f13\u5b58\uff0c\u6709\u6743\u9650\uff0c\u66f4\u65b0\u7f13\u5b58\u503c=",
                        deviceId, "PrivateApiLancet");
                if (deviceId != null) {
                    result = deviceId;
                }
                CacheInfo.setDeviceId(result);
            }
            return result;
        }
        CommonUtils.recordPrivateApi(false, "android.telephony.TelephonyManager.getDeviceId", "PRIVATE_API_CALL", "getDeviceId");
        return "";
    }

    public static String getMeidWithIndex(com.bytedance.knot.base.Context context, int slotIndex) {
        // Same as getImeiWithIndex but without the mock and proxy steps; MEIDs are cached per
        // slot.
        String result = "";
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig privacyConfig = SettingsUtil.getSchedulingConfig();
            if (privacyConfig != null && privacyConfig.allowDeviceInfo) {
                if (!privacyConfig.IsUUIDInControlled()) {
                    Util.setLog("PrivateApiLancet",
                            "getMeidWithIndex\uff0c\u4e0d\u505a\u9891\u63a7\uff0c\u76f4\u63a5\u8c03\u7528, index=" + slotIndex);
                    PrivateApiReportHelper.record("android.telephony.TelephonyManager.getMeid", "",
                            "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                    return ((TelephonyManager) context.targetObject).getMeid(slotIndex);
                }
                String cacheMeid = CacheInfo.getCacheMeid(slotIndex);
                if (cacheMeid != null) {
                    Util.setLog("PrivateApiLancet",
                            "getMeidWithIndex\uff0c\u6709\u7f13\u5b58\uff0c\u7f13\u5b58\u503c=" + cacheMeid + ", index="
                            + slotIndex);
                    return cacheMeid;
                }
                if (!Util.checkPermission("android.permission.READ_PHONE_STATE")) {
                    CacheInfo.setMeid(slotIndex, "");
                    Util.setLog("PrivateApiLancet",
                            "getMeidWithIndex\uff0c\u6ca1\u6709\u6743\u9650\uff0c\u66f4\u65b0\u7f13\u5b58\u503c\u4e3a\u7a7a\u5b57\u7b26\u4e32, index="
                            + slotIndex);
                    return "";
                }
                PrivateApiReportHelper.record("android.telephony.TelephonyManager.getMeid", "",
                        "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                String meid = ((TelephonyManager) context.targetObject).getMeid(slotIndex);
                if (meid != null) {
                    result = meid;
                }
                CacheInfo.setMeid(slotIndex, result);
                Util.setLog("PrivateApiLancet",
                        "getMeidWithIndex\uff0c\u6ca1\u7f13\u5b58\uff0c\u6709\u6743\u9650\uff0c\u66f4\u65b0\u7f13\u5b58\u503c="
                        + result + ", index=" + slotIndex);
            }
            return result;
        }
        CommonUtils.recordPrivateApi(false, "android.telephony.TelephonyManager.getMeid", "PRIVATE_API_CALL", "getMeid");
        return "";
    }

    public static String getOaid(com.bytedance.knot.base.Context context) {
        // Unlike the other getters, makes no agreement or foreground check. With device info
        // allowed, it returns the mock value, the proxy value when the host package has one
        // specific name, or OaidManager.getOaid. Otherwise it returns "".
        BDAuditConfig privacyConfig = SettingsUtil.getSchedulingConfig();
        if (privacyConfig != null && privacyConfig.allowDeviceInfo) {
            if (privacyConfig.mockL0Params == 1 && privacyConfig.canMockL0Data()) {
                return privacyConfig.mockOaidValue;
            }
            if (privacyConfig.deviceInfoSwitch
                    && Util.getPackageName(AuditModuleHost.resolveAppContext()).equals("com.ss.android.article.lite")) {
                return PrivacyProxy.deviceInfo().getStringValue("OAID", null);
            }
            return ((OaidManager) context.targetObject).getOaid();
        }
        return "";
    }

    public static boolean isValidErrorCode(int errorCode) {
        // Valid means positive and not 7, 8 or 10: 9 is valid, while 0 and 8 are not.
        return errorCode > 0 && errorCode != 7 && errorCode != 8 && errorCode != 10;
    }

    public static byte[] getHardwareAddress(com.bytedance.knot.base.Context context) {
        // Mocking returns six 0x55 bytes, which format as the 55:55:55:55:55:55 used by
        // collectDeviceInfo. For wlan0 or eth0 with deviceInfoSwitch set, the address is also
        // passed to the audit as lowercase hex without zero padding, so 0x0A prints as a. Any
        // throwable, including the checked SocketException, is rethrown unchanged through
        // sneakyThrow.
        try {
            BDAuditConfig privacyConfig = SettingsUtil.getSchedulingConfig();
            if (privacyConfig != null && privacyConfig.mockL0Params == 1 && privacyConfig.canMockL0Data()) {
                return new byte[]{85, 85, 85, 85, 85, 85};
            }
            PrivateApiReportHelper.record("java.net.NetworkInterface.getHardwareAddress", "",
                    "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
            byte[] hardwareAddress = ((NetworkInterface) context.targetObject).getHardwareAddress();
            NetworkInterface networkInterface = (NetworkInterface) context.targetObject;
            if (("wlan0".equals(networkInterface.getName()) || "eth0".equals(networkInterface.getName()))
                    && privacyConfig != null && privacyConfig.deviceInfoSwitch) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < hardwareAddress.length; i++) {
                    builder.append(':');
                    builder.append(Integer.toHexString(hardwareAddress[i] & 0xff));
                }
                PrivacyProxy.privacyAudit().onQuery("MAC_ADDRESS", builder.substring(1));
            }
            return hardwareAddress;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String getHttpStatusText(int statusCode) {
        // Gives reason phrases for known codes, including the non-standard 600; any other code
        // gives "".
        switch (statusCode) {
            case 100:
                return "Continue";
            case 101:
                return "Switching Protocols";
            case 102:
                return "Processing";
            case 200:
                return "OK";
            case 201:
                return "Created";
            case 202:
                return "Accepted";
            case 203:
                return "Non-Authoritative Information";
            case 204:
                return "No Content";
            case 205:
                return "Reset Content";
            case 206:
                return "Partial Content";
            case 207:
                return "Multi-Status";
            case 300:
                return "Multiple Choices";
            case 301:
                return "Moved Permanently";
            case 302:
                return "Move Temporarily";
            case 303:
                return "See Other";
            case 304:
                return "Not Modified";
            case 305:
                return "Use Proxy";
            case 306:
                return "Switch Proxy";
            case 307:
                return "Temporary Redirect";
            case 400:
                return "Bad Request";
            case 401:
                return "Unauthorized";
            case 402:
                return "Payment Required";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            case 406:
                return "Not Acceptable";
            case 407:
                return "Proxy Authentication Required";
            case 408:
                return "Request Timeout";
            case 409:
                return "Conflict";
            case 410:
                return "Gone";
            case 411:
                return "Length Required";
            case 412:
                return "Precondition Failed";
            case 413:
                return "Request Entity Too Large";
            case 414:
                return "Request-URI Too Long";
            case 415:
                return "Unsupported Media Type";
            case 416:
                return "Requested Range Not Satisfiable";
            case 417:
                return "Expectation Failed";
            case 418:
                return "I'm a teapot";
            case 421:
                return "Too Many Connections";
            case 422:
                return "Unprocessable Entity";
            case 423:
                return "Locked";
            case 424:
                return "Failed Dependency";
            case 425:
                return "Unordered Collection";
            case 426:
                return "Upgrade Required";
            case 449:
                return "Retry With";
            case 451:
                return "Unavailable For Legal Reasons";
            case 500:
                return "Internal Server Error";
            case 501:
                return "Not Implemented";
            case 502:
                return "Bad Gateway";
            case 503:
                return "Service Unavailable";
            case 504:
                return "Gateway Timeout";
            case 505:
                return "HTTP Version Not Supported";
            case 506:
                return "Variant Also Negotiates";
            case 507:
                return "Insufficient Storage";
            case 509:
                return "Bandwidth Limit Exceeded";
            case 510:
                return "Not Extended";
            case 600:
                return "Unparseable Response Headers";
            default:
                return "";
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so nothing is checked at runtime and the original throwable
        // propagates with its own type. The declared return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
}

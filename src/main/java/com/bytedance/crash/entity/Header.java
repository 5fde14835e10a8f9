/*
 * Assembles the JSON header attached to crash reports, holding SDK version fields, device, ROM,
 * display, time zone and app-package details, merged host parameters, device id and user id. A
 * Header only wraps one JSONObject, and the static builders fill it in a fixed order.
 * createFullHeader gathers everything live. buildCachedHeader first tries to reuse a per-process
 * ".ctx2" snapshot chosen by crash time, and collects afresh only when none can be read. CPU ABI
 * results are cached in static fields, so they are computed once per process.
 */
package com.bytedance.crash.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.Keep;

import com.bytedance.crash.util.NativeTools;

import app.crash.sdk.ActivityCallback;
import app.crash.sdk.model.CrashInfoBuilder;
import npth.crash.store.ReportChecker;
import npth.crash.store.CrashRecordStore;
import io.storage.CrashDirs;
import app.crash.sdk.AppEnvironment;
import app.crash.sdk.util.CrashUtils;
import app.device.rom2.RomInfo;
import app.rom.RomUtils;
import crash.constants.LibPaths;
import utils.ProcessInfo;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class Header {
    /**
     * Keys whose values mergeHeaderParams forces to int when they parse, overriding any value
     * already in the JSON.
     */
    public static final String[] intKeys = {"version_code", "manifest_version_code", "aid", "update_version_code"};

    /**
     * Tri-state caches for is32Bit and is64Bit: -1 means not yet computed, 1 means true and 0
     * means false.
     */
    public static int abi32Cache = -1;
    public static int abi64Cache = -1;
    public static String cpuAbi = null;
    public final JSONObject json;

    /**
     * The context argument is not read; every Header starts with an empty JSONObject.
     */
    public Header(Context context) {
        this.json = new JSONObject();
    }

    public static void applyOtherHeader(Header header) {
        if (header == null) {
            return;
        }
        addOtherHeader(header.getJson());
    }

    /**
     * Any exception from a put is swallowed, so the header may hold only the keys written before
     * the failure.
     */
    public static Header createBaseHeader(Context context) {
        Header header = new Header(context);
        JSONObject headerJson = header.getJson();
        try {
            headerJson.put("sdk_version", 30106100);
            headerJson.put("sdk_version_name", "3.1.6-rc.50");
            headerJson.put("bytrace_id", AppEnvironment.getBytraceId());
        } catch (Exception e) {

        }
        return header;
    }

    /**
     * Order matters here. The live device fields from addOtherHeader go in before
     * mergeDefaultHeader. That merge only fills absent keys, apart from the intKeys and version
     * renames, so the device values win. The merge also leaves version_get_time at 0.
     */
    public static Header createFullHeader(Context context) {
        Header originHeader = createBaseHeader(context);
        addRuntimeHeader(originHeader.getJson());
        applyOtherHeader(originHeader);
        originHeader.mergeDefaultHeader();
        originHeader.putDeviceId();
        originHeader.putUserId();
        return originHeader;
    }

    /**
     * 优先使用进程缓存的 ctx2 文件构建 Header，没有缓存时重新采集
     */
    public static CrashInfoBuilder buildCachedHeader(String processName, Context context, long crashTime, long selectedTime) {
        CrashInfoBuilder builder;

        CrashRecordStore crashRecordStore = CrashRecordStore.getInstance();
        // Zero means "no selection time given" and is treated as now.
        if (selectedTime == 0L) {
            selectedTime = System.currentTimeMillis();
        }

        String fileProcessName;
        if (!TextUtils.isEmpty(processName)) {
            fileProcessName = processName;
            // The main process is stored under the fixed name "main" rather than its real process
            // name.
            if (CrashUtils.isMainProcess(crashRecordStore.context, processName)) {
                fileProcessName = "main";
            }
        } else {
            fileProcessName = "main";
        }
        String baseDirName = CrashDirs.dirName;
        // Colons are not kept in the directory name, so a process "com.app:push" maps to the
        // directory prefix followed by "com.app@push".
        File ctxFile = new File(CrashDirs.getCrashDir(crashRecordStore.context), LibPaths.dirPrefix + fileProcessName.replaceAll(":", "@"));
        JSONObject contexts2Json = null;
        CrashRecordStore.CrashRecord record = null;
        // 在同一时间的记录中选取不晚于 selectedTime 的最后一条
        for (CrashRecordStore.CrashRecord candidate : crashRecordStore.listRecords(ctxFile, ".ctx2")) {
            if (crashTime == candidate.startTime) {
                if (record == null) {
                    record = candidate;
                }
                if (selectedTime >= candidate.endTime) {
                    record = candidate;
                }
                continue;
            }
            if (record != null) {
                break;
            }
        }
        boolean isFallback = false;
        if (record == null) {
            // With no exact crash-time match, a record is looked up by selectedTime alone. Its
            // "filters" entry is dropped further down, because it may belong to a different run.
            record = crashRecordStore.findRecord(ctxFile, selectedTime, ".ctx2");
            isFallback = true;
        }
        if (record != null) {
            try {
                // A read or parse failure leaves contexts2Json null, and the code then falls
                // through to the fresh-collection branch.
                String content = CrashUtils.readFile(record.file);
                contexts2Json = new JSONObject(content);
            } catch (Throwable e) {
            }
            long versionGetTime = record.selectedTime;
            // The record's selectedTime is stamped into the cached header as version_get_time,
            // creating a "header" object if the snapshot lacked one.
            if (versionGetTime != 0L && contexts2Json != null) {
                JSONObject cachedHeader = contexts2Json.optJSONObject("header");
                try {
                    if (cachedHeader == null) {
                        cachedHeader = new JSONObject();
                        contexts2Json.put("header", cachedHeader);
                    }
                    cachedHeader.put("version_get_time", versionGetTime);
                } catch (Throwable e) {
                }
            }
            if (isFallback && contexts2Json != null) {
                contexts2Json.remove("filters");
            }
        }

        Header header;
        // A snapshot that parsed to an empty object is treated the same as no snapshot.
        if (contexts2Json != null && contexts2Json.length() != 0) {
            builder = new CrashInfoBuilder(contexts2Json);
            header = new Header(AppEnvironment.context);
            header.copyHeaderFrom(contexts2Json.optJSONObject("header"));
        } else {//该进程没有采集到数据
            builder = new CrashInfoBuilder();
            header = createBaseHeader(context);
            // mergeDefaultHeader sets version_get_time to 0, so the current time is written
            // afterwards to overwrite it.
            header.mergeDefaultHeader();
            try {
                header.getJson().put("version_get_time", System.currentTimeMillis());
            } catch (Throwable e) {
            }
        }
        // Device id and the live device fields are refreshed on both paths, so cached values for
        // these keys are replaced by current ones.
        header.putDeviceId();
        applyOtherHeader(header);

        builder.setHeader(header);

        return builder;
    }

    public static String getCpuAbi() {
        if (cpuAbi == null) {
            try {
                StringBuilder cpuAbiBuilder = new StringBuilder();
                // All supported ABIs are joined with ", ", for example "arm64-v8a, armeabi-v7a,
                // armeabi". The legacy single ABI is used only when the array is empty.
                if (Build.SUPPORTED_ABIS.length > 0) {
                    for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
                        cpuAbiBuilder.append(Build.SUPPORTED_ABIS[i]);
                        if (i != Build.SUPPORTED_ABIS.length - 1) {
                            cpuAbiBuilder.append(", ");
                        }
                    }
                } else {
                    cpuAbiBuilder = new StringBuilder(Build.CPU_ABI);
                }
                if (TextUtils.isEmpty(cpuAbiBuilder.toString())) {
                    cpuAbi = "unknown";
                } else {
                    cpuAbi = cpuAbiBuilder.toString();
                }
            } catch (Exception e) {
                // The result of the debug check is discarded; any failure yields "unknown", which
                // is cached like a real value.
                AppEnvironment.runtime.isDebugMode();
                cpuAbi = "unknown";
            }
        }
        return cpuAbi;
    }

    public static boolean hasParamsErr(JSONObject header) {
        return header.has("params_err");
    }

    /**
     * 机器是否是 64 位
     *
     * @return true 64 位
     */
    public static boolean is64Bit() {
        if (abi64Cache == -1) {
            // Substring test on the joined ABI string, so the example "arm64-v8a, armeabi-v7a"
            // gives 1.
            abi64Cache = getCpuAbi().contains("64") ? 1 : 0;
        }
        return abi64Cache == 1;
    }

    /**
     * CPU ABI 中是否包含 "86"（x86）
     */
    public static boolean is32Bit() {
        if (abi32Cache == -1) {
            abi32Cache = getCpuAbi().contains("86") ? 1 : 0;
        }
        return abi32Cache == 1;
    }

    /**
     * A header is invalid if it is null or empty, if it has neither app_version nor version_name,
     * or if it lacks version_code or update_version_code. opt returns null for absent keys.
     */
    public static boolean isInvalidHeader(JSONObject jsonHeader) {
        return (jsonHeader == null || jsonHeader.length() == 0 || (jsonHeader.opt("app_version") == null && jsonHeader.opt("version_name") == null)
                || jsonHeader.opt("version_code") == null
                || jsonHeader.opt("update_version_code") == null
        );
    }

    @Keep
    public static void addOtherHeader(JSONObject headerJson)
    {
        if (headerJson == null) {
            return;
        }
        //region 获取rom信息
        StringBuilder romBuilder = new StringBuilder();
        try {
            if (ProcessInfo.isMiui()) {
                romBuilder.append("MIUI-");
            } else if (ProcessInfo.isFlyme()) {
                romBuilder.append("FLYME-");
            } else {
                String rom = ProcessInfo.getEmuiVersion();
                if (RomInfo.getInstance().isEmui()) {
                    romBuilder.append("EMUI-");
                }
                if (!TextUtils.isEmpty(rom)) {
                    romBuilder.append(rom).append("-");
                }
            }
            romBuilder.append(Build.VERSION.INCREMENTAL);
            // The build incremental is always appended, so this check can be false only if that
            // string is empty.
            if (romBuilder.length() > 0) {
                headerJson.put("rom", romBuilder.toString());
            }
            headerJson.put("rom_version", RomUtils.getRomVersion());
        } catch (Throwable ignored) {
            //rom无法获取时，忽略rom相关的数据写入
        }
        //endregion
        //region 分辨率
        try {
            DisplayMetrics dm = AppEnvironment.context.getResources().getDisplayMetrics();
            String density;
            // Only low, high and extra-high densities get their own label. Any other dpi, such as
            // 480, is reported as "mdpi", while density_dpi keeps the real number.
            switch (dm.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    density = "ldpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    density = "hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    density = "xhdpi";
                    break;
                default:
                    density = "mdpi";
                    break;
            }
            headerJson.put("density_dpi", dm.densityDpi);
            headerJson.put("display_density", density);
            // Height comes first, for example "2400x1080".
            headerJson.put("resolution", dm.heightPixels + "x" + dm.widthPixels);
        } catch (Exception e) {

        }
        //endregion
        //region 时区
        try {
            // The raw offset in milliseconds is divided down to whole hours, truncating toward
            // zero, so UTC+5:30 gives 5. The result is then clamped to the range -12..12.
            int timeZone = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60;
            if (timeZone < -12) {
                timeZone = -12;
            } else if (timeZone > 12) {
                timeZone = 12;
            }
            headerJson.put("timezone", timeZone);
        } catch (Exception e) {

        }
        //endregion
        //region 其他数据
        try {
            headerJson.put("os", "Android");
            headerJson.put("verify_info", (is64Bit() ? "64" : "32"));
            headerJson.put("device_id", AppEnvironment.getDeviceInfo().getDeviceId());

            String systemVersion = Build.VERSION.RELEASE;
            // A release with no dot, such as "11", becomes "11.0"; "8.1.0" is kept as is.
            if (!systemVersion.contains(".")) {
                systemVersion += ".0";
            }
            headerJson.put("os_version", systemVersion);
            headerJson.put("os_api", Build.VERSION.SDK_INT);

            String deviceModel = Build.MODEL;
            String deviceBrand = Build.BRAND;
            if (deviceModel == null) {
                //noinspection SuspiciousNameCombination
                deviceModel = deviceBrand;
            } else if (deviceBrand != null) {
                // The brand is prefixed unless the model already contains it, in a case-sensitive
                // match: brand "acme" and model "X1" give "acme X1".
                if (!deviceModel.contains(deviceBrand)) {
                    deviceModel = deviceBrand + " " + deviceModel;
                }
            }
            headerJson.put("device_model", deviceModel);
            headerJson.put("device_brand", deviceBrand);
            headerJson.put("device_manufacturer", Build.MANUFACTURER);
            headerJson.put("cpu_abi", getCpuAbi());
            headerJson.put("cpu_model", CrashUtils.getCpuModel());

            headerJson.put("hardware", Build.HARDWARE);
            headerJson.put("kernel_version", CrashUtils.getKernelVersion());

            Context context = AppEnvironment.context;
            String packageName = context.getPackageName();
            headerJson.put("package", packageName);

            // Any failure in this block, including a missing package, skips the remaining keys of
            // this block without affecting the extra-header step below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo != null) {
                int labelRes = appInfo.labelRes;
                // A zero labelRes means no string resource, so display_name is written only for a
                // positive resource id.
                if (labelRes > 0) {
                    headerJson.put("display_name", context.getString(labelRes));
                }
            }
        } catch (Throwable e) {

        }
        //endregion

        try {
            ActivityCallback.init();
            JSONObject activityJson = ActivityCallback.extraHeader;
            if (activityJson != null) {
                Iterator<String> keys = activityJson.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    // This key is never copied into the header. Every other non-null extra value
                    // overwrites a key of the same name written above.
                    if ("slardar_filter".equals(key)) {
                        continue;
                    }
                    Object value = ActivityCallback.extraHeader.opt(key);
                    if (value != null) {
                        try {
                            headerJson.put(key, value);
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    public static void addRuntimeHeader(JSONObject jsonObject) {
        try {
            jsonObject.put("access", CrashUtils.getNetworkAccess(AppEnvironment.context));
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Params only fill keys the header lacks, except for the intKeys, which are always overwritten
     * with their int form. For example, "123" becomes 123, and a value that will not parse is
     * stored raw. If version_code is present but manifest_version_code is not, it also becomes
     * manifest_version_code. version_name is moved to app_version. A failure mid-way leaves the
     * merge partly applied.
     */
    public JSONObject mergeHeaderParams(Map<String, Object> params) {

        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!json.has(entry.getKey())) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            for (String key : intKeys) {
                if (params.containsKey(key)) {
                    try {
                        int tmp = Integer.parseInt(String.valueOf(params.get(key)));
                        json.put(key, tmp);
                    } catch (Throwable e) {
                        json.put(key, params.get(key));
                    }
                }
            }
            if (params.containsKey("version_code") && !params.containsKey("manifest_version_code")) {
                try {
                    int tmp = Integer.parseInt(String.valueOf(params.get("version_code")));
                    json.put("manifest_version_code", tmp);
                } catch (Throwable t) {
                }
            }
            if (params.containsKey("version_name")) {
                json.put("app_version", params.get("version_name"));
                json.remove("version_name");
            }
            json.put("version_get_time", 0);
        } catch (Throwable e) {

        }
        return json;
    }

    public JSONObject mergeDefaultHeader() {
        return mergeHeaderParams(AppEnvironment.getReportChecker().getHeaderParams());
    }

    public void copyHeaderFrom(JSONObject otherHeader) {
        if (otherHeader == null) {
            return;
        }
        Iterator<String> keys = otherHeader.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each key is copied through the helper, so keys from the cached header replace those
            // already in this header.
            CrashUtils.putJson(json, key, otherHeader.opt(key));
        }
    }

    public void putUserId() {
        try {
            ReportChecker reportChecker = AppEnvironment.getReportChecker();
            long userId = 0L;
            try {
                userId = reportChecker.paramsCallback.getUserId();
            } catch (Throwable e) {
            }
            // A zero or negative id, including the 0 left when the callback throws, means no
            // user_id key is written.
            if (userId > 0) {
                json.put("user_id", userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putDeviceId() {
        try {
            json.put("device_id", AppEnvironment.getDeviceInfo().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

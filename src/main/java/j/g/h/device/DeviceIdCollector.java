/*
 * Gathers hardware identifiers (a device ID, per-slot MEID/IMEI, a device-ID list and serial
 * numbers) from the provider held in DeviceIdentity.provider. When the provider is absent or
 * access is refused, it returns null, an empty array or an empty string. Most lookups share one
 * gate: they give up only when no InstallConfig is passed and the phone-state permission check
 * fails, so a non-null config skips the permission check. The device ID and SIM serial are
 * memoized through LazyValue, while the IMEI, ID-array and serial lookups ask the provider on
 * every call. The serial lookup also passes through an audit path that records, reroutes or only
 * reports the access.
 */
package j.g.h.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.settings.BDAuditConfig;
import com.bytedance.bdauditsdkbase.settings.SettingsUtil;
import com.bytedance.privacy.proxy.PrivacyProxy;

import app.util.CommonUtils;
import sytetia.DeviceIdProvider;
import sytetia.DeviceIdentity;
import sytetia.InstallConfig;
import sytetia.Logger2;
import app.network.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdCollector {

    /**
     * Expects params as [Context, InstallConfig]; other types throw ClassCastException. A null
     * result (null context, failed gate or missing provider) is not cached, so the lookup repeats.
     * Once a non-null ID is cached, later calls return it whatever arguments they pass.
     */
    public static final LazyValue<String> deviceIdCache = new LazyValue<String>() {
        @Override
        public String compute(Object[] params) {
            Context context = (Context) params[0];
            InstallConfig config = (InstallConfig) params[1];
            if (context == null || (config == null && !NetworkUtils.hasPhoneStatePermission(context))) {
                return null;
            }
            String deviceId = null;
            DeviceIdProvider provider = DeviceIdentity.provider;
            if (provider != null) {
                deviceId = provider.getDeviceId(context);
            }
            return deviceId;
        }
    };

    /**
     * Reads params[0] as a Context. On Q, or on a P preview build, when the app targets Q or
     * higher, the empty string is returned without asking the provider, and it is then cached for
     * good.
     */
    public static final LazyValue<String> serialCache = new LazyValue<String>() {
        @Override
        public String compute(Object[] params) {
            final boolean AndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    || (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && Build.VERSION.PREVIEW_SDK_INT > 0);
            if (AndroidQ &&
                    ((Context) params[0]).getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                return "";
            }

            String sn = null;
            DeviceIdProvider provider = DeviceIdentity.provider;
            if (provider != null) {
                sn = provider.getSimSerialNumber((Context) params[0]);
            }
            return sn;

        }
    };

    public static String getDeviceId(Context context, InstallConfig config) {
        return deviceIdCache.get(context, config);
    }


    /**
     * Fills the object only for a non-empty id, for example ("123", 1, "imei") gives
     * {"id":"123","slot_index":1,"type":"imei"}. A null or empty id yields an empty object, which
     * callers still append.
     */
    public static JSONObject buildIdJson(String _id, int _slotIndex, String _type) throws JSONException {
        JSONObject obj = new JSONObject();

        if (!TextUtils.isEmpty(_id)) {
            obj.put("id", _id);
            obj.put("slot_index", _slotIndex);
            obj.put("type", _type);
        }

        return obj;
    }

    /**
     * Returns an empty array when no config is given and the permission check fails. Otherwise
     * each probe that completes appends one object, which may be empty.
     */
    public static JSONArray getImeiInfos(Context context, InstallConfig config) {

        JSONArray imeis = new JSONArray();

        if (config == null && !NetworkUtils.hasPhoneStatePermission(context)) {
            return imeis;
        }

        try {

            // On O and later, four separate try blocks run in the order meid 0, meid 1, imei 0,
            // imei 1. A failure drops only that entry, and the remaining probes still run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    String meid = null;
                    DeviceIdProvider provider = DeviceIdentity.provider;
                    if (provider != null) {
                        meid = provider.getMeid(context, 0);
                    }
                    imeis.put(buildIdJson(meid, 0, "meid"));
                } catch (Exception e) {
                    if (e instanceof SecurityException) {
                        Logger2.warn("读取imei没有权限");
                    } else {
                        e.printStackTrace();
                    }
                }

                try {
                    String meid1 = null;
                    DeviceIdProvider provider = DeviceIdentity.provider;
                    if (provider != null) {
                        meid1 = provider.getMeid(context, 1);
                    }
                    imeis.put(buildIdJson(meid1, 1, "meid"));
                } catch (Exception e) {
                    if (e instanceof SecurityException) {
                        Logger2.warn("读取imei没有权限");
                    } else {
                        e.printStackTrace();
                    }
                }

                try {
                    String imei0 = null;
                    DeviceIdProvider provider = DeviceIdentity.provider;
                    if (provider != null) {
                        imei0 = provider.getImei(context, 0);
                    }
                    imeis.put(buildIdJson(imei0, 0, "imei"));
                } catch (Exception e) {
                    if (e instanceof SecurityException) {
                        Logger2.warn("读取imei没有权限");
                    } else {
                        e.printStackTrace();
                    }
                }

                try {
                    String imei1 = null;
                    DeviceIdProvider provider = DeviceIdentity.provider;
                    if (provider != null) {
                        imei1 = provider.getImei(context, 1);
                    }
                    imeis.put(buildIdJson(imei1, 1, "imei"));
                } catch (Exception e) {
                    if (e instanceof SecurityException) {
                        Logger2.warn("读取imei没有权限");
                    } else {
                        e.printStackTrace();
                    }
                }

            } else {
                // Before O, both slots share the outer try and are typed "unknown", so an
                // exception on slot 0 also skips slot 1.
                DeviceIdProvider provider = DeviceIdentity.provider;
                String imei0 = null;
                if (provider != null) {
                    imei0 = provider.getDeviceIdBySlot(context, 0);
                }
                imeis.put(buildIdJson(imei0, 0, "unknown"));

                String imei1 = null;
                if (provider != null) {
                    imei1 = provider.getDeviceIdBySlot(context, 1);
                }
                imeis.put(buildIdJson(imei1, 1, "unknown"));
            }
        } catch (Throwable ex) {
            // Only SecurityException is logged; other throwables are dropped, and the entries
            // gathered so far are returned.
            if (ex instanceof SecurityException) {
                Logger2.warn("读取imei没有权限");
            }
        }

        return imeis;
    }

    /**
     * Never returns null. It gives an empty array for a null context, for R or later, for a failed
     * gate, or when the provider is missing or returns null.
     */
    @SuppressLint("HardwareIds")
    public static String[] getDeviceIdArray(Context context, InstallConfig config) {

        String[] result;

        if (context == null || RomDetector.isAndroidROrLater() ||
                (config == null && !NetworkUtils.hasPhoneStatePermission(context))) {
            return new String[0];
        }

        DeviceIdProvider provider = DeviceIdentity.provider;
        if (provider != null && (result = provider.getDeviceIds(context)) != null) {
            return result;
        }
        return new String[0];
    }

    @SuppressLint({"HardwareIds", "MissingPermission", "NewApi"})
    public static String getSerialNumber(Context context, InstallConfig config) {

        if (context == null) {
            return null;
        }

        boolean AndroidO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        // The permission gate applies only on O and later when the app also targets O or higher;
        // other combinations skip it.
        if (AndroidO &&
                context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O &&
                config == null && !NetworkUtils.hasPhoneStatePermission(context)) {
            return null;
        }

        // Passes the current provider, together with strings naming the call site, in a
        // call-context wrapper to getSerialNumberInternal.
        return getSerialNumberInternal(com.bytedance.knot.base.Context.createInstance(DeviceIdentity.provider, null,
                "com/bytedance/sytetia/util/SensitiveUtils", "getSerialNumber", ""), context);
    }

    public static String getSerialNumberInternal(com.bytedance.knot.base.Context var, Context context) {
        String sn = "";

        // When the agreement and foreground check fails, the access is only reported and the empty
        // string is returned.
        if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
            BDAuditConfig config = SettingsUtil.getSchedulingConfig();
            // With no scheduling config, or with the device-info switch off, the access is
            // recorded and the provider held by var is asked directly, if present. Otherwise the
            // value comes from the privacy proxy's "SN" entry, which may be null.
            if (config == null || !config.deviceInfoSwitch) {
                PrivateApiReportHelper.record("com.bytedance.sytetia.SstInfoCompat$DefaultProvider#getSerial", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                if (var.targetObject != null) {
                    sn = ((DeviceIdProvider) var.targetObject).getSerial(context);
                }
            } else {
                sn = PrivacyProxy.deviceInfo().getStringValue("SN", null);
            }
        } else {
            CommonUtils.reportPrivateApi(false, "com.bytedance.sytetia.SstInfoCompat$DefaultProvider#getSerial",
                    "PRIVATE_API_CALL", "getSerial");
        }

        return sn;
    }

}

/*
 * Adds telephony identifiers to the base manager: the telephony device id, the serial number, the
 * IMEI list and the SIM serials, each read through AppUtils. Each value is kept in a static field
 * shared by every instance, with the suffix already added, so later calls return it without
 * another lookup. The telephony id and serial count as missing when empty, so an empty result is
 * looked up again on the next call.
 */
package app.device.id;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.hybrid.monitor.util.CommonUtils;
import app.util.device.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device id manager that also reads telephony ids: the telephony device id,
 * the serial number, the IMEI list and the SIM serial numbers.
 * Each value is cached and gets the suffix appended.
 */
public class OnlineDeviceIdManager extends DeviceIdManager {
    public static String cachedTelephonyId;// 电信Id
    public static JSONArray cachedIdArray; // imei列表
    public static String[] cachedIdList;  // SIM serial numbers
    public static String cachedSerialNumber;  // 硬件唯一标识

    public OnlineDeviceIdManager(Context context, boolean local) {
        super(context, local);
    }


    /**
     * Reads the device id from the telephony service.
     * @return device id with suffix
     */
    @Override
    public String getTelephonyDeviceId() {
        // 加快访问速度
        if (!CommonUtils.isEmptyString(cachedTelephonyId)) {
            return cachedTelephonyId;
        }
        try {
            String telephonyId = null;
            Context tempContext = context;
            // A null context skips the lookup, and null is cached and returned.
            if (tempContext != null) {
                DeviceFacade facade = DeviceFacade.instance;
                try {
                    telephonyId = AppUtils.getDeviceId(com.bytedance.knot.base.Context.createInstance(
                            (TelephonyManager) tempContext.getSystemService("phone"), null,
                            "com/ss/android/deviceregister/utils/HardwareUtils", "getDeviceId", ""));
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            if(!CommonUtils.isEmptyString(telephonyId)){
                // Example: "12345" becomes "12345_local" on a local manager; an empty id gets no
                // suffix.
                telephonyId = new StringBuilder(telephonyId).append(suffix).toString();
            }
            cachedTelephonyId = telephonyId;
            return telephonyId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serial number
     * @return Serialnumber
     */
    @Override
    public String getSerialNumber() {
        // 加快访问速度
        if (!CommonUtils.isEmptyString(cachedSerialNumber)) {
            return cachedSerialNumber;
        }
        try {
            String serialNumber = AppUtils.getSerialNumber(context);
            if(!CommonUtils.isEmptyString(serialNumber)){
                serialNumber = new StringBuilder(serialNumber).append(suffix).toString();
            }
            // An exception from AppUtils skips caching and returns null.
            cachedSerialNumber = serialNumber;
            return serialNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get jsonarray type IMEI
     * @return json array
     */
    @Override
    public JSONArray getImeiArray() {
        // Any non-null array, even an empty one, is returned from the cache.
        if(cachedIdArray != null) {
            return cachedIdArray;
        }
        try {
            JSONArray tempJsonArray = AppUtils.getImeiJsonArray(context);
            // The suffix goes on each entry's "id" only when the suffix is non-empty; entries
            // without an id are left alone. The array returned by AppUtils is changed in place
            // before it is cached.
            if (!TextUtils.isEmpty(suffix)) {
                String temp = suffix;

                if (tempJsonArray.length() != 0) {
                    for (int i = 0; i < tempJsonArray.length(); i++) {
                        JSONObject tempJsonObject = tempJsonArray.optJSONObject(i);
                        if (tempJsonObject != null) {
                            String id = tempJsonObject.optString("id");
                            if (!TextUtils.isEmpty(id)) {
                                tempJsonObject.remove("id");
                                tempJsonObject.put("id", id + temp);
                            }
                        }
                    }
                }
            }
            cachedIdArray = tempJsonArray;
            return cachedIdArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the SIM serial numbers, each with the suffix appended.
     * @return sim serial number array
     */
    @Override
    public String[] getSimSerialNumbers() {
        String[] temp = cachedIdList;
        // An empty cached array counts as missing, so an empty SIM list is fetched again on every
        // call.
        if (temp != null && temp.length > 0) {
            return temp;
        }
        try {
            temp = AppUtils.getSimSerialNumbers(context);
            if (temp == null) {
                // A null result becomes an empty array, so the loop below and the caller both get
                // a non-null array.
                temp = new String[0];
            }
            for (int i = 0; i < temp.length; i++) {
                temp[i] += suffix;
            }
            cachedIdList = temp;
            return cachedIdList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

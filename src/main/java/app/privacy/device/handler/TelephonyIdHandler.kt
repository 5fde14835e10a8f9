/*
 * Serves telephony identifiers from TelephonyManager: device ID, IMEI, IMSI, MEID and ICCID. It
 * keeps a per-slot cache in QueryResultCache, keyed by a method-name string. query picks a lookup
 * by type and SDK level, audits the result when nothing is cached yet for that key and slot, and
 * returns it. logEvent stores non-empty values back into the cache. queryLocal reads the cache
 * only below Android 10, with READ_PHONE_STATE granted and the config switch on; otherwise it
 * returns "". The MEID, IMSI and ICCID helpers check agreement and foreground state and record
 * each system call before making it.
 */
package app.privacy.device.handler

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import app.stats.api.StatsBridge
import app.privacy.deviceinfo.hook.QueryResultCache
import app.privacy.deviceinfo.BundleUtils
import app.util.CommonUtils
import com.bytedance.bdauditsdkbase.CacheInfo
import com.bytedance.bdauditsdkbase.PrivateApiReportHelper
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.settings.SettingsUtil
import com.bytedance.privacy.proxy.PrivacyProxy
import com.bytedance.privacy.proxy.audit.PrivacyAudit
import com.bytedance.knot.base.Context as KnotContext

class TelephonyIdHandler : StatsBridge<Any?> {

    override fun logEvent(
        type: String,
        params: Bundle?,
        value: String
    ) {
        // Empty values are never written to QueryResultCache.
        if (value.isNotEmpty()) {
            QueryResultCache.putCachedValue(
                toSystemMethodName(type),
                value,
                getSlotIndex(params)
            )
        }
    }

    override fun query(
        context: Context,
        type: String,
        params: Bundle?
    ): Any? {
        val sdkInt = android.os.Build.VERSION.SDK_INT
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The slot comes from params, or is -1 when there is no Bundle. -1 selects the no-index
        // TelephonyManager calls below. getSlotIndex instead defaults to 0 for the cache key.
        val subscriberId = params?.let { BundleUtils.readSlotIndex(it) } ?: -1
        var result: String?

        fun getMeidWithIndex(index: Int): String? {
            // The TelephonyManager is wrapped here, and every system call below is made on the
            // instance read back from targetObject.
            val telephonyManagerObserved = KnotContext.createInstance(
                tm,
                this,
                "com/bytedance/privacy/proxy/impl/handler/DeviceIdHandler",
                "getFromSystemService",
                ""
            )
            var meid: String
            if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                val tmpSchedulingConfig = SettingsUtil.getSchedulingConfig()
                // A null config or allowDeviceInfo set to false returns "" without touching the
                // system or CacheInfo.
                if (tmpSchedulingConfig != null && tmpSchedulingConfig.allowDeviceInfo) {
                    if (!tmpSchedulingConfig.IsUUIDInControlled()) {
                        Util.setLog("PrivateApiLancet", "getMeidWithIndex，不做频控，直接调用, index=$index")
                        PrivateApiReportHelper.record(
                            "android.telephony.TelephonyManager.getMeid",
                            "",
                            "DANGER_NOT_HIGH_FREQUENCY_API_CALL"
                        )
                        // This direct path neither reads nor writes CacheInfo, and a null MEID is
                        // returned as null.
                        return (telephonyManagerObserved.targetObject as TelephonyManager).getMeid(index)
                    } else {
                        val tmpCacheMeid = CacheInfo.getCacheMeid(index)
                        // A cached value for this slot is returned without recording or calling
                        // the system.
                        if (tmpCacheMeid != null) {
                            Util.setLog("PrivateApiLancet", "getMeidWithIndex，有缓存，缓存值=$tmpCacheMeid, index=$index")
                            return tmpCacheMeid
                        } else {
                            val sb = StringBuilder()
                            // Without permission the system call is skipped and "" is both stored
                            // for the slot and returned.
                            if (!Util.checkPermission("android.permission.READ_PHONE_STATE")) {
                                meid = ""
                                CacheInfo.setMeid(index, meid)
                                sb.append("getMeidWithIndex，没有权限，更新缓存值为空字符串, index=")
                            } else {
                                PrivateApiReportHelper.record(
                                    "android.telephony.TelephonyManager.getMeid",
                                    "",
                                    "DANGER_NOT_HIGH_FREQUENCY_API_CALL"
                                )
                                // A null MEID becomes "" before it is cached and returned, so this
                                // path never returns null.
                                meid = (telephonyManagerObserved.targetObject as TelephonyManager).getMeid(index) ?: ""
                                CacheInfo.setMeid(index, meid)
                                sb.append("getMeidWithIndex，没缓存，有权限，更新缓存值=")
                                sb.append(meid)
                                sb.append(", index=")
                            }
                            Util.setLog("PrivateApiLancet", sb.append(index).toString())
                            return meid
                        }
                    }
                } else {
                    return ""
                }
            } else {
                // Outside agreement/foreground the call is recorded with false and "" is returned.
                CommonUtils.recordPrivateApi(false, "android.telephony.TelephonyManager.getMeid", "PRIVATE_API_CALL", "getMeid")
                return ""
            }
        }

        // Follows the same decision path as getMeidWithIndex for the default MEID. It uses the
        // no-index CacheInfo getter and setter, and the no-argument getMeid call.
        fun getMeid(): String? {
            val telephonyManagerObserved = KnotContext.createInstance(
                tm,
                this,
                "com/bytedance/privacy/proxy/impl/handler/DeviceIdHandler",
                "getFromSystemService",
                ""
            )
            var meid: String
            if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                val tmpSchedulingConfig = SettingsUtil.getSchedulingConfig()
                if (tmpSchedulingConfig != null && tmpSchedulingConfig.allowDeviceInfo) {
                    if (!tmpSchedulingConfig.IsUUIDInControlled()) {
                        Util.setLog("PrivateApiLancet", "getMeid，不做频控，直接调用")
                        PrivateApiReportHelper.record(
                            "android.telephony.TelephonyManager.getMeid",
                            "",
                            "DANGER_NOT_HIGH_FREQUENCY_API_CALL"
                        )
                        return (telephonyManagerObserved.targetObject as TelephonyManager).getMeid()
                    } else {
                        val tmpCacheMeid = CacheInfo.getCacheMeid()
                        if (tmpCacheMeid != null) {
                            CommonUtils.setAuditLog("getMeid，有缓存，缓存值=", tmpCacheMeid, "PrivateApiLancet")
                            return tmpCacheMeid
                        } else {
                            val sb = StringBuilder()
                            if (!Util.checkPermission("android.permission.READ_PHONE_STATE")) {
                                meid = ""
                                CacheInfo.setMeid(meid)
                                sb.append("getMeid，没有权限，更新缓存值为空字符串")
                            } else {
                                PrivateApiReportHelper.record(
                                    "android.telephony.TelephonyManager.getMeid",
                                    "",
                                    "DANGER_NOT_HIGH_FREQUENCY_API_CALL"
                                )
                                meid = (telephonyManagerObserved.targetObject as TelephonyManager).getMeid() ?: ""
                                CacheInfo.setMeid(meid)
                                sb.append("getMeid，没缓存，有权限，更新缓存值=")
                                sb.append(meid)
                            }
                            Util.setLog("PrivateApiLancet", sb.toString())
                            return meid
                        }
                    }
                } else {
                    return ""
                }
            } else {
                CommonUtils.recordPrivateApi(false, "android.telephony.TelephonyManager.getMeid", "PRIVATE_API_CALL", "getMeid")
                return ""
            }
        }

        // Only the agreement/foreground gate applies here. Unlike the MEID helpers, there is no
        // scheduling config check and no CacheInfo use, and the slot index is ignored.
        fun getSubscriberId(): String? {
            val telephonyManagerObserved = KnotContext.createInstance(
                tm,
                this,
                "com/bytedance/privacy/proxy/impl/handler/DeviceIdHandler",
                "getFromSystemService",
                ""
            )
            if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                PrivateApiReportHelper.record(
                    "android.telephony.TelephonyManager.getSubscriberId",
                    "",
                    "DANGER_NOT_HIGH_FREQUENCY_API_CALL"
                )
                return (telephonyManagerObserved.targetObject as TelephonyManager).getSubscriberId()
            } else {
                CommonUtils.recordPrivateApi(
                    false,
                    "android.telephony.TelephonyManager.getSubscriberId",
                    "PRIVATE_API_CALL",
                    "getSubscriberId"
                )
                return ""
            }
        }

        // Uses the same gate and recording as getSubscriberId, for the SIM serial number; the slot
        // index is ignored here too.
        fun getSimSerialNumber(): String? {
            val telephonyManagerObserved = KnotContext.createInstance(
                tm,
                this,
                "com/bytedance/privacy/proxy/impl/handler/DeviceIdHandler",
                "getFromSystemService",
                ""
            )
            if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                PrivateApiReportHelper.record(
                    "android.telephony.TelephonyManager.getSimSerialNumber",
                    "",
                    "DANGER_NOT_HIGH_FREQUENCY_API_CALL"
                )
                return (telephonyManagerObserved.targetObject as TelephonyManager).getSimSerialNumber()
            } else {
                CommonUtils.recordPrivateApi(
                    false,
                    "android.telephony.TelephonyManager.getSimSerialNumber",
                    "PRIVATE_API_CALL",
                    "getSimSerialNumber"
                )
                return ""
            }
        }

        // IMEI calls TelephonyManager directly, with no agreement gate. On API 25 and below, IMEI
        // skips every branch until the last test and ends with null; MEID below API 26 does the
        // same.
        if ("IMEI" == type && sdkInt >= Build.VERSION_CODES.O) {
            if (subscriberId >= 0) {
                // A slot of 0 or more selects getImei(slot); -1 uses the default IMEI.
                result = tm.getImei(subscriberId)
            } else {
                result = tm.imei
            }
        } else if ("MEID" == type && sdkInt >= Build.VERSION_CODES.O) {
            result = if (subscriberId >= 0) {
                getMeidWithIndex(subscriberId)
            } else {
                getMeid()
            }
        } else if ("DEVICE_ID" == type) {
            // getDeviceId(slot) needs API 23. With a slot on an older SDK, the default device ID
            // is returned instead.
            result = if (subscriberId >= 0 && sdkInt >= Build.VERSION_CODES.M) {
                tm.getDeviceId(subscriberId)
            } else {
                tm.deviceId
            }
        } else if ("IMSI" == type) {
            result = getSubscriberId()
        } else if ("ICCID" != type) {
            result = null
        } else {
            result = getSimSerialNumber()
        }

        // The audit fires only while nothing is cached for this method name and slot, so live
        // reads after logEvent has stored a value are not audited again. Unlike
        // BaseDeviceInfoHandler, null and empty results are audited too.
        if (!QueryResultCache.hasCachedValue(
                toSystemMethodName(type),
                getSlotIndex(params)
            )
        ) {
            PrivacyAudit.onQuery(type, result)
        }

        return result
    }

    override fun queryLocal(
        context: Context,
        type: String,
        params: Bundle?
    ): Any? {
        // Any of these conditions returns "", which DeviceInfoProvider treats as a hit. On Android
        // 10 and above, for example, telephony types never reach the live path through
        // DeviceInfoProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
            || !PrivacyProxy.adapter.getConfig().isSwitchOn
        ) {
            return ""
        }

        val telephonyManagerMethodName = toSystemMethodName(type)
        // A null result here sends DeviceInfoProvider to the live query path.
        return QueryResultCache.getCachedValue(telephonyManagerMethodName, getSlotIndex(params))
    }

    // Maps a query type to the cache key used for its telephony value.
    private fun toSystemMethodName(type: String): String {
        // A type not listed passes through unchanged as its own cache key.
        return when (type) {
            "DEVICE_ID" -> "getDeviceId"
            "IMSI" -> "getSubscriberIdForSubscriber"
            "IMEI" -> "getImeiForSlot"
            "MEID" -> "getMeidForSlot"
            "ICCID" -> "getIccSerialNumberForSubscriber"
            else -> type
        }
    }

    /**
     * Returns the cache slot: 0 when params is null, otherwise the slot from the Bundle. For
     * example, an IMEI query without params is cached under getImeiForSlot at slot 0, while query
     * itself calls the no-index tm.imei.
     */
    private fun getSlotIndex(params: Bundle?): Int {
        var index = 0
        if (params != null) {
            index = BundleUtils.readSlotIndex(params)
        }

        return index
    }
}

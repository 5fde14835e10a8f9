/*
 * Answers the "x.checkPermission" bridge call with a lowercase status for one named permission.
 * call wraps the "permission" parameter in a PermissionMethod and hands it to beforeCall with a
 * PermissionCallback that turns a status into a "status" map or forwards an error code. beforeCall
 * resolves the name, needs a host Context, then checks notifications, location (the system switch
 * first, then coarse and fine grants) or the permission list on the enum entry.
 */
package bridge.permission

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import common.utils.optString
import j.g.w.bridge.Bridge
import j.g.w.bridge.BridgeScope
import j.g.w.bridge.JsonMap
import bridge.method.BaseBridgeMethod
import hybrid.kit.web.bridge.permission.impl.PermissionType
import app.bridge.permission.LegacyBridgeMethod
import app.bridge.permission.PermissionMethod

abstract class CheckPermission : BaseBridgeMethod(){

    init {
        val access = Bridge.AccessLevel.PRIVATE
    }

    override val name = "x.checkPermission"

    override fun call(params: JsonMap, callback: Bridge.ResultCallback, type: BridgeScope) {
        // An absent or empty "permission" string gives null here, so the call ends with -3 and
        // beforeCall never runs.
        val permissionMethod = params.optString("permission").takeUnless { it.isEmpty() }?.let {
            PermissionMethod().apply { name = it }
        }
        if (permissionMethod == null){
            sendResult(callback, -3)
            return
        }

        beforeCall(object: PermissionCallback{
            override fun onSuccess(result: LegacyBridgeMethod, msg: String) {
                // A result with a null value is answered with -5; otherwise the status string is
                // sent under the key "status".
                val data = (result.value?.let{
                    mutableMapOf<String, Any>().apply {
                        put("status", it)
                    }
                })
                if (data == null){
                    sendResult(callback, -5)
                    return
                }
                sendSuccess(callback, data, msg)
            }

            override fun onFailure(code: Int, msg: String) {
                sendResult(callback, code, msg)
            }
        }, permissionMethod, type)
    }

    /**
     * Each path ends in exactly one onSuccess or onFailure call, and every success value is a
     * PermissionStatus name in lowercase, such as "permitted".
     */
    private fun beforeCall(callback: PermissionCallback, params: PermissionMethod, type: BridgeScope){
        val permissionName = params.name
        val permission = try {
            // Upper-casing makes the match case-insensitive, so "location" resolves to LOCATION; a
            // null name becomes "", which valueOf rejects like any unmatched name, so it falls
            // back to UNKNOWN and fails with -3.
            PermissionType.PermissionName.valueOf(permissionName.orEmpty().uppercase())
        } catch (e: Exception) {
            PermissionType.PermissionName.UNKNOWN
        }
        if (permission == PermissionType.PermissionName.UNKNOWN) return callback.onFailure(-3, "Illegal permission")
        val context = getService(Context::class.java)
        // Code 0 means the host registered no Context service.
        if (context == null) {
            return callback.onFailure(0, "Context not provided in host")
        }

        if (permission == PermissionType.PermissionName.NOTIFICATION) {
            // Any exception from the query counts as notifications being off and is reported as
            // "denied".
            val enable = try {
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            callback.onSuccess(LegacyBridgeMethod().apply {
                value = (
                    if (enable) PermissionType.PermissionStatus.PERMITTED else PermissionType.PermissionStatus.DENIED
                    ).name.lowercase()
            })
            return
        }

        if (permission == PermissionType.PermissionName.LOCATION) {
            // From API 28 the LocationManager flag is read; older versions compare the secure
            // LOCATION_MODE setting with LOCATION_MODE_OFF, and a read error counts as off. The
            // let turns a null, such as a missing LocationManager, into false.
            val systemLocationOpen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.isLocationEnabled
            } else {
                try {
                    Settings.Secure.getInt(
                        context.contentResolver,
                        Settings.Secure.LOCATION_MODE
                    ) != Settings.Secure.LOCATION_MODE_OFF
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }.let {
                it ?: false
            }
            // With the system switch off the answer is "restricted", whatever the app's own grants
            // are.
            if (!systemLocationOpen) {
                callback.onSuccess(LegacyBridgeMethod().apply {
                    value = PermissionType.PermissionStatus.RESTRICTED.name.lowercase()
                })
                return
            } else {
                // Coarse and fine must both be not denied: an app holding only coarse location
                // reports "denied".
                val grantedLocation = (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED) &&
                    (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED)
                callback.onSuccess(LegacyBridgeMethod().apply {
                    value = (if (grantedLocation) PermissionType.PermissionStatus.PERMITTED else PermissionType.PermissionStatus.DENIED).name.lowercase()
                })
                return
            }
        }

        // A one-element list is granted only when its entry is non-null and not denied; longer
        // lists use all, so an empty list counts as granted and reports "permitted".
        val grant = permission.permission.let {
            if (it.size == 1) {
                it.single()?.takeIf { p ->
                    ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_DENIED
                } != null
            } else {
                // null entries are skipped; every other permission must be granted
                it.all { p ->
                    p?.let { pp ->
                        ContextCompat.checkSelfPermission(context, pp) != PackageManager.PERMISSION_DENIED
                    } ?: true
                }
            }
        }

        // Denial is still delivered through onSuccess, so the caller receives a success result
        // with status "denied".
        if (grant) {
            callback.onSuccess(LegacyBridgeMethod().apply {
                value = PermissionType.PermissionStatus.PERMITTED.name.lowercase()
            })
            return
        } else {
            callback.onSuccess(LegacyBridgeMethod().apply {
                value = PermissionType.PermissionStatus.DENIED.name.lowercase()
            })
            return
        }
    }

    interface PermissionCallback {
        /**
         * beforeCall never passes msg, so this default is the message that call hands to
         * sendSuccess.
         */
        fun onSuccess(result: LegacyBridgeMethod, msg: String = "Permission call back success")
        fun onFailure(code: Int, msg: String)
    }
}

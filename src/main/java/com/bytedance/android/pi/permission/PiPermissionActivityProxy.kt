/*
 * Runs one runtime permission request inside its own activity. It reads a request code and
 * permission list from the launching intent, looks up the matching PermissionRequestInfo in the
 * static requestsByCode table, and then either asks the system or, when the scheduling config
 * intercepts the request, answers at once with the current grant states. Results are split into
 * granted, denied and permanently denied groups and passed to the matching callbacks. Every path
 * that gets past the early exit in onCreate ends in finishRequest, which drops the table entry,
 * releases the page's permissions, unregisters the listener and closes the activity.
 */
package com.bytedance.android.pi.permission

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.WindowManager
import com.bytedance.android.pi.log.PiLog
import com.bytedance.apm.core.ActivityLifeObserver
import com.bytedance.bdauditsdkbase.PermissionMonitor
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.PermissionKnot
import com.bytedance.bdauditsdkbase.settings.SettingsUtil
import com.bytedance.knot.base.Context
import com.ss.android.common.lib.AppLogNewUtils
import compat.ui.app.CertBaseActivity
import app.permission.PermissionHelper
import app.permission3.PermissionChecker
import app.hybrid.monitor.util.CommonUtils
import app.service.locator.ServiceLocator
import permission.PermissionMapper
import org.json.JSONObject

class PiPermissionActivityProxy : CertBaseActivity() {

    /**
     * Callbacks for one request, keyed by request code in requestsByCode. Each callback receives
     * only the permissions in its own group.
     */
    class PermissionRequestInfo(
        val page: String?,
        val onGranted: ((Array<String>) -> Unit)?,
        val onDenied: ((Array<String>) -> Unit)?,
        val onRationale: ((Array<String>) -> Unit)?
    )

    companion object {

        /**
         * Static, so requests outlive the activity instance; finishRequest removes an entry once
         * its request ends.
         */
        val requestsByCode = SparseArray<PermissionRequestInfo>()
        /**
         * Maps a page to the permissions it has requested; finishRequest removes a finished
         * request's permissions from its page's set.
         */
        val pagePermissions = HashMap<String, MutableSet<String>>()
    }

    private var requestCode = -1
    private var permissions: ArrayList<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Draws the status and navigation bars in white.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        super.onCreate(savedInstanceState)
        val requestCode = intent.getIntExtra("request_code", -1)
        this.requestCode = requestCode
        // An intent with no request code, or one with no registered callbacks, closes the activity
        // without running finishRequest.
        if (requestCode == -1 || requestsByCode.get(requestCode) == null) {
            finish()
            return
        }
        permissions = intent.getStringArrayListExtra("permissions")
        // An empty list, or an SDK level below M, goes straight to finishRequest on the else
        // branch and calls no callback.
        if (permissions.isNullOrEmpty().not() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionsArray = permissions!!.toTypedArray()
            // Builds the Context used for the checks below. Its slash-separated class path becomes
            // "com.bytedance.android.pi.permission.PiPermissionActivityProxy" after the replace
            // call on the next lines.
            val context = Context.createInstance(this, this, "com/bytedance/android/pi/permission/PiPermissionActivityProxy", "startRequestPermissions", "")
            PermissionMonitor.report("request_permission_knot", permissionsArray)
            //检查是否需要上报和拦截
            val config = SettingsUtil.getSchedulingConfig()
            // These keep null and "" unless reporting is enabled, and are passed on to
            // canRequestPermission in that state.
            var listSets: BooleanArray? = null
            var scene: String? = ""
            if (config != null && config.reportPermission()) {
                val result = PermissionKnot.getForceRequestAndScene(
                    permissionsArray,
                    context.className.replace("/", "."), context.methodName, context.annotation
                )
                scene = result.scene
                listSets = result.forceRequest
                Util.setLog("PermissionKnot", "获取方法注解：" + listSets.contentToString() + ", 场景为：" + scene)
                PermissionKnot.reportRequestPermissions(
                    permissionsArray,
                    listSets,
                    scene
                )
            }
            if (config != null && config.interceptPermission()) {
                Util.setLog("PermissionKnot", "-----------------权限申请管控开始-----------------")
                // When the request is blocked, no system dialog is shown. The current grant state
                // of each permission is fed straight into onRequestPermissionsResult instead.
                if (!PermissionKnot.canRequestPermission(
                        permissionsArray,
                        listSets,
                        scene
                    )
                ) {
                    //拦截
                    val deniedArray = IntArray(permissionsArray.size)
                    // An entry is written only while a top activity exists. Otherwise it stays 0,
                    // which equals PERMISSION_GRANTED.
                    for (i in permissionsArray.indices) {
                        val topActivityRef =
                            ActivityLifeObserver.getInstance().topActivityRef
                        if (topActivityRef != null) {
                            val topActivity = topActivityRef.get()
                            if (topActivity != null) {
                                if (PermissionChecker.checkPermission(topActivity, permissionsArray[i]) == PackageManager.PERMISSION_GRANTED) {
                                    deniedArray[i] = PackageManager.PERMISSION_GRANTED
                                    continue
                                }
                                deniedArray[i] = PackageManager.PERMISSION_DENIED
                            }
                        }
                    }
                    for (i in permissionsArray.indices) {
                        Util.setLog(
                            "PermissionKnot",
                            "拦截的情况下，准备回调onRequestPermissionResult, " + permissionsArray[i] + "的结果为" + deniedArray[i]
                        )
                    }
                    // An exception from the cast or from the result handler's callbacks is caught
                    // and logged here, so onCreate continues.
                    try {
                        val activity: PiPermissionActivityProxy =
                            context.targetObject as PiPermissionActivityProxy
                        activity.onRequestPermissionsResult(
                            requestCode,
                            permissionsArray,
                            deniedArray
                        )
                    } catch (e: Exception) {
                        Util.setLog("PermissionKnot", "onRequestPermissionsResult方法不存在")
                        e.printStackTrace()
                    }
                } else {
                    //未拦截
                    val activity: PiPermissionActivityProxy =
                        context.targetObject as PiPermissionActivityProxy
                    activity.requestPermissions(permissionsArray, requestCode)
                }
            } else {
                Util.setLog("PermissionKnot", "-----------------不做权限申请管控-----------------")
                //未拦截
                val activity: PiPermissionActivityProxy =
                    context.targetObject as PiPermissionActivityProxy
                activity.requestPermissions(permissionsArray, requestCode)
            }
            // On the blocked path, onRequestPermissionsResult has already called finish, so the
            // listener is registered only while a system request is still pending.
            if (!isFinishing) {
                ServiceLocator.getService(IPermissionService::class.java)?.registerListener()
            }
            PermissionHelper.callbacks.forEach {
                it.onRequest(permissionsArray)
            }
            val page = requestsByCode.get(requestCode)?.page ?: "unknown"
            // The list is non-empty here because of the check at the top of this branch, so index
            // 0 exists. Only the first permission is reported.
            val permission = permissions!![0]
            val reportParams = JSONObject()
            CommonUtils.putJsonValueSilently(reportParams, "pi_current_page", page)
            CommonUtils.putJsonValueSilently(
                reportParams,
                "pi_permission_type",
                PermissionMapper.mapPermission(permission)
            )
            AppLogNewUtils.onEventV3("pi_access_permission_window_show", reportParams)
            PiLog.d("PermissionMonitor", "pi_access_permission_window_show -> $reportParams")
        } else {
            finishRequest(requestCode, permissions)
        }
    }

    override fun finish() {
        super.finish()
        // A transition of (0, 0) removes the open and close animation.
        overridePendingTransition(0, 0)
    }

    /**
     * The outcome counts as not accepted, and the permissions read from the intent are released
     * under the request code this callback receives.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val requestInfo = requestsByCode.get(requestCode)
        permissions?.isEmpty()
        reportClick(false)
        finishRequest(requestCode, permissions)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // When the entry is gone, no callback runs, but the click is still reported and the
        // request is cleaned up.
        val requestInfo = requestsByCode.get(requestCode)
        if (requestInfo == null) {
            reportClick(false)
            finishRequest(requestCode, permissions.toList())
            return
        }
        // Example: [CAMERA, RECORD_AUDIO] with results [0, -1] gives granted [CAMERA] and denied
        // [RECORD_AUDIO]. Because denied is not empty, the else branch below runs and onGranted is
        // skipped.
        val granted = grantResults.indices.filter {
            grantResults[it] == PackageManager.PERMISSION_GRANTED
        }.map { permissions[it] }.toTypedArray()
        val denied = grantResults.indices.filter {
            grantResults[it] == PackageManager.PERMISSION_DENIED
        }.map { permissions[it] }.toTypedArray()
        val deniedNoRationale = ArrayList<String>()
        val deniedRationale = ArrayList<String>()
        // onGranted runs only when something was granted and nothing was denied. A partial grant
        // runs only onDenied and/or onRationale.
        if (denied.isEmpty() && granted.isNotEmpty()) {
            requestInfo.onGranted?.invoke(granted)
        } else if (grantResults.isEmpty()) {
            // A cancelled request gives empty arrays; everything asked for counts as denied.
            requestInfo.onDenied?.invoke(this.permissions!!.toTypedArray())
        } else {
            denied.forEach {
                // Permissions the helper reports as permanently denied go to onRationale, and all
                // other denied permissions go to onDenied; both callbacks may run for one result.
                if (PermissionHelper.isPermanentlyDenied(this, it)) {
                    deniedRationale.add(it)
                } else {
                    deniedNoRationale.add(it)
                }
            }
            if (deniedNoRationale.isNotEmpty()) {
                requestInfo.onDenied?.invoke(deniedNoRationale.toTypedArray())
            }
            if (deniedRationale.isNotEmpty()) {
                requestInfo.onRationale?.invoke(deniedRationale.toTypedArray())
            }
        }
        // The result counts as accepted when at least one permission was granted. In the CAMERA
        // example above it is true even though RECORD_AUDIO was denied.
        reportClick(granted.isNotEmpty())
        // A cancelled request names no permissions, so the ones asked for are released instead.
        finishRequest(requestCode, if (grantResults.isEmpty()) this.permissions else permissions.toList())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Forwards the window focus change to the clipboard manager.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        val context =
            Context.createInstance(this, this, "com/bytedance/android/pi/permission/PiPermissionActivityProxy", "onWindowFocusChanged")
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

    /**
     * The page is looked up before the entry is removed, because removing it first would lose the
     * page and leave its permissions in pagePermissions. A null list skips the page step but still
     * removes the entry and finishes.
     */
    fun finishRequest(requestCode: Int, permissions: List<String>?) {
        if (permissions != null) {
            val requestInfo = requestsByCode.get(requestCode)
            val page = requestInfo?.page
            if (page != null && pagePermissions.containsKey(page)) {
                pagePermissions[page]?.removeAll(permissions)
            }
        }
        if (requestCode != -1) {
            requestsByCode.remove(requestCode)
        }
        ServiceLocator.getService(IPermissionService::class.java)?.unregisterListener()
        finish()
    }

    /**
     * Needs the permissions field to be set and non-empty, because it reads the first element
     * through a non-null assertion. It notifies each PermissionHelper callback and logs a click
     * event, where pi_result is 1 when allAccept is true and 0 otherwise.
     */
    fun reportClick(allAccept: Boolean) {
        val permissionsArray = permissions!!.toTypedArray()
        PermissionHelper.callbacks.forEach {
            it.onResponse(permissionsArray, allAccept)
        }
        // When the entry has already been removed, the page falls back to "unknown".
        val page = requestsByCode.get(requestCode)?.page ?: "unknown"
        val permission = permissions!![0]
        val reportParams = JSONObject()
        CommonUtils.putJsonValueSilently(reportParams, "pi_current_page", page)
        CommonUtils.putJsonValueSilently(
            reportParams,
            "pi_permission_type",
            PermissionMapper.mapPermission(permission)
        )
        CommonUtils.putJsonValueSilently(reportParams, "pi_result", if (allAccept) 1 else 0)
        AppLogNewUtils.onEventV3("pi_access_permission_window_click", reportParams)
        PiLog.d("PermissionMonitor", "pi_access_permission_window_click -> $reportParams")
    }
}

/*
 * Checks permission status across Android versions and runs runtime permission requests through a
 * proxy activity. checkPermission supplies the status that hasPermissions and the other checks
 * rely on, and requestPermissions calls hasPermissions first so nothing is asked when everything
 * is already held. Otherwise it registers the caller's callbacks under a fresh request code in the
 * proxy's requestsByCode map and records the permissions per scene in pagePermissions. It then
 * starts the proxy with that code as an extra. requestPermissionsAsync wraps this callback flow in
 * a coroutine, and the gallery and camera helpers read only its granted array.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import com.bytedance.android.pi.permission.PiPermissionActivityProxy
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.bytedance.bdauditsdkbase.hook.LocationApiKnot
import com.bytedance.bdauditsdkbase.settings.SettingsUtil
import androidx.core.content.PermissionChecker
import java.util.Random
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object PermissionHelper {

    /**
     * 权限状态监听
     */
    @JvmField
    val callbacks: HashSet<PermissionCallback> = HashSet()


    /**
     * Picks the check by platform and target level: a null context yields PERMISSION_DENIED before
     * any version test, and a device below Android 6.0 reports every permission as granted without
     * asking the system.
     */
    fun checkPermission(context: Context?, permission: String): Int {
        if (context == null) return PackageManager.PERMISSION_DENIED
        // 6.0以下赋予所有权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED
        }
        // 6.0及以上，targetSdkVersion小于23的做兼容处理
        return if (context.applicationInfo.targetSdkVersion < Build.VERSION_CODES.M) {
            // For apps targeting below API 23 on Android 6.0 or later, a scheduling config flag
            // equal to 1 routes the check through LocationApiKnot; a missing config or any other
            // value falls back to PermissionChecker.
            if (SettingsUtil.getSchedulingConfig()
                    ?.interceptCheckPermission == 1
            ) {
                LocationApiKnot.checkPermission(
                    context,
                    permission,
                    Process.myPid(),
                    Process.myUid(),
                    context.packageName
                )
            } else {
                PermissionChecker.checkSelfPermission(context, permission)
            }
        } else {
            // 6.0及以上使用系统提供的API判断权限
            context.checkSelfPermission(permission)
        }
    }

    /**
     * 判断是否被永久拒绝,注意：6.0以下使用 或 第一次询问前使用 会有问题，当前代码仅判断6.0及以上
     */
    fun isPermanentlyDenied(activity: Activity, permission: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val checkPermission = isPermissionGranted(activity, permission)
            if (checkPermission) {
                return !activity.shouldShowRequestPermissionRationale(permission)
            }
        }
        return false
    }

    /**
     * 检查有无权限，权限为空时返回false
     */
    fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        // An empty list counts as not held; otherwise every permission must check as
        // PERMISSION_GRANTED, so CAMERA granted with RECORD_AUDIO denied gives false.
        return if (permissions.isEmpty()) { false } else {
            permissions.none { permission ->
                checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED
            }
        }
    }

    /**
     * 检查有无权限
     * 注意：context不为空且未授予该权限时返回true
     */
    fun isPermissionGranted(context: Context?, permission: String): Boolean {
        return context != null && checkPermission(context, permission) !=
                PackageManager.PERMISSION_GRANTED
    }


    /**
     * 请求读取图库权限
     *
     * @return true: 已授予权限; false: 未授予权限
     */
    suspend fun requestGalleryPermission(activity: Activity, scene: String): Boolean {
        return requestPermissionsAsync(
            activity,
            scene,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        ).run {
            // A null granted array, which the reject and rationale paths leave, yields false.
            granted?.let {
                it.any { item ->
                    item == Manifest.permission.READ_EXTERNAL_STORAGE
                }
            } ?:false
        }
    }

    /**
     * 请求使用相机权限
     *
     * @return true: 已授予权限; false: 未授予权限
     */
    suspend fun requestCameraPermission(activity: Activity, scene: String): Boolean {
        return requestPermissionsAsync(
            activity,
            scene,
            arrayOf(Manifest.permission.CAMERA)
        ).run {
            granted?.let {
                it.any { item ->
                    item == Manifest.permission.CAMERA
                }
            } ?:false
        }
    }

    /**
     * 请求权限
     */
    suspend fun requestPermissionsAsync(activity: Activity, scene: String,
                                        permissions: Array<String>
    ): PermissionResult {
        // Suspends until one of the three callbacks resumes the continuation, and each callback
        // builds a PermissionResult with only its own array set; an empty request resumes at once
        // with all arrays null.
        return suspendCoroutine {
            if (permissions.isEmpty()) {
                it.resume(PermissionResult())
            } else {
                requestPermissions(
                    activity, scene, permissions,
                    result = { granted -> it.resume(PermissionResult(granted)) },
                    reject = { denied -> it.resume(PermissionResult(denied = denied)) },
                    rationale = { rationale -> it.resume(PermissionResult(rationale = rationale)) },
                )
            }
        }
    }

    /**
     * 申请权限
     */
    fun requestPermissions(
        activity: Activity,
        scene: String,
        permissions: Array<String>,
        result: ((Array<String>) -> Unit)?,
        reject: ((Array<String>) -> Unit)?,
        rationale: ((Array<String>) -> Unit)?
    ) {
        if (permissions.isEmpty()) return
        // 已经有了所有权限
        if (hasPermissions(activity, *permissions)) {
            // When everything is already held, the result callback runs synchronously with the
            // full requested array and no activity starts.
            result?.invoke(permissions)
            return
        }

        // 如果未在简单权限检查中返回，则在PermissionActivity中触发静态方法请求权限
        with(PiPermissionActivityProxy) {
            // If any requested permission is already pending for this scene, the call returns
            // without invoking any callback.
            if (
                pagePermissions.containsKey(scene)
                && permissions.any { pagePermissions[scene]?.contains(it) == true }
            ) {
                // 不重复请求已经在请求中的权限
                return
            }

            // 查询是否有已添加同一参数值
            val requestCode: Int =
                requestsByCode.let {
                    // Draws codes from 0 to 254, redrawing while requestsByCode already holds an
                    // entry for that code, so live requests keep distinct codes.
                    var code = Random().nextInt(255)
                    while (it[code] != null) {
                        code = Random().nextInt(255)
                    }
                    code
                }
            // The callbacks are stored before the proxy starts, so the code carried in the intent
            // already has an entry to match.
            requestsByCode.put(
                requestCode,
                PiPermissionActivityProxy.PermissionRequestInfo(scene, result, reject, rationale)
            )

            // 代理Activity
            val intent =
                Intent(activity, PiPermissionActivityProxy::class.java)
                    .apply {
                        putExtra("request_code", requestCode)
                        putExtra("permissions", ArrayList(permissions.asList()))
                        addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    }

            // 存储权限
            if (pagePermissions.containsKey(scene)) {
                // Merging into the existing scene set is what lets the pending check above see
                // these permissions on later calls.
                pagePermissions[scene]?.addAll(permissions.toList())
            } else {
                pagePermissions[scene] = permissions.toMutableSet()
            }
            InstallApkEventMonitor.report("request_startActivity_knot", intent)
            // When interceptMarketJump returns true, the proxy is not started and a toast is shown
            // instead, yet the request stays registered in both maps.
            if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                activity.startActivity(intent)
            } else {
                Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d")
            }
            // Disables the transition animation on both branches.
            activity.overridePendingTransition(0, 0)
        }
    }

    /**
     * 权限申请完成结果
     *
     * @param denied 拒绝授予权限结果集合。包含本次请求权限结果中没有授权的权限
     * @param rationale 拒绝理由结果集合
     */
    class PermissionResult(
        // 申请通过
        val granted: Array<String>? = null,
        // 申请拒绝
        denied: Array<String>? = null,
        // 拒绝理由
        rationale: Array<String>? = null
    ) {
    }

}

/*
 * Callback contract for permission request and grant-result notifications.
 */
package app.permission

interface PermissionCallback {

    fun onRequest(permissions: Array<String>)

    /**
     * 权限申请结果回调
     */
    fun onResponse(permissions: Array<String>, isGranted: Boolean)

}

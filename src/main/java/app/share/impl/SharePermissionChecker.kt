/*
 * Connects the share library's permission checks and requests to PermissionHelper. Results come
 * back through the library's StringCallback.
 */
package app.share.impl

import android.app.Activity
import android.content.Context
import app.permission.PermissionHelper
import j.g.x0.a.b.a.bridge.PermissionRequester
import j.g.x0.a.b.a.listener.StringCallback
import j.g.x0.a.b.a.model.ShareContent

/**
 * Provides rights management.
 *
 */
class SharePermissionChecker :
    PermissionRequester {
    
    override fun hasPermission(
        context: Context?,
        permission: String
    ): Boolean {
        return PermissionHelper.hasPermissions(context, permission)
    }

    override fun requestPermissions(
        activity: Activity?,
        permissions: Array<String>?,
        content: ShareContent?,
        callback: StringCallback?
    ) {
        // If the activity or the permission array is null, nothing is requested and the callback
        // is never called, neither onCancel nor onResult.
        if (activity != null && permissions != null) {
            PermissionHelper.requestPermissions(
                activity, "half_share",
                permissions,
                {
                    callback?.onCancel()
                },
                {
                    // onResult is called once for each entry in the result list, in order. An
                    // empty list produces no callback.
                    for (result in it) {
                        callback?.onResult(result)
                    }
                },
                null)
        }
    }
}

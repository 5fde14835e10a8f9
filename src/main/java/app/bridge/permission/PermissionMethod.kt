/*
 * Bridge parameters that hold a permission name and declare "permission" as their only parameter
 * key.
 */
package app.bridge.permission

import app.bridge.params.BridgeParams
import app.player.CoroutineUtils

class PermissionMethod : BridgeParams() {

    @JvmField
    var name: String? = null

    override fun provideParamList(): List<String> {
        return CoroutineUtils.listOf("permission")
    }
}

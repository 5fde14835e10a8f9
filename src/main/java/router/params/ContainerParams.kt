/*
 * Bridge parameters with a container ID, an animated flag and an ID list; provideParamList names
 * their keys.
 */
package router.params

import app.bridge.params.BridgeParams

class ContainerParams : BridgeParams() {
    var containerId: String? = null

    var animated: Boolean = false

    var containerIds: List<String>? = null

    override fun provideParamList(): List<String> {
        return listOf("containerID", "animated", "containerIDs")
    }

}

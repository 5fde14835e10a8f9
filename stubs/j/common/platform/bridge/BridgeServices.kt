// Stand-in for the maker's bridge platform (j.common.platform.bridge, not served by any registry): the process-wide container sides of the bridge, one per class.
package j.common.platform.bridge

object BridgeServices {
    val services = mutableMapOf<Class<out BridgeService>, BridgeService>()
}

package vendor.bridge.sdk.core.host

import android.app.Activity

/**
 * The container a bridge call comes from, as the bridge modules see it.
 */
interface BridgeHost {
    /**
     * The Activity the container is shown in; null when it is not shown in one.
     */
    val activity: Activity?
}

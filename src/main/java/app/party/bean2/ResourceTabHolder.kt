package app.party.bean2

import com.bytedance.android.pi.party.bean.launchParty.ResourceTabList

/**
 * A holder that wraps a [ResourceTabList].
 */
class ResourceTabHolder {
    /**
     * A plain JVM field, so Java callers read and write tabList directly.
     */
    @JvmField
    var tabList: ResourceTabList? = null
}

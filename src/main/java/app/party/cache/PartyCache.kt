/*
 * Process-wide in-memory party data: an on/off flag, the latest hot party holder, and resource
 * info lists keyed by string.
 */
package app.party.cache

import app.party.bean.HotPartyHolder
import com.bytedance.android.pi.party.bean.HotPartyList
import com.bytedance.android.pi.party.bean.PartyResourceInfoList

object PartyCache {

    @JvmField
    var enabled: Boolean = true
    @JvmField
    var hotPartyCache: HotPartyHolder<HotPartyList> = HotPartyHolder()
    @JvmField
    val partyResourceCache: MutableMap<String, PartyResourceInfoList> = HashMap()
}

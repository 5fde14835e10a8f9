/*
 * Serializable holder for an optional resource list, null until assigned, plus a fixed label
 * string.
 */
package app.party.bean2

import com.bytedance.android.pi.party.bean.PartyResourceInfoList
import java.io.Serializable

/** Wrapper around a [PartyResourceInfoList]. */
class RecommendPartyBean : Serializable {
    var partyResourceInfoList: PartyResourceInfoList? = null

    var discribe: String = "RecommendPartyBean"
}

/*
 * Immutable share data: party details, page, position, track ID and optional panel title.
 */
package share.card

import com.bytedance.android.pi.party.bean.PartyDetails

data class SharePartyCard(
    val partyDetails: PartyDetails,
    val currentPage: String,
    val currentPosition: String,
    val trackId: String,
    val sharePanelTitle: String?
)

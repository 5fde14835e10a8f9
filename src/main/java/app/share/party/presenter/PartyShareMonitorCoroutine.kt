/*
 * Reports a party share confirmation, but only when the card has a trackId. Recommended users come
 * from the presenter.
 */
package app.share.party.presenter

import app.share.monitor.ShareMonitor
import app.share.monitor.ShareType
import share.card.ShareOperationCard

/** 
 * 分享确认上报 (异步)
*/
fun PartySharePresenter.partyShareMonitorCoroutine(shareOperationCard: ShareOperationCard, currentPage: String, currentPosition: String, shareId: String, shareType: String) {
    // When shareId is empty, this URL becomes the reported id. For example, url "u" with trackId
    // "t" gives "u?td=t&source=im", and a null or empty url gives "".
    val targetUrl = if(shareOperationCard.url.isNullOrEmpty()) "" else shareOperationCard.url + "?td=" + shareOperationCard.trackId + "&source=im"
    shareOperationCard.trackId?.let {
        ShareMonitor.confirmShare(
            currentPage,
            currentPosition,
            ShareType.PARTY,
            if (shareId.isNotEmpty()) shareId else targetUrl,
            it,
            recommendUsers = recommendedUsers,
            outsideSource = shareType
        )
    }
}

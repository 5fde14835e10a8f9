/*
 * Implements PartyCountFetcher by calling PartyDetailService.getPartyDetails and reducing the
 * outcome to a status code.
 */
package app.party.util2

import app.party.api.PartyCountFetcher
import app.party.create.PartyDetailService
import com.bytedance.android.pi.network.request.NetworkException

object PartyUtilsHelper : app.party.api.PartyCountFetcher {
    // 请求成功返回 0，网络异常时返回错误码
    override suspend fun fetchCount(activityId: String): Int {
        // The details result is thrown away, and exceptions other than NetworkException pass on to
        // the caller.
        return try {
            PartyDetailService.getPartyDetails(activityId)
            0
        } catch (e: NetworkException) {
            e.code
        }
    }
}

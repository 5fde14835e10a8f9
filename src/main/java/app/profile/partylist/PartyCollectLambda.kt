/*
 * Passes each emitted PagingData to the adapter, where submitData suspends until that generation
 * is replaced.
 */
package app.profile.partylist

import androidx.paging.PagingData
import com.bytedance.android.pi.party.bean.PartyBean

internal class PartyCollectLambda(private val adapter: PartyListAdapter) {

    suspend operator fun invoke(pagingData: PagingData<PartyBean>) {
        adapter.submitData(pagingData)
    }
}

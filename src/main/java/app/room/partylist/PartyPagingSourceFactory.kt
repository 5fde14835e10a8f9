/*
 * Gives the pager a fresh paging source for the same fixed room id on every invocation, which
 * includes each refresh.
 */
package app.room.partylist

import androidx.paging.PagingSource
import com.bytedance.android.pi.party.bean.PartyBean

class PartyPagingSourceFactory(
    private val roomId: Long
) : Function0<PagingSource<Long, PartyBean>> {
    override fun invoke(): PagingSource<Long, PartyBean> {
        return PartyPagingSource(roomId)
    }
}

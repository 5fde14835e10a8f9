/*
 * Lets the Pager create a new PartyListSource for the same uid on each invalidation.
 */
package app.profile.partylist

import androidx.paging.PagingSource
import com.bytedance.android.pi.party.bean.PartyBean

class PartyListSourceFactory(private val uid: Long) : () -> PagingSource<Long, PartyBean> {
    override fun invoke(): PagingSource<Long, PartyBean> {
        return PartyListSource(uid)
    }
}

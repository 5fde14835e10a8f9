package app.room.partylist

import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import com.bytedance.android.pi.party.bean.PartyBean
import kotlinx.coroutines.flow.Flow

class PartyListViewModel: ViewModel() {
    /**
     * Survives activity recreation; stays null until the presenter first builds and stores a flow.
     */
    var pagingData: Flow<PagingData<PartyBean>>? = null
}

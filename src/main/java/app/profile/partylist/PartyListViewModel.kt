/*
 * Keeps the cached paging flow across configuration changes. It stays null until
 * InitViewCollectLambda first builds it.
 */
package app.profile.partylist

import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import com.bytedance.android.pi.party.bean.PartyBean
import kotlinx.coroutines.flow.Flow

internal class PartyListViewModel : ViewModel() {
    var pagingDataFlow: Flow<PagingData<PartyBean>>? = null
}

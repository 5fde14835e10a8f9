/*
 * Feeds paged party data into the list adapter. It reads the activity's view model and uid, reuses
 * the flow stored on the view model or builds a new one, then collects it.
 */
package app.profile.partylist

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.bytedance.android.pi.profile.userinfo.partylist.AllPartyActivity
import kotlinx.coroutines.flow.collectLatest

internal class InitViewCollectLambda(
    private val activity: AllPartyActivity,
    private val adapter: PartyListAdapter
) {

    suspend operator fun invoke() {
        val viewModel = activity.viewModel
        val uid = activity.uid
        // Build and cache the paging flow only once per view model
        val ps = viewModel.pagingDataFlow
            ?: Pager(PagingConfig(6), pagingSourceFactory = PartyListSourceFactory(uid))
                .flow
                .cachedIn(viewModel.viewModelScope)
                .also { viewModel.pagingDataFlow = it }
        val collectLambda = PartyCollectLambda(adapter)
        // collectLatest cancels an unfinished submitData when newer PagingData arrives, so the
        // adapter only works on the latest generation.
        ps.collectLatest { collectLambda(it) }
    }

}

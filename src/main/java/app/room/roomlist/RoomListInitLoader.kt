/*
 * Connects the activity's view model to its adapter. load reuses the paging flow cached on the
 * view model, or builds a Pager over RoomListSource and caches the new flow there.
 */
package app.room.roomlist

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.bytedance.android.pi.room.roomlist.RoomListActivity
import kotlinx.coroutines.flow.collectLatest

internal class RoomListInitLoader(private val activity: RoomListActivity) {

    suspend fun load() {
        val viewModel = activity.viewModel
        val uid = activity.userId
        val pagingLiveData = viewModel.pagingFlow ?: run {
            Pager(
                PagingConfig(pageSize = 12),
                initialKey = 0L
            ) {
                RoomListSource(uid)
            }.flow.cachedIn(viewModel.viewModelScope).also {
                viewModel.pagingFlow = it
            }
        }
        // This call suspends until the calling coroutine is cancelled, and each new PagingData
        // replaces the submission of the one before it.
        pagingLiveData.collectLatest {
            activity.adapter.submitData(it)
        }
    }
}

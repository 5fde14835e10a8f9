/*
 * Creates one Pager flow of room members and caches it in viewModelScope, so every collector
 * shares the loaded pages while the ViewModel lives.
 */
package app.room.detail.memberlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.party.room.model.RoomMember
import kotlinx.coroutines.flow.Flow

class MemberListViewModel internal constructor() : ViewModel() {

  private var pagingFlow: Flow<PagingData<RoomMember>>? = null

  /**
   * The arguments take effect only on the first call. Later calls return the cached flow, even
   * with a different roomId or limit. Pages hold 11 items.
   */
  internal fun getPagingData(roomId: Long, skipMyself: Boolean, limit: Int): Flow<PagingData<RoomMember>> {
    return pagingFlow ?: Pager(
      config = PagingConfig(pageSize = 11), pagingSourceFactory = {
        MemberListPagingSource(roomId, skipMyself, limit)
      }).flow.cachedIn(this.viewModelScope).also { pagingFlow = it }

  }

}

/*
 * Holds the paged friend list and the selected user IDs for the invite screen, and sends the
 * invite for whichever IDs are selected. The fragment reads pagingDataFlow and updates
 * selectedUserIds before calling inviteSelectedFriends.
 */
package app.room.detail.invite.friendlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import app.party.room.payload.RoomService
import app.room.data.RoomSessionManager
import app.room.events2.InviteMembersJob
import com.bytedance.android.pi.room.detail.invite.friendlist.UiModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class SelectFriendsViewModel : ViewModel() {

  /**
   * Loads pages of 10 users and wraps each one unselected; cachedIn lets a re-collection reuse
   * loaded pages.
   */
  val pagingDataFlow: Flow<PagingData<UiModel>> = Pager(
    config = PagingConfig(pageSize = 10),
    pagingSourceFactory = { FriendsPagingSource() }
  ).flow.map { pagingData ->
    pagingData.map { user ->
      UiModel(false, user)
    }
  }.cachedIn(viewModelScope)

  /**
   * Keeps insertion order, so the IDs are sent in the order the users were picked.
   */
  var selectedUserIds: MutableSet<Long> = LinkedHashSet()

  suspend fun inviteSelectedFriends(): Boolean {
    val roomInfo = RoomSessionManager.currentRoomInfo ?: return false
    val roomId = roomInfo.metaInfo.roomId
    val success = RoomService.invite(roomId, selectedUserIds.toLongArray())
    val uids = selectedUserIds.toList()
    // Runs the member job in GlobalScope whatever the invite result, using the ID snapshot taken
    // above.
    GlobalScope.launch {
      InviteMembersJob(roomInfo, "room_detail", uids).execute()
    }
    if (success) {
      RoomSessionManager.refreshCurrentRoomInfo()
    }
    return success
  }
}

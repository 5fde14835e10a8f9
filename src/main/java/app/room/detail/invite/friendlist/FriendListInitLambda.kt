/*
 * Feeds each paging snapshot to the adapter; collectLatest cancels stale submissions.
 */
package app.room.detail.invite.friendlist

import kotlinx.coroutines.flow.collectLatest

internal suspend fun SelectFriendsFragment.initFriendList(adapter: FriendListAdapter) {
  viewModel.pagingDataFlow.collectLatest {
    adapter.submitData(it)
  }
}

/*
 * Stores the adapter on the presenter and feeds it each PagingData. collectLatest cancels an
 * unfinished submitData when newer data arrives.
 */
package app.room.detail.memberlist

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MemberListPresenter.setAdapterCoroutine(adapter: MemberListAdapter) {
    this.adapter = adapter
    viewModel.getPagingData(roomId = roomId, skipMyself = false, limit = limit).collectLatest { data ->
        pagingData = data
        adapter.submitData(data)
    }
}

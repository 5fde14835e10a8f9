/*
 * Streams the room's paged members from the activity's view model into the adapter, and
 * collectLatest drops work on an older PagingData as soon as a newer one arrives.
 */
package app.room.manage.transfer

import com.bytedance.android.pi.room.manage.ownership.TransferOwnershipActivity
import kotlinx.coroutines.flow.collectLatest

/**
 * 使用协程加载数据
 */
suspend fun loadMembersCoroutine(activity: TransferOwnershipActivity, adapter: MemberListAdapter) {
    val pagingDataFlow = activity.viewModel.getPagingData(activity.roomId, true, Int.MAX_VALUE)
    pagingDataFlow.collectLatest {
        adapter.submitData(it)
    }
}

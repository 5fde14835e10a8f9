/*
 * Sets up the party list with the adapter and a horizontal layout, hiding the related views until
 * items arrive. On each later room info update with error code 0, it collects a paged flow and
 * submits its pages to the adapter. The flow is cached in the view model, so it outlives the
 * activity and is built only once. Because of that, its room id comes from the first accepted
 * update.
 */
package app.room.partylist

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.room.intro.RoomSubPageActivity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

class PartyListPresenter(
    activity: RoomSubPageActivity,
    listActivities: RecyclerView,
    activityRelatedViews: List<View>
) {
    val viewModel = ViewModelProviders.of(activity)[PartyListViewModel::class.java]

    init {
        val listAdapter = PartyListAdapter(activity.session)
        listActivities.adapter = listAdapter
        listActivities.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        activityRelatedViews.forEach { it.isGone = true }

        // collectLatest cancels the running page collection whenever a newer room info value
        // arrives.
        activity.lifecycleScope.launch {
            // Skip the current value and react to room info updates only
            activity.session.roomInfoFlow.drop(1).collectLatest { data ->
                if (data.errorCode != 0) return@collectLatest

                val roomId = data.metaInfo.roomId

                (viewModel.pagingData ?: Pager(PagingConfig(
                    pageSize = 3
                ), pagingSourceFactory = PartyPagingSourceFactory(roomId)).flow.cachedIn(viewModel.viewModelScope).also {
                    viewModel.pagingData = it
                }).collectLatest {
                    listAdapter.submitData(it)
                }
            }
        }

        // Visibility is rechecked only on insertions, showing the related views once the adapter
        // holds at least one item.
        listAdapter.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    activityRelatedViews.forEach {
                        it.isVisible = listAdapter.itemCount > 0
                    }
                }
            }
        )
    }
}

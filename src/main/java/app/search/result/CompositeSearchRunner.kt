/*
 * Starts the message search and the composite search together in the given scope, then fills the
 * fragment's synthesize adapter, shows the list and ends refreshing and loading. The launch timer
 * for the key ends once: with success 0 on a non-zero server code, else with success 1 after the
 * list is shown, and the shared ref records that it was reported.
 */
package app.search.result

import android.view.View
import app.analytics.LaunchTimeMonitor
import app.ui.room.ToastUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class CompositeSearchRunner(
    private val fragment: SearchResultChildFragment,
    private val key: String,
    private val hasReported: Ref.BooleanRef,
    private val searchFrom: Int,
) {
    suspend fun run(scope: CoroutineScope) {
        // Both loads start before either is awaited, so they run concurrently; the message result
        // is awaited only when searchFrom isn't 3.
        val messageDeferred = scope.async { SearchMessageLoader(fragment, key).load() }
        val searchDeferred = scope.async { CompositeSearchBeanLoader(fragment, key, searchFrom).load() }

        val searchBean = searchDeferred.await()
        val baseResp = searchBean?.baseResp
        if (searchBean != null && baseResp != null && baseResp.code == 0) {
            fragment.synthesizeAdapter.searchBean = searchBean
        } else if (baseResp != null) {
            fragment.finishRefreshing(false)
            fragment.stopLoading()
            fragment.context?.let { context -> ToastUtils.showShort(context, baseResp.message) }
            LaunchTimeMonitor.getInstance().endLaunchTimer(key.hashCode(), fragment.eventName, hashMapOf("type" to fragment.type, "success" to 0))
            hasReported.element = true
        }

        if (searchFrom != 3) {
            fragment.synthesizeAdapter.messages = messageDeferred.await()
        }
        fragment.synthesizeAdapter.keyword = key
        fragment.synthesizeAdapter.mode = searchFrom
        fragment.synthesizeAdapter.notifyDataSetChanged()
        if (fragment.bind.recyclerView.visibility == View.GONE) {
            fragment.bind.recyclerView.visibility = View.VISIBLE
        }
        fragment.finishRefreshing(true)
        fragment.stopLoading()
        if (!hasReported.element) {
            LaunchTimeMonitor.getInstance().endLaunchTimer(key.hashCode(), fragment.eventName, hashMapOf("type" to fragment.type, "success" to 1))
        }
    }
}

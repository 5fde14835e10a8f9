/*
 * Loads the messages for a search key, then updates the UI on the main thread through the adapter
 * that matches this child fragment's tab type. Loading runs on the caller's dispatcher, and only
 * the UI work moves to Dispatchers.Main. The synthesize tab always shows its list. The
 * chat-message tab switches between an empty state and a filled list. Each of those two paths ends
 * the launch timer, keyed by key.hashCode(), with success and empty flags. Every tab type,
 * including types that match neither branch, finishes refreshing and stops loading.
 */
package app.search.result

import android.view.View
import app.analytics.LaunchTimeMonitor
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SearchResultChildFragment.getSearchMsg(key: String) {
    val result = loadSearchMessages(key)
    withContext(Dispatchers.Main) {
        // Stored before the branches, so both adapters read this same list.
        messages = result
        if (type == CommonUtils.getAppContext().getString(R.string.search_result_synthesize)) {
            synthesizeAdapter.messages = messages
            if (bind.recyclerView.visibility == View.GONE) {
                bind.recyclerView.visibility = View.VISIBLE
            }
            synthesizeAdapter.notifyDataSetChanged()
            LaunchTimeMonitor.getInstance().endLaunchTimer(
                key.hashCode(),
                eventName,
                hashMapOf<String, Any>("type" to type, "success" to 1)
            )
        } else {
            if (type == context?.getString(R.string.search_result_chat_msg)) {
                // A null list and an empty list both show the empty state and report empty=1.
                if (messages.isNullOrEmpty()) {
                    setEmptyState(true)
                    LaunchTimeMonitor.getInstance().endLaunchTimer(
                        key.hashCode(),
                        eventName,
                        hashMapOf<String, Any>("type" to type, "success" to 1, "empty" to 1)
                    )
                } else {
                    setEmptyState(false)
                    chatMsgAdapter.messages = messages
                    chatMsgAdapter.keywords = listOf(key)
                    chatMsgAdapter.notifyDataSetChanged()
                    chatMsgAdapter.extraCallback = SearchResultChildFragment.ChatMsgClickListener(requireContext())
                    LaunchTimeMonitor.getInstance().endLaunchTimer(
                        key.hashCode(),
                        eventName,
                        hashMapOf<String, Any>(
                            "type" to type,
                            "success" to 1,
                            "empty" to 0
                        )
                    )
                }
            }
        }
        finishRefreshing(true)
        stopLoading()
    }
}

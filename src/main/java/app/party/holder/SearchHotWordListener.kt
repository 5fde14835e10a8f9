/*
 * On a hot-word tap, sets title_select_from_key to -1 in the holder's searchParams and fills the
 * input with the word. It then opens the room page with entrance 1 and those params as extras.
 */
package app.party.holder

import app.core.locator.PluginManager
import app.party.api.PartyApi
import party.launch.adapter.HistoryAdapter

class SearchHotWordListener(searchHolder: SearchInputHolder) : HistoryAdapter.OnHistoryClickListener {
    private val holder = searchHolder

    override fun onHistoryClick(s: String) {
        holder.searchParams["title_select_from_key"] = -1
        holder.searchInput.setText(s)
        val partyApi = PluginManager.safeGet(PartyApi::class.java)
        partyApi.startRoomPage(holder.context, "", holder.adapter?.partyInfo, 1, s, extras = holder.searchParams)
    }
}

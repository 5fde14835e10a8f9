/*
 * Declares the entry points other modules use to reach the party feature: opening pages and rooms,
 * showing dialogs and toasts, reporting events and fetching data. The holders here get it through
 * PluginManager.safeGet and call startRoomPage. They pass a Serializable theme object, an untyped
 * background value and an entrance number, plus an optional room id, intent callback and extras
 * map.
 */
package app.party.api

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import app.download.check.ApiParams
import com.bytedance.android.pi.party.bean.monitor.PartyBindRoomLogData
import com.bytedance.android.pi.room.model.RoomMeta
import ui.party.embedded.ChildRecyclerView
import java.io.Serializable

/**
 * Cross-module API into the party feature, obtained through the service locator.
 */
interface PartyApi {

    /** Open the party launch page. */
    fun <T : Serializable?, TV> startRoomPage(
        context: Context,
        themeInfoNew: T?,
        bgBitmap: TV,
        entrance: Int,
        entryExtra: String?,
        roomId: Int? = null,
        onIntent: ((Intent) -> Unit)? = null,
        extras: Map<String, Int>? = null
    )

    fun clearCache()

    fun reportSeqsEvent(
        lastVisiblePosition: Int,
        pageSize: Int,
        width: Long?,
        recyclerView: ChildRecyclerView?
    )

    fun reportBindRoomLog(log: PartyBindRoomLogData)

    /**
     * The return type is nullable, as with getPartyCountFetcher, so callers must handle a missing
     * callback or fetcher.
     */
    fun getPartyCallback(): PartyCallback?

    fun getPartyCountFetcher(): PartyCountFetcher?

    fun fetchPartyDetail(
        partyId: String,
        vid: String?,
        maxVisible: Int?,
        maxPage: Int?,
        timestamp: Long,
        eventTime: String? = null
    ): ApiParams?

    /** Show a confirm dialog with two buttons. */
    fun showConfirmDialog(
        context: Context,
        title: String?,
        trailer: String?,
        summary: String?,
        onLeft: (Dialog, View) -> Unit,
        onRight: (Dialog, View) -> Unit
    )

    fun showToast(message: String?)

    fun openPartyHome(context: Context)

    fun refreshParty()

    /**
     * Every argument except eventNameOther is a non-null String, so an absent value must still be
     * passed as some string.
     */
    fun reportPartyEntry(
        enterMethod: String,
        enterFrom: String,
        roomId: String,
        eventType: String,
        consumeSrc: String,
        activityId: String,
        partyId: String,
        eventNameOther: String?
    )

    /**
     * Takes a ready RoomMeta instead of the theme object and room id that startRoomPage uses.
     */
    fun openRoom(context: Context, roomMeta: RoomMeta)

    /**
     * Opens the first step of party creation (choosing the resource to watch).
     */
    fun startFirstStepPage(context: Context)

}

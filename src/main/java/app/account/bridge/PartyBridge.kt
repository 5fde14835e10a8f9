/*
 * Exposes party actions to web pages through bridge methods registered by name, each taking its
 * arguments from the page call and replying through the given BridgeHost. Binding and booking
 * build ApiParams and a fresh PartyCommonModelImp, then hand them to coroutine helpers started on
 * GlobalScope. Unbooking and cancelling run action objects in the activity's lifecycleScope
 * instead, so they need a FragmentActivity host. Resource selection and the share panel work on
 * the host activity directly, opening an episode picker or a share dialog. Every reply sent from
 * this object goes through createSuccessResult or createErrorResult, which build the same shape
 * and differ only in status code.
 */
package app.account.bridge

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import app.bridge.BridgeReporter
import app.bridge.config.BridgeHost
import app.bridge.config.BridgeResult
import app.core.locator.PluginManager.safeGet
import app.download.check.ApiParams
import app.download.progress.GsonConverter
import app.im.RoomService
import app.party.api.PartyApi
import app.party.repository.common.PartyCommonModelImp
import app.share.monitor.ShareMonitor
import app.share.monitor.ShareType
import app.share.panel.PartyShareCallback
import app.share.panel.PartyShareInterceptor
import app.share.panel.lastShareListener
import app.share.panel.partyShareListener
import app.share.panel2.SharePanel
import app.share.token.ShareScene
import app.ui.dialog2.ResourceSelectDialog
import bridge.annotation.BridgeArg
import bridge.annotation.BridgeMethod
import bridge.annotation.BridgeParam
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.PartyDetails
import com.bytedance.android.pi.party.bean.ResourceInfo
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import com.bytedance.android.pi.party.repository.common.BindPartyList
import com.bytedance.android.pi.party.repository.common.BookPartyList
import com.bytedance.android.pi.room.model.RoomMeta
import androidx.fragment.app.FragmentActivity
import app.hybrid.monitor.util.getString
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import share.card.SharePartyCard

object PartyBridge {

    /**
     * Opens the room page for one episode number, forwarding the resource, its name and the
     * optional room launch info to startRoomPage. It is called directly for single-episode
     * resources and from the picker's selection callback otherwise.
     */
    fun launchParty(
        activity: Context,
        seq: Int,
        res: ResourceInfo,
        mLaunchPartyInfo: LaunchPartyInfo<RoomMeta, Any>?
    ) {
        safeGet(PartyApi::class.java).startRoomPage(activity, res, mLaunchPartyInfo, 4, res.name, seq)
    }

    /**
     * Sends no reply itself: the empty result object, the model and the bridge context go to
     * bindPartyCoroutine, which runs on GlobalScope and so is not tied to the calling page's
     * lifecycle.
     */
    @BridgeMethod(value = "business.bindParty", privilege = "public")
    fun bindParty(
            @BridgeParam bridgeContext: BridgeHost,
            @BridgeArg("activity_id") partyId: String,
            @BridgeArg("room_id") roomId: String
    ) {
        val params = ApiParams().apply {
            add("partyId", partyId)
            add("roomId", roomId)
        }
        val model = PartyCommonModelImp<BindPartyList>()
        val result = JSONObject()
        GlobalScope.launch {
            bindPartyCoroutine(model, params, result, bridgeContext)
        }
    }

    /**
     * Unlike bindParty, the result is filled with the activity id and book = 1 before
     * bookPartyCoroutine starts, and partyId is also passed separately.
     */
    @BridgeMethod(value = "business.bookParty", privilege = "public")
    fun bookParty(
            @BridgeParam bridgeContext: BridgeHost,
            @BridgeArg("activity_id") partyId: String
    ) {
        val params = ApiParams().apply {
            add("partyId", partyId)
        }
        val model = PartyCommonModelImp<BookPartyList>()
        val result = JSONObject().apply {
            put("activity_id", partyId)
            put("book", 1)
        }
        GlobalScope.launch {
            bookPartyCoroutine(model, params, bridgeContext, result, partyId)
        }
    }

    /**
     * If the host activity is missing or is not a FragmentActivity, the safe cast yields null and
     * nothing runs, so no reply is sent from here.
     */
    @BridgeMethod(value = "business.unbookParty", privilege = "public")
    fun cancelBookParty(
            @BridgeParam bridgeContext: BridgeHost,
            @BridgeArg("activity_id") partyId: String
    ) {
        (bridgeContext.activity as? FragmentActivity)?.run {
            lifecycleScope.launch {
                CancelBookPartyAction.run(partyId, bridgeContext)
            }
        }
    }

    /**
     * Follows the same path as cancelBookParty, but with CancelPartyAction; the launched work
     * stops when the activity's lifecycle ends.
     */
    @BridgeMethod(value = "business.cancelParty", privilege = "public")
    fun cancelParty(
            @BridgeParam bridgeContext: BridgeHost,
            @BridgeArg("activity_id") partyId: String
    ) {
        (bridgeContext.activity as? FragmentActivity)?.run {
            lifecycleScope.launch {
                CancelPartyAction.run(partyId, bridgeContext)
            }
        }
    }

    /**
     * im_room_id arrives as a string and must parse as a Long: "12345" becomes 12345L, while a
     * missing argument or "abc" yields null and an error reply. Card data and message id pass
     * unparsed to buildInviteJson, whose JSON becomes the success data.
     */
    @BridgeMethod(value = "business.getIMLog", privilege = "public")
    fun getIMLog(
            @BridgeParam bridgeContext: BridgeHost,
            @BridgeArg("im_room_id", defaultString = "") conversationShortId: String,
            @BridgeArg("card_data", defaultString = "") cardData: String,
            @BridgeArg("message_id", defaultString = "") messageId: String,
    ) {
        val shortId = conversationShortId.toLongOrNull()
        if (shortId == null) {
            bridgeContext.respond(createErrorResult(JSONObject(), "error"))
            return
        }
        val logInfo = safeGet(RoomService::class.java)
                .getRoomStatus().buildInviteJson(shortId, cardData, messageId)
        bridgeContext.respond(createSuccessResult(logInfo, "success"))
    }

    @BridgeMethod(value = "business.selectResource", privilege = "public")
    fun selectResource(
        @BridgeParam bridgeContext: BridgeHost,
        @BridgeArg("resource") resource: JSONObject?,
        @BridgeArg("room_info") roomInfo: JSONObject?
    ) {
        val resJsonObject = JSONObject()
        // Any exception thrown while parsing, building launch info or opening the dialog ends in
        // the catch and produces an error reply.
        try {
            val res = GsonConverter.fromJson(resource.toString(), ResourceInfo::class.java)
            var mLaunchPartyInfo: LaunchPartyInfo<RoomMeta, Any>? = null
            // Room info is optional: launch info with source 5 is built only when it holds a
            // non-null room_id. Otherwise the room page starts with null launch info.
            if (roomInfo != null && !roomInfo.isNull("room_id")) {
                val roomMeta = GsonConverter.fromJson(roomInfo.toString(), RoomMeta::class.java)
                // The numeric roomId is derived from roomStrId, so a non-numeric string throws and
                // falls to the error reply.
                roomMeta.roomId = roomMeta.roomStrId.toLong()
                mLaunchPartyInfo = LaunchPartyInfo<RoomMeta, Any>()
                mLaunchPartyInfo.reasource = roomMeta
                mLaunchPartyInfo.source = 5
            }

            // Episode numbers are 1-based and the list starts at 1; for seqCount 4 the loop below
            // makes [1, 2, 3, 4].
            val seqList = mutableListOf(1)
            // Source 1 reads the compass media count and throws if that info is absent, which is
            // then caught. Source 2 reads the medium-video count, defaulting to 1. Any other
            // source counts as one episode.
            val seqCount = when (res.resourceSource) {
                1 -> res.compassMediaInfo?.seqsCount!!
                2 -> res.xiguaMediumVideoInfo?.seqs_count ?: 1
                else -> 1
            }
            // A null activity makes this cast throw, which also ends in the error reply.
            val activity = bridgeContext.activity as Context
            // With fewer than two episodes the room opens at episode 1 and the method returns at
            // once, so the reply at the end is reached only on the dialog path.
            if (seqCount < 2) {
                launchParty(activity, 1, res, mLaunchPartyInfo)
                return
            } else {
                for (i in 2..seqCount) {
                    seqList.add(i)
                }
                // The picker lists every episode and calls launchParty with the chosen number. The
                // success reply below is sent right after the dialog is shown, before any choice
                // is made.
                val d = ResourceSelectDialog.Builder(activity)
                        .setTitle(getString(R.string.select_seqs))
                        .setEpisodes(seqList)
                        .setShowCancelButton(true)
                        .setOnSelected { seq -> launchParty(activity, seq, res, mLaunchPartyInfo)
                        }
                        .create()
                // The dialog is shown only if it is not already showing.
                if (!d.isShowing) {
                    d.show()
                }
            }
        } catch (e: Exception) {
            resJsonObject.put("code", BridgeResult.StatusCode.ERROR.value)
            resJsonObject.put("message", "ERROR")
            bridgeContext.respond(createErrorResult(resJsonObject, "error"))
            return
        }
        resJsonObject.put("code", BridgeResult.StatusCode.SUCCESS.value)
        resJsonObject.put("message", "SUCCESS")
        bridgeContext.respond(createSuccessResult(JSONObject(), "success"))
    }

    @BridgeMethod(value = "business.showPartySharePanel", privilege = "public")
    fun showPartySharePanel(
        @BridgeParam bridgeContext: BridgeHost,
        @BridgeArg("share_panel_title") sharePanelTitle: String?,
        @BridgeArg("title") title: String,
        @BridgeArg("content") content: String,
        @BridgeArg("cover_url") coverUrl: String,
        @BridgeArg("share_url") shareUrl: String,
        @BridgeArg("activity_details") activityDetails: String,
        @BridgeArg("log") log: JSONObject
    ) {
        // Three early checks each send an empty error reply and return: no host activity, a
        // finishing activity, and activity_details that fail checked parsing.
        val activity = bridgeContext.activity
        if (activity == null) {
            JSONObject().let {
                bridgeContext.respond(createErrorResult(it, "error"))
            }
            return
        }

        if (activity.isFinishing) {
            JSONObject().let {
                bridgeContext.respond(createErrorResult(it, "error"))
            }
            return
        }

        // The checked parse sits in try, so a malformed details string sends an error reply and
        // returns instead of propagating the exception.
        val partyDetails = try {
            GsonConverter.fromJsonChecked(activityDetails, PartyDetails::class.java)
        } catch (e: Exception) {
            JSONObject().let {
                bridgeContext.respond(createErrorResult(it, "error"))
            }
            return
        }

        // partyShareListener holds the last panel shown. While that panel is showing, a new call
        // opens nothing but still replies success at the end.
        if (!activity.isFinishing && partyShareListener?.isShowing != true) {
            // optString returns an empty string for a missing key, so page and position are never
            // null.
            val parentPage = log.optString("current_page")
            val parentPosition = log.optString("current_position")

            // The same random key goes into the share URL, the card extra and the interceptor.
            val trackKey = ShareMonitor.generateRandomId()

            SharePanel.ShareDialogBuilder(activity, ShareScene.ShareParty).apply {
                this.title = title
                text = content
                setCoverUrl(coverUrl)
                // The key is appended after a literal &td=, so a shareUrl ending in ?id=7 with key
                // k ends up ending in ?id=7&td=k.
                setShareUrl(buildString {
                    append(shareUrl)
                    append("&td=")
                    append(trackKey)
                })
                setExtra(
                    SharePartyCard(
                        partyDetails = partyDetails,
                        currentPage = parentPage,
                        currentPosition = parentPosition,
                        trackId = trackKey,
                        sharePanelTitle = sharePanelTitle
                    )
                )
                // The result callback gets the activity, while the action interceptor gets the
                // same page, position, details and key as the card.
                setShareResultCallback(PartyShareCallback(activity))
                setShareActionCallback(
                    PartyShareInterceptor(
                        parentPage, parentPosition, partyDetails, trackKey
                    )
                )
            }.build().show().also {
                // Storing the shown panel here is what the showing check above reads on the next
                // call.
                partyShareListener = it
                PiLog.i(
                    "SharePanelHelper",
                    "showSharePartyPanel ${if (lastShareListener == null) "failed" else "success"}"
                )
            }

            // Records the panel display under the party meta id once the dialog has been shown.
            ShareMonitor.showSharePanel(
                page = parentPage,
                position = parentPosition,
                shareType = ShareType.PARTY,
                shareId = partyDetails.partyMeta.id
            )
        }

        // Reached both after opening a panel and when one was already showing, so the page gets
        // success either way.
        JSONObject().let {
            bridgeContext.respond(createSuccessResult(it, "success"))
        }
    }

    // Logs the result and builds a success result carrying the given data
    private fun createSuccessResult(data: JSONObject?, msg: String): BridgeResult {
        BridgeReporter.logDebug("BridgeResult", "createSuccessResult $data $msg")
        return BridgeResult().apply {
            code = BridgeResult.StatusCode.SUCCESS.value
            if (!TextUtils.isEmpty(msg)) {
                message = msg
            }
            if (data != null) {
                this.data = data
            }
        }
    }

    // Logs the result and builds an error result carrying the given data
    private fun createErrorResult(data: JSONObject?, msg: String): BridgeResult {
        BridgeReporter.logDebug("BridgeResult", "createErrorResult $data $msg")
        return BridgeResult().apply {
            code = BridgeResult.StatusCode.ERROR.value
            if (!TextUtils.isEmpty(msg)) {
                message = msg
            }
            if (data != null) {
                this.data = data
            }
        }
    }
}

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
import app.share.panel.SharePanelHelper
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
import com.bytedance.android.pi.room.model.RoomMeta
import common.ext.getString
import common.ext.launchWithDefaults
import g.h.a.f_2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import share.card.SharePartyCard

object PartyBridge {

    fun launchParty(
        activity: Context,
        seq: Int,
        res: ResourceInfo,
        mLaunchPartyInfo: LaunchPartyInfo<RoomMeta, Any>?
    ) {
        safeGet(PartyApi::class.java).launchWithDefaults(
            activity, res, mLaunchPartyInfo, 4, seq = seq,
            resourceName = res.name
        )
    }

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
        val model = PartyCommonModelImp<Any>()
        val result = JSONObject()
        GlobalScope.launch {
            try {
                model.bindParty(params)
                bridgeContext.callback(createSuccessResult(result, "success"))
            } catch (e: Exception) {
                bridgeContext.callback(createErrorResult(result, "error"))
            }
        }
    }

    @BridgeMethod(value = "business.bookParty", privilege = "public")
    fun bookParty(
            @BridgeParam bridgeContext: BridgeHost,
            @BridgeArg("activity_id") partyId: String
    ) {
        val params = ApiParams().apply {
            add("partyId", partyId)
        }
        val model = PartyCommonModelImp<Any>()
        val result = JSONObject().apply {
            put("activity_id", partyId)
            put("book", 1)
        }
        GlobalScope.launch {
            try {
                model.bookParty(params)
                bridgeContext.callback(createSuccessResult(result, "success"))
            } catch (e: Exception) {
                JSONObject().apply {
                    bridgeContext.callback(createErrorResult(this, "error"))
                }
            }
        }
    }

    @BridgeMethod(value = "business.unbookParty", privilege = "public")
    fun cancelBookParty(
            @BridgeParam bridgeContext: BridgeHost,
            @BridgeArg("activity_id") partyId: String
    ) {
        (bridgeContext.activity as? f_2)?.run {
            lifecycleScope.launch {
                try {
                    PartyCommonModelImp<Any>().cancelBookParty(partyId)
                    JSONObject().apply {
                        this.put("activity_id", partyId)
                        this.put("book", 0)
                        this.put("apply", 0)
                        bridgeContext.callback(createSuccessResult(this, "success"))
                    }
                } catch (e: Exception) {
                    JSONObject().apply {
                        bridgeContext.callback(createErrorResult(this, "error"))
                    }
                }
            }
        }
    }

    @BridgeMethod(value = "business.cancelParty", privilege = "public")
    fun cancelParty(
            @BridgeParam bridgeContext: BridgeHost,
            @BridgeArg("activity_id") partyId: String
    ) {
        (bridgeContext.activity as? f_2)?.run {
            lifecycleScope.launch {
                try {
                    val resp = PartyCommonModelImp<Any>().cancelParty(partyId)
                    JSONObject().apply {
                        this.put("activity_id", partyId)
                        this.put("book", resp.activityStatus)
                        bridgeContext.callback(createSuccessResult(this, "success"))
                    }
                } catch (e: Exception) {
                    JSONObject().apply {
                        this.put("code", "exception&error")
                        bridgeContext.callback(createErrorResult(this, "error"))
                    }
                }
            }
        }
    }

    @BridgeMethod(value = "business.getIMLog", privilege = "public")
    fun getIMLog(
            @BridgeParam bridgeContext: BridgeHost,
            @BridgeArg("im_room_id", defaultString = "") conversationShortId: String,
            @BridgeArg("card_data", defaultString = "") cardData: String,
            @BridgeArg("message_id", defaultString = "") messageId: String,
    ) {
        val logInfo = safeGet(RoomService::class.java)
                .roomStatus.getIMLog(conversationShortId.toLong(), cardData, messageId)
        bridgeContext.callback(createSuccessResult(logInfo, "success"))
    }

    @BridgeMethod(value = "business.selectResource", privilege = "public")
    fun selectResource(
        @BridgeParam bridgeContext: BridgeHost,
        @BridgeArg("resource") resource: JSONObject?,
        @BridgeArg("room_info") roomInfo: JSONObject?
    ) {
        val resJsonObject = JSONObject()
        try {
            val res = GsonConverter.fromJson(resource.toString(), ResourceInfo::class.java)
            var mLaunchPartyInfo: LaunchPartyInfo<RoomMeta, Any>? = null
            if (roomInfo != null && !roomInfo.isNull("room_id")) {
                val roomMeta = GsonConverter.fromJson(roomInfo.toString(), RoomMeta::class.java)
                roomMeta.roomId = roomMeta.roomStrId.toLong()
                mLaunchPartyInfo = LaunchPartyInfo<RoomMeta, Any>()
                mLaunchPartyInfo.reasource = roomMeta
                mLaunchPartyInfo.source = 5
            }

            val seqList = mutableListOf(1)
            val seqCount = when (res.resourceSource) {
                1 -> res.compassMediaInfo?.seqsCount!!
                2 -> res.xiguaMediumVideoInfo?.seqs_count ?: 1
                else -> 1
            }
            val activity = bridgeContext.activity as Context
            if (seqCount < 2) {
                launchParty(activity, 1, res, mLaunchPartyInfo)
                return
            } else {
                for (i in 2 until seqCount) {
                    seqList.add(i)
                }
                val d = ResourceSelectDialog.Builder(activity)
                        .setTitle(getString(R.string.select_seqs))
                        .setEpisodeList(seqList)
                        .setShowCancelButton(true)
                        .setLaunchPartyListener { seq -> launchParty(activity, seq, res, mLaunchPartyInfo)
                        }
                        .create()
                if (!d.isShowing) {
                    d.show()
                }
            }
        } catch (e: Exception) {
            resJsonObject.put("code", BridgeResult.StatusCode.ERROR.value)
            resJsonObject.put("message", "ERROR")
            bridgeContext.callback(createSuccessResult(resJsonObject, "error"))
        }
        resJsonObject.put("code", BridgeResult.StatusCode.SUCCESS.value)
        resJsonObject.put("message", "SUCCESS")
        bridgeContext.callback(createSuccessResult(JSONObject(), "success"))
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
        val activity = bridgeContext.activity
        if (activity == null) {
            JSONObject().let {
                bridgeContext.callback(createErrorResult(it, "error"))
            }
            return
        }

        if (activity.isFinishing) {
            JSONObject().let {
                bridgeContext.callback(createErrorResult(it, "error"))
            }
            return
        }

        val partyDetails = try {
            GsonConverter.fromJsonChecked(activityDetails, PartyDetails::class.java)
        } catch (e: Exception) {
            JSONObject().let {
                bridgeContext.callback(createErrorResult(it, "error"))
            }
            return
        }

        if (!activity.isFinishing && SharePanelHelper.partyShareListener?.isShowing != true) {
            val parentPage = log.optString("current_page")
            val parentPosition = log.optString("current_position")

            val trackKey = ShareMonitor.generateRandomId()

            SharePanel.Builder(activity, ShareScene.ShareParty).apply {
                this.title = title
                text = content
                setCoverUrl(coverUrl)
                setShareUrl(buildString {
                    append(shareUrl)
                    append("&td=")
                    append(trackKey)
                })
                setExtra(
                    SharePartyCard(
                        activityDetails = partyDetails,
                        preLogType = parentPage,
                        position = parentPosition,
                        tidToken = trackKey,
                        tokenType = sharePanelTitle
                    )
                )
                setShareResultCallback(PartyShareCallback(activity))
                setShareActionCallback(
                    PartyShareInterceptor(
                        parentPage, parentPosition, partyDetails, trackKey
                    )
                )
            }.build().show().also {
                SharePanelHelper.partyShareListener = it
                PiLog.i(
                    "SharePanelHelper",
                    "showSharePartyPanel ${if (SharePanelHelper.lastShareListener == null) "failed" else "success"}"
                )
            }

            ShareMonitor.showSharePanelDefault(
                pageType = parentPage,
                position = parentPosition,
                shareType = ShareType.PARTY,
                contentId = partyDetails.partyMeta.id
            )
        }

        JSONObject().let {
            bridgeContext.callback(createSuccessResult(it, "success"))
        }
    }

    // Logs the result and builds a success result carrying the given data
    private fun createSuccessResult(data: JSONObject?, msg: String): BridgeResult {
        BridgeReporter.i("BridgeResult", "createSuccessResult $data $msg")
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
        BridgeReporter.i("BridgeResult", "createErrorResult $data $msg")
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

/*
 * Exposes party navigation, event logging and feed request building through a plugin whose getApi
 * returns a fresh PartyApiImpl on every call. Routing methods create a LaunchPartyInfo, put it
 * into the route's extras bundle under "launchPartyInfo" and open the route with RouteOpener.
 * Event methods fill a JSON object from PageInfoHolder.createEventJson, log it and send it with
 * AppLogNewUtils.onEventV3. reportPartyEntry skips positions already stored per tab in the shared
 * PartyMonitor.sourcesByTab map, which clearCache empties entirely and showToast empties for one
 * tab. startRoomPage first checks isSelectResourceOnly, which can hand the resource back through
 * an Intent and skip routing.
 */
package com.bytedance.android.pi.party

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.hybrid.monitor.util.CommonUtils
import app.download.check.ApiParams
import app.party.create.PartyCreateFromRoomDialog
import app.party.api.PartyApi
import app.party.api.PartyCallback
import app.party.api.PartyCountFetcher
import app.party.dialog.ConfirmDialog
import app.party.util2.PartyParticipationHelper
import app.party.util2.PartyUtilsHelper
import app.party.monitor.PartyMonitor
import app.core.locator.PluginProvider
import app.cache.CommonSpStore
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.ui.base.BaseActivity
import app.ui.base.PageInfoHolder
import ui.party.embedded.ChildRecyclerView
import app.router.route.RouteOpener
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.ResourceInfo
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import com.bytedance.android.pi.party.bean.monitor.PartyBindRoomLogData
import com.bytedance.android.pi.room.model.RoomMeta
import com.bytedance.keva.KevaBuilder
import com.ss.android.common.lib.AppLogNewUtils
import app.router.route.Router
import java.io.Serializable

/**
 * onLoad does no setup, and PartyApiImpl has no fields, so any state the API uses lives in shared
 * singletons such as PartyMonitor and CommonSpStore.
 */
class PiPartyPlugin : PluginProvider<PartyApi> {

    override fun onLoad(context: Context, app: Application) {
    }

    /**
     * Declared inner so that startRoomPage can call the outer isSelectResourceOnly.
     */
    inner class PartyApiImpl : PartyApi {

        override fun <T : Serializable?, TV> startRoomPage(context: Context, resourceInfo: T?, mOtherInfo: TV, mSource: Int, mTitle: String?, mEpisode: Int?, addExtra: ((Intent) -> Unit)?, attr: Map<String, Int>?) {
            // The info object is filled before the select-only check, but that check reads the raw
            // arguments, so when it returns true the object is simply dropped and no route opens.
            val launchPartyInfo: LaunchPartyInfo<Serializable, Any?> =
                LaunchPartyInfo()
            launchPartyInfo.title = mTitle
            launchPartyInfo.reasource = resourceInfo
            launchPartyInfo.source = mSource
            launchPartyInfo.episode = mEpisode
            launchPartyInfo.otherInfo = mOtherInfo
            launchPartyInfo.attr = attr
            if (isSelectResourceOnly(mOtherInfo, resourceInfo, mSource, mEpisode, addExtra)) {
                return
            }
            // Example: otherInfo is a LaunchPartyInfo whose source is 5, and the resource is a
            // ResourceInfo with resourceType -5, so the source is rewritten from mSource to 2; any
            // other combination keeps mSource.
            if (launchPartyInfo.otherInfo != null &&
                launchPartyInfo.otherInfo is LaunchPartyInfo<*, *> &&
                (launchPartyInfo.otherInfo as LaunchPartyInfo<*, *>?)!!.source == 5 &&
                launchPartyInfo.reasource is ResourceInfo &&
                (launchPartyInfo.reasource as ResourceInfo).resourceType == -5
            ) {
                launchPartyInfo.source = 2
            }
            val addLaunchPartyInfo: (Bundle) -> Unit = {
                it.putSerializable("launchPartyInfo", launchPartyInfo)
            }
            val request = Router.buildRoute(context, "bratedor://activity_create_confirm", "")
            // The extras are filled before RouteOpener.open so they travel with this request.
            addLaunchPartyInfo(request.extras)
            RouteOpener.open(null, request.navigator, request)
        }

        /**
         * Opens the same route as openPartyHome, with no extras attached.
         */
        override fun startFirstStepPage(context: Context) {
            PiLog.i("PiCompaignPlugin", "launchStartParty")
            val request = Router.buildRoute(context, "bratedor://activity_create_resource", "")
            RouteOpener.open(null, request.navigator, request)
        }

        /**
         * Both getters return singleton objects rather than new instances.
         */
        override fun getPartyCallback(): PartyCallback {
            return PartyParticipationHelper
        }

        override fun getPartyCountFetcher(): PartyCountFetcher {
            return PartyUtilsHelper
        }

        /**
         * Each value is copied onto the view only when it is positive and the view is non-null, so
         * for example behotTime 0 leaves min_behot_time unchanged.
         */
        override fun reportSeqsEvent(behotTime: Int, maxBehotTime: Int, impressionCacheSessionId: Long?, activityView: ChildRecyclerView?) {
            if (behotTime > 0 && activityView != null) {
                activityView.min_behot_time = behotTime
            }
            if (maxBehotTime > 0 && activityView != null) {
                activityView.max_behot_time = maxBehotTime
            }
            // A null session id becomes -1 and so fails the positive check, leaving the view's id
            // untouched.
            if ((impressionCacheSessionId ?: -1L) > 0 && activityView != null) {
                activityView.impression_cache_session_id = impressionCacheSessionId ?: -1L
            }
        }

        /**
         * The behot times and the channel are sent only when non-null; the session id is always
         * sent.
         */
        override fun fetchPartyDetail(category: String, clientExtraParams: String?, behotTime: Int?, maxBehotTime: Int?, impressionCacheSessionId: Long, channel: String?): ApiParams {
            return ApiParams().also {
                it.add("category", category)
                // A null clientExtraParams falls back to a JSON object with tag "all".
                it.add("client_extra_params", clientExtraParams ?: "{\"tag\":\"all\"}")
                if (behotTime != null) {
                    it.add("min_behot_time", behotTime)
                }
                if (maxBehotTime != null) {
                    it.add("max_behot_time", maxBehotTime)
                }
                it.add("impression_cache_session_id", impressionCacheSessionId)
                it.add("channel", channel)
                // The preference defaults to true, so recommend_disable is added, always with the
                // value true, only when false has been stored for personalized_recommendation.
                val disableSwiCheck = !CommonSpStore.getInstance()
                    .getBooleanWithDefault("personalized_recommendation", true)
                if (disableSwiCheck) {
                    it.add("recommend_disable", disableSwiCheck)
                }
            }
        }

        /**
         * Drops every tab's set of reported positions, so reportPartyEntry will send each position
         * again.
         */
        override fun clearCache() {
            PartyMonitor.sourcesByTab.clear()
        }

        override fun reportBindRoomLog(partyBindRoomLogData: PartyBindRoomLogData) {
            val jsonObject = PageInfoHolder.createEventJson(true)
            CommonUtils.putJsonValue(jsonObject, "pi_user_id_bind", partyBindRoomLogData.UserIdBind)
            CommonUtils.putJsonValue(jsonObject, "pi_activity_id_binded", partyBindRoomLogData.ActivityIdBinded)
            CommonUtils.putJsonValue(jsonObject, "pi_activity_binded_is_new", if (partyBindRoomLogData.ActivityBindedIsNew) 1 else 0)
            CommonUtils.putJsonValue(jsonObject, "pi_room_id", partyBindRoomLogData.RoomId)
            // Room types 1, 2 and 3 map to names; any other value is sent as its number, so 4
            // becomes "4".
            val roomType = when (partyBindRoomLogData.RoomType) {
                1 -> {
                    "private_friends"
                }
                2 -> {
                    "private_group"
                }
                3 -> {
                    "public_group"
                }
                else -> partyBindRoomLogData.RoomType.toString()
            }
            CommonUtils.putJsonValue(jsonObject, "pi_room_type", roomType)
            PiLog.d("PartyMonitor", "pi_room_bind_activity_success:$jsonObject")
            AppLogNewUtils.onEventV3("pi_room_bind_activity_success", jsonObject)
        }

        /**
         * Resets the stored roommate entry in the "pi.cache.party" preferences.
         */
        override fun refreshParty() {
            val haveRoommate: String = "key.cache.createParty.roomMate"
            if (TextUtils.isEmpty(haveRoommate)) {
                return
            }
            // Keva-backed preferences need the app context registered once before use
            val context: Context
            // When the flag is on, the Keva builder gets the app context once, guarded by
            // kevaReady, and preferences are read through a KevaContextWrapper; otherwise the
            // plain app context's preferences are used.
            if (StorageFlags.enabled) {
                StorageFlags.enabled = true
                if (!StorageFlags.kevaReady) {
                    KevaBuilder.getInstance().setContext(CommonUtils.getAppContext())
                    StorageFlags.kevaReady = true
                }
                context = KevaContextWrapper(CommonUtils.getAppContext(), true)
            } else {
                context = CommonUtils.getAppContext()
            }
            // The key is set to an empty string rather than removed, and apply writes
            // asynchronously.
            context.getSharedPreferences("pi.cache.party", Context.MODE_PRIVATE).edit().let {
                it.putString(haveRoommate, "")
                it.apply()
            }
        }

        override fun openPartyHome(context: Context) {
            PiLog.i("PiCompaignPlugin", "launchStartParty")
            val request = Router.buildRoute(context, "bratedor://activity_create_resource", "")
            RouteOpener.open(null, request.navigator, request)
        }

        /**
         * The room is passed as the resource with source fixed at 5, and it opens the resource
         * route rather than the confirm route that startRoomPage uses.
         */
        override fun openRoom(context: Context, roomMeta: RoomMeta) {
            val launchPartyInfo: LaunchPartyInfo<RoomMeta, Any?> =
                LaunchPartyInfo()
            launchPartyInfo.reasource = roomMeta
            launchPartyInfo.source = 5
            val addLaunchPartyInfo: (Bundle) -> Unit = {
                it.putSerializable("launchPartyInfo", launchPartyInfo)
            }
            val request = Router.buildRoute(context, "bratedor://activity_create_resource", "")
            addLaunchPartyInfo(request.extras)
            RouteOpener.open(null, request.navigator, request)
        }

        override fun showToast(tabName: String?) {
            // Clears only this tab's reported positions; an unknown (or null) tab is a no-op.
            tabName?.let { PartyMonitor.sourcesByTab[it]?.clear() }
        }

        /**
         * Sends a pi_activity_show event for a party entry at most once per tab and position pair.
         */
        override fun reportPartyEntry(
            tabName: String,
            activityId: String,
            resourceId: String,
            isRecommend: String,
            requestId: String,
            requestChannelId: String,
            position: String,
            sourcePosition: String?
        ) {
            // A null sourcePosition becomes "", which is later reported as "default".
            val currentPosition = sourcePosition ?: ""
            val sourcesByTab = PartyMonitor.sourcesByTab
            // A tab with no entry yet is treated as having no reported positions.
            val sources = sourcesByTab[tabName] ?: emptySet()
            // each position is reported only once per tab
            if (position in sources) {
                return
            }
            // The tab's set, fetched or created, gets this position and is stored back, so a
            // second call with the same tab and position returns at the check above.
            val newSources = PartyMonitor.getOrCreateSet(sourcesByTab, tabName)
            newSources.add(position)
            sourcesByTab[tabName] = newSources
            val jsonObject = PageInfoHolder.createEventJson(true)
            CommonUtils.putJsonValue(jsonObject, "pi_activity_id", activityId)
            CommonUtils.putJsonValue(jsonObject, "pi_activity_source_id", resourceId)
            CommonUtils.putJsonValue(jsonObject, "pi_is_recommend", isRecommend)
            CommonUtils.putJsonValue(jsonObject, "pi_request_id", requestId)
            CommonUtils.putJsonValue(jsonObject, "pi_request_channel_id", requestChannelId)
            // Example: sourcePosition "3" is sent as "3", while null or "" is sent as "default".
            if (!TextUtils.isEmpty(currentPosition)) {
                CommonUtils.putJsonValue(jsonObject, "pi_current_position", currentPosition)
            } else {
                CommonUtils.putJsonValue(jsonObject, "pi_current_position", "default")
            }
            PiLog.d("PartyMonitor", "pi_activity_show:$jsonObject")
            AppLogNewUtils.onEventV3("pi_activity_show", jsonObject)
        }

        /**
         * Builds and shows a ConfirmDialog with a close button in addition to the two buttons.
         */
        override fun showConfirmDialog(
            context: Context,
            title: String?,
            bottomButtonText: String?,
            cancelButtonText: String?,
            positiveCallback: (Dialog, View) -> Unit,
            negativeCallback: (Dialog, View) -> Unit
        ) {
            val confirmDialogParams = ConfirmDialog.ConfirmDialogParams(context)
            confirmDialogParams.title = title
            // each button's label goes with its own callback: the bottom text with the positive one
            confirmDialogParams.negativeText = cancelButtonText
            confirmDialogParams.positiveText = bottomButtonText
            confirmDialogParams.positiveCallback = positiveCallback
            confirmDialogParams.negativeCallback = negativeCallback
            confirmDialogParams.showCloseButton = true
            // The dialog takes its context from the params object, which here is the context
            // passed in.
            val confirmDialog = ConfirmDialog(confirmDialogParams.context, confirmDialogParams)
            confirmDialog.show()
        }
    }

    // When only a resource is being picked, hand it back in an Intent instead of opening a page
    fun <T : Serializable, T2> isSelectResourceOnly(
        mOtherInfo: T2,
        resourceInfo: T?,
        mSource: Int,
        mEpisode: Int?,
        addExtra: ((Intent) -> Unit)? = null
    ): Boolean {
        // Only a LaunchPartyInfo otherInfo with source 6 counts as select-only; anything else,
        // including null, returns false and startRoomPage goes on to route.
        if (mOtherInfo != null && mOtherInfo is LaunchPartyInfo<*, *> && mOtherInfo.source == 6) {
            val intent = Intent()
            intent.putExtras(Bundle().also {
                it.putSerializable("ResourceStruct", resourceInfo)
                // A null episode is stored as a SeqsCount of 1.
                it.putInt("SeqsCount", mEpisode ?: 1)
                it.putInt("Source", mSource)
            })
            // The Intent reaches the caller only through addExtra, and the method still returns
            // true when addExtra is null.
            addExtra?.invoke(intent)
            return true
        }
        return false
    }

    /**
     * Shows PartyCreateFromRoomDialog over the activity's fragment manager with the launch info in
     * its arguments, under the tag "PartyCreateFromRoomFragment".
     */
    fun showDialog(launchPartyInfo: LaunchPartyInfo<*, *>, context: BaseActivity) {
        PartyCreateFromRoomDialog().also {
            it.arguments = Bundle().also {
                // The dialog must read its arguments with this exact key string.
                it.putSerializable("com/bytedance/android/pi/party/PartyCreateFromRoomFragment.kt/LAUNCH_PARTY_INFO", launchPartyInfo)
            }
            it.show(context.supportFragmentManager, "PartyCreateFromRoomFragment")
        }
    }

    /**
     * Returns a new PartyApiImpl on every call, which is harmless because the implementation has
     * no fields of its own.
     */
    override fun getApi(): PartyApi {
        return PartyApiImpl()
    }
}

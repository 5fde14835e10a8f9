/*
 * Sends a dislike request for a recommended friend and, only when it returns true, shows a toast
 * and records a pi_dislike_friend analytics event built on the item's logPb JSON. The result is
 * handed to the main thread before any UI or logging work, so the toast is shown there whatever
 * thread the request returned on. launchIgnoreFriend starts the flow in a fragment's
 * lifecycleScope so Java click listeners can call it, and the job is cancelled with that
 * lifecycle.
 */
package app.home.recommend.viewholder

import app.account.login.LoginService
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.locator.PluginManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.home.HomeFragment
import home.net.HomeFriendRequest
import app.hybrid.monitor.util.CommonUtils
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.RecommendFriendInfo
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

suspend fun ignoreFriend(recommendFriendInfo: RecommendFriendInfo, recommendFriendViewHolder: RecommendFriendViewHolder) {
    val ret = HomeFriendRequest.dislikeFriendRequest(recommendFriendInfo.userId)
    // 回到主线程提示并上报
    withContext(Dispatchers.Main) {
        ignoreFriendLog(ret, recommendFriendViewHolder, recommendFriendInfo)
    }
}

private fun ignoreFriendLog(ret: Boolean, recommendFriendViewHolder: RecommendFriendViewHolder, recommendFriendInfo: RecommendFriendInfo) {
    if (ret) {
        ToastUtils.showShort(recommendFriendViewHolder.itemView.context, CommonUtils.getAppResources().getString(R.string.home_show_friend_no_more))

        // subfragment is lateinit and is set in RecommendFriendViewHolder.bind, so this must only
        // run on a holder that has been bound.
        val subfragment = recommendFriendViewHolder.subfragment
        val current_page = if (subfragment is HomeFragment) "main" else "friend_add"
        // Unlike bind, which uses message_list on the main page, this event always reports the
        // position as default.
        val current_position = "default"
        val user_from = PluginManager.getApi(LoginService::class.java).getSessionTimeout()

        val user_to = recommendFriendInfo.userId
        val user_source = "pi"
        val is_recommend = 1
        val recommend_logpb = recommendFriendInfo.logPb
        val recommend_reason = recommendFriendInfo.reason

        try {
            // logPb must be a JSON object string; if parsing throws, the exception is only printed
            // and no event is sent, though the toast has already been shown.
            val json = JSONObject(recommend_logpb)
            CommonUtils.putJsonValueSilently(json, "pi_user_id_from", user_from)
            CommonUtils.putJsonValueSilently(json, "pi_user_id_to", user_to)
            CommonUtils.putJsonValueSilently(json, "pi_current_page", current_page)
            CommonUtils.putJsonValueSilently(json, "pi_current_position", current_position)
            CommonUtils.putJsonValueSilently(json, "pi_user_source", user_source)
            CommonUtils.putJsonValueSilently(json, "pi_is_recommend", is_recommend)
            CommonUtils.putJsonValueSilently(json, "pi_recommend_reason", recommend_reason)
            AppLogNewUtils.onEventV3("pi_dislike_friend", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

/**
 * Runs [ignoreFriend] in the fragment's lifecycle scope, for click listeners written in Java.
 */
internal fun launchIgnoreFriend(
    fragment: Fragment,
    recommendFriendInfo: RecommendFriendInfo,
    recommendFriendViewHolder: RecommendFriendViewHolder
): Job = fragment.lifecycleScope.launch { ignoreFriend(recommendFriendInfo, recommendFriendViewHolder) }

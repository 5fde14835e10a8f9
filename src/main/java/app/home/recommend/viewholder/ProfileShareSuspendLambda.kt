/*
 * Loads the current user's profile and, if one is returned, asks ShareTokenService for a profile
 * share token. It passes a ProfileShareAction that targets Douyin IM in the add-friend scene and
 * reports to the holder's callback. A null profile ends the call with no share. launchShareProfile
 * runs this in the fragment's lifecycleScope for Java callers.
 */
package app.home.recommend.viewholder

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.profile.impl.ProfileApi
import app.share.panel.ProfileShareAction
import app.share.panel.ShareScene
import app.share.token.ShareTokenService
import app.share.token.ShareTokenService.ShareTokenPage
import j.g.x0.a.b.a.d.ShareChannel

internal suspend fun shareProfile(fragment: Fragment, recommendFriendViewHolder: RecommendFriendViewHolder) {
    val profileApi = PluginManager.getApi(ProfileApi::class.java)
    val detail = profileApi.fetchUserInfo(false)
    detail?.let { myProfile ->
        ShareTokenService.queryShareToken(ShareTokenPage.Profile, myProfile.uid,
                ProfileShareAction(fragment.activity as Activity, ShareChannel.DOUYIN_IM, myProfile, ShareScene.ADD_FRIEND_SHARE, recommendFriendViewHolder.callback))
    }
}

/**
 * Runs [shareProfile] in the fragment's lifecycle scope, for click listeners written in Java.
 */
internal fun launchShareProfile(fragment: Fragment, recommendFriendViewHolder: RecommendFriendViewHolder): Job =
    fragment.lifecycleScope.launch { shareProfile(fragment, recommendFriendViewHolder) }

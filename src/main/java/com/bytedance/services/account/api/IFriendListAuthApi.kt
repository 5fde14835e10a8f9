/*
 * Service contract to request relation authorization from an Activity and to check install state.
 */
package com.bytedance.services.account.api

import android.app.Activity

import com.bytedance.news.common.service.manager.IService

interface IFriendListAuthApi : IService {
    /**
     * Both callbacks default to null, so a caller may omit either one.
     */
    fun getDouYinRelationAuth(
        activity: Activity,
        onCancel: (() -> Unit)? = null,
        onResult: ((uid: String, authCode: String) -> Unit)? = null
    )

    fun isDouYinInstalled(activity: Activity): Boolean
}

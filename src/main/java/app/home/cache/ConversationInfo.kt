/*
 * Serializable wrapper holding the conversation list that ConversationCache stores.
 */
package app.home.cache

import com.bytedance.android.pi.main.home.model.UserSessionInfo

import java.io.Serializable

data class ConversationInfo(var list: List<UserSessionInfo> = ArrayList()) : Serializable

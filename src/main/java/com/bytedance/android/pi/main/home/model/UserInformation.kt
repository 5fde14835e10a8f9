/*
 * Holds one user's profile fields, read from JSON under the Gson names. It tells list comparisons
 * whether two entries are the same user, by userID, and whether their shown content matches.
 */
package com.bytedance.android.pi.main.home.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import app.home.ui.extractPath

import java.io.Serializable

@Keep
data class UserInformation(
        @SerializedName("user_id")
        var userID: Long = 0,
        @SerializedName("screen_name")
        var screenName: String = "",
        @SerializedName("avatar_url")
        var avatarUrl: String = "",
        @SerializedName("online_status")
        var onlineStatus: Int = 0,
        @SerializedName("remark_name")
        var remarkName: String = ""
) : BaseInfo(), Serializable {
        /**
         * Two avatar urls match when extractPath returns equal strings for both, so urls that
         * differ only in parts extractPath leaves out count as the same icon.
         */
        private fun isIconSame(url1: String, url2: String): Boolean {
                return extractPath(url1).contentEquals(extractPath(url2))
        }

        override fun areContentsTheSame(other: Any?): Boolean {
                if (other !is UserInformation) {
                        return false
                }
                // remarkName is not compared, so a change only to it still reports equal content.
                return screenName.contentEquals(other.screenName)
                        && onlineStatus == other.onlineStatus
                        && isIconSame(avatarUrl, other.avatarUrl)
        }

        override fun areItemsTheSame(other: Any?): Boolean {
                return other is UserInformation && userID == other.userID
        }
}

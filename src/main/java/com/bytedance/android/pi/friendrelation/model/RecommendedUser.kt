/*
 * Holds one recommended-user entry that Gson fills from snake_case JSON keys, with helpers for the
 * display name and room status. Equality and hashing use only some of the fields and compare the
 * avatar URL after stripUrlSignature. Room counts, room status, the source avatar, logPb and
 * isSelected are ignored, so two copies that differ only there count as the same user.
 */
package com.bytedance.android.pi.friendrelation.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import common.utils.ext.image.url.stripUrlSignature
import java.io.Serializable

@Keep
data class RecommendedUser(
   @SerializedName("pi_user_name") var piUserName: String = "",
   @SerializedName("pi_user_remark_name") var piUserRemarkName: String = "",
   @SerializedName("pi_avatar_url") var piHeadIconUrl: String = "",
   @SerializedName("recommend_source") var source: Int = -1,
   @SerializedName("source_open_id") var sourceOpenId: String = "",
   @SerializedName("source_user_name") var sourceUserName: String = "",
   @SerializedName("source_avatar_url") var sourceHeadIconUrl: String = "",
   @SerializedName("room_user_count") var roomUserCount: Int = 0,
   @SerializedName("room_is_online") var roomIsOnline: Int = 0,
   @SerializedName("conversation_id") var conversationId: Long = 0,
   @SerializedName("relation_type") var relationType: Int = 0,
   @SerializedName("room_id") var roomId: Long = 0,
   @SerializedName("user_id") var userId: Long = 0,
   @SerializedName("log_pb") var logPb: String = "",
   @SerializedName("recommend_reason") var reason: String = "") : Serializable {

   fun isRoomOnLine(): Boolean {
      // Only the value 1 counts as online; the default 0 and any other value give false.
      return roomIsOnline == 1
   }

   fun piUserScreenName(): String {
      // An empty remark falls back to the plain name, e.g. remark "" and name "Al" gives "Al".
      return if (piUserRemarkName.isEmpty()) piUserName else piUserRemarkName
   }

   @Expose(
      serialize = false,
      deserialize = false
   )
   /**
    * Declared in the body rather than the constructor, so data-class copy, toString and componentN
    * leave it out, and equals and hashCode ignore it.
    */
   var isSelected = false

   override fun equals(other: Any?): Boolean {
      if (other is RecommendedUser) return piUserName == other.piUserName &&
            piUserRemarkName == other.piUserRemarkName &&
            piHeadIconUrl.stripUrlSignature() == other.piHeadIconUrl.stripUrlSignature() &&
            source == other.source &&
            sourceOpenId == other.sourceOpenId &&
            sourceUserName == other.sourceUserName &&
            conversationId == other.conversationId &&
            relationType == other.relationType &&
            roomId == other.roomId &&
            userId == other.userId &&
            reason == other.reason
      return false
   }

   /**
    * Hashes exactly the fields equals compares, with the same stripped URL, so equal objects hash
    * alike; change both together.
    */
   override fun hashCode(): Int {
      return listOf(
         piUserName,
         piUserRemarkName,
         piHeadIconUrl.stripUrlSignature(),
         source,
         sourceOpenId,
         sourceUserName,
         conversationId,
         relationType,
         roomId,
         userId,
         reason
      ).hashCode()
   }
}

/*
 * Describes one in-app banner by style, id and log payload, keeping its details as a raw JSON
 * string in content; calling parseData decodes that string into data.
 */
package com.bytedance.android.pi.push.innerpush.model

import androidx.annotation.Keep
import banner.payload.BannerPayload
import app.download.progress.GsonConverter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class NotificationBannerInfo(@SerializedName("style") var style: String = "",
                                  @SerializedName("content") var content: String = "",
                                  @SerializedName("id") var bubbleId: String = "",
                                  @SerializedName("log_pb") var logPb: String = "",
                                  var data: ContentData = ContentData()
): BannerPayload(), Serializable {

	var isInRoom: Boolean = false

	fun needAutoDismiss(): Boolean {
		// Only the two apply-bubble styles stay until dismissed; any other style, even an empty
		// one, auto-dismisses.
		return !(style == "group_apply_bubble" || style == "rostrum_apply_bubble")
	}

	fun parseData() {
		// Replaces data entirely with whatever GsonConverter returns for the content string.
		data = GsonConverter.fromJson(content, ContentData::class.java)
	}
}

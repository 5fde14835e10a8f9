/*
 * Describes a Lynx card read from JSON. Gson maps key to lynxKey and url to lynxUrl, and reads
 * type and schema under their own names.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class LynxCardInfo(
	@SerializedName("key")
	var lynxKey: String,

	@SerializedName("url")
	var lynxUrl: String,

	@SerializedName("type")
	var type: String,

	@SerializedName("schema")
	var schema: String,

	) : Serializable

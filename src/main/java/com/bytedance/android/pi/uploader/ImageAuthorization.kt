/*
 * Holds upload credentials that Gson maps from snake_case JSON keys. Each field is an empty string
 * when its key is absent, because every parameter has a default and Kotlin then gives the class a
 * no-arg constructor.
 */
package com.bytedance.android.pi.uploader

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class ImageAuthorization(
    @SerializedName("access_key_id")
    var accessKeyId: String = "",
    @SerializedName("current_time")
    var currentTime: String = "",
    @SerializedName("expired_time")
    var expiredTime: String = "",
    @SerializedName("secret_access_key")
    var secretAccessKey: String = "",
    @SerializedName("session_token")
    var sessionToke: String = "",
    @SerializedName("service_name")
    var serviceName: String = "",
    @SerializedName("service_id")
    var serviceId: String = ""
) : Serializable

/*
 * Describes the avatar-editing choices returned by the server: one list of AvatarOption per body
 * part or garment, plus ready-made girls' and boys' suits as full AvatarInfo entries, with the
 * response status in baseResp.
 */
package com.bytedance.android.pi.profile.api.model

import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property has a default, so Kotlin also emits a no-argument constructor, and keys absent
 * from the JSON keep empty lists; several Kotlin names differ from their keys, such as eyebrow for
 * eyebrows.
 */
@Keep
data class AvatarOptions(
    @SerializedName("base_resp")
    var baseResp: BaseResp = BaseResp.DEFAULT,
    @SerializedName("skin_color")
    var skinColor: List<AvatarOption> = listOf(),
    @SerializedName("hair_style")
    var hairStyle: List<AvatarOption> = listOf(),
    @SerializedName("hair_color")
    var hairColor: List<AvatarOption> = listOf(),
    @SerializedName("eyebrows")
    var eyebrow: List<AvatarOption> = listOf(),
    @SerializedName("eyes")
    var eye: List<AvatarOption> = listOf(),
    @SerializedName("mouth")
    var mouth: List<AvatarOption> = listOf(),
    @SerializedName("coat")
    var coat: List<AvatarOption> = listOf(),
    @SerializedName("pants")
    var pants: List<AvatarOption> = listOf(),
    @SerializedName("shoes")
    var shoes: List<AvatarOption> = listOf(),
    @SerializedName("girls_suits")
    var suitsOfGirl: List<AvatarInfo> = listOf(),
    @SerializedName("boys_suits")
    var suitsOfBoy: List<AvatarInfo> = listOf(),
) : Serializable

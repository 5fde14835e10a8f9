package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import app.party.bean2.LastResponseExtra
import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 推荐feed流
@Keep
data class RecommendInfo(
    val action_to_last_stick: Int,
    val api_base_info: Any,
    @SerializedName("data")
    val feedData: List<Data>,
    val feed_flag: Int,
    val get_offline_pool: Boolean,
    val has_more: Boolean,
    val has_more_to_refresh: Boolean,
    val is_use_bytedance_stream: Boolean,
    val last_response_extra: LastResponseExtra,
    val location: Any,
    val login_status: Int,
    val message: String,
    val post_content_hint: String,
    val show_et_status: Int,
    val show_last_read: Boolean,
    val sub_entrance_list: List<Any>,
    val tips: Tips,
    val total_number: Int
) : Serializable

/*
 * Holds one recommended party feed entry with its party payload in raw_data; @Keep stops code
 * shrinking from removing or renaming it.
 */
package com.bytedance.android.pi.party

import androidx.annotation.Keep
import com.bytedance.android.pi.party.bean.PartyBean

@Keep
data class RecommendPartyContent(

    val article_type: Int,
    val article_url: String,
    val behot_time: Int,

    val cell_type: Int,
    val comment_count: Int,

    val cursor: Long,
    val data_type: Int,

    val hot: Int,
    val id: Long,

    val raw_data: PartyBean,
    val read_count: Int
)

/*
 * Immutable, Java-serializable record of one recommended item, whose nested ResourceInfo and LogPb
 * must also be serializable for serialization to succeed.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RecommendContent(
    val article_type: Int,
    val article_url: String,
    val behot_time: Int,
    val cell_type: Int,
    val cursor: Long,
    val data_type: Int,
    val hot: Int,
    val id: Long,
    val raw_data: ResourceInfo,
    val read_count: Int,
    val log_pb: LogPb
) : Serializable

/*
 * Holds one media title's metadata: aliases, tags, directors, actors, regions, release details,
 * episode count and play info list. With no serialization annotations, the snake_case property
 * names themselves act as field names.
 */
package com.bytedance.android.pi.party.bean.launchParty

import androidx.annotation.Keep
import com.bytedance.android.pi.party.bean.PlayInfo
import java.io.Serializable

@Keep
data class CompassMediaInfoTheme(
    val alias: List<String>,
    val category_tags: List<String>,
    val compass_id: Long,
    val directors: List<String>,
    val main_actors: List<String>,
    val name_en: String,
    val play_durations: Int,
    val play_info_list: List<PlayInfo>,
    val regions_name: List<String>,
    val release_date: String,
    val release_status: Int,
    val release_year: Int,
    val seqs_count: Int
) : Serializable

/*
 * Holds one ResourceCard for each named card slot. Gson reads each slot from the snake_case JSON
 * key given in its SerializedName, and the whole set sits inside LynxMoudleList.
 */
package com.bytedance.android.pi.party.bean.lynx

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class, whose fields Gson fills by
 * reflection. Serializable lets the card set go through Java serialization, which also needs each
 * ResourceCard to be Serializable.
 */
@Keep
data class LynxCardInfo(
    @SerializedName("activity_card")
    val activityCard: ResourceCard,
    @SerializedName("hot_activity_card")
    val hotActivityCard: ResourceCard,
    @SerializedName("im_activity_card")
    val imActivityCard: ResourceCard,
    @SerializedName("im_room_card")
    val imRoomCard: ResourceCard,
    @SerializedName("notification_activity_card")
    val notificationActivityCard: ResourceCard,
    @SerializedName("search_hot_words_card")
    val searchHotWordsCard: ResourceCard,
    @SerializedName("search_movie_card")
    val searchMovieCard: ResourceCard,
    @SerializedName("share_panel_activity_card")
    val sharePanelActivityCard: ResourceCard,
    @SerializedName("search_common_resource_card")
    val searchCommonResourceCard: ResourceCard) : Serializable

/*
 * Turns one page of a notification list response into a NotificationListInfo with the cursor, the
 * has-more flag, the parsed items and the base status. Each array entry carries a style string and
 * a nested data JSON string. The style picks which BaseInfo subtype is built from that data, and
 * lynx_card_info entries also get a LynxNoticeCardInfo read from the entry itself. parse keeps all
 * its work in locals until the single constructor call at the end.
 */
package com.bytedance.android.pi.main.home.subpage.model

import androidx.annotation.Keep
import app.room.apply.info.GroupApplyInfo
import com.bytedance.android.pi.main.home.model.BaseInfo
import org.json.JSONObject

/**
 * The defaults give an empty last page with a default BaseResp, so a bare constructor call is
 * already a valid empty result.
 */
@Keep
data class NotificationListInfo (
    var nextCursor: Long = 0,
    var hasMore: Boolean = false,
    var notificationList: List<NotificationItem> = arrayListOf(),
    var baseResponse: BaseResp = BaseResp()
) {
    companion object {
        // Builds the page from the notification list response JSON.
        fun parse(json: JSONObject): NotificationListInfo {
            // Missing keys fall back to 0 and false through the opt readers, so a response without
            // paging fields reads as the last page.
            val nextCursor = json.optLong("next_cursor")
            val hasMore = json.optBoolean("has_more")
            val listInfo = json.optJSONArray("list")
            val items = arrayListOf<NotificationItem>()
            listInfo?.let {
                val count = it.length()
                // This guard is needed because a do-while runs its body before the check, so on an
                // empty array it would read index 0 and throw.
                if (count > 0) {
                    var i = 0
                    do {
                        // i advances inside the index expression, so continue in this do-while
                        // skips a non-object entry and still goes on to the next one.
                        val item = (it[i++] as? JSONObject) ?: continue
                        val id = item.optLong("id")
                        val style = item.optString("style")
                        // data is a JSON string, not an object. An empty or missing string skips
                        // the whole item, while malformed text makes the JSONObject constructor
                        // throw out of parse.
                        val data = item.optString("data").takeIf { d -> d.isNotEmpty() }?.let { d -> JSONObject(d) } ?: continue
                        var info: BaseInfo? = null
                        // A style not matched here leaves info null, but the item is still added
                        // below with its id, style and log_pb.
                        when (style) {
                            "lynx_card_info" -> {
                                val title = data.optString("title")
                                val subTitle = data.optString("subtitle")
                                val icon = data.optString("icon_url")
                                val schema = data.optString("schema")
                                val activityStatus = data.optInt("activity_status")
                                val timeStamp = data.optLong("timestamp")
                                val unread = data.optBoolean("unread")
                                info = LynxDataInfo(title, subTitle, icon, schema, activityStatus, timeStamp, unread)
                            }
                            "system_notification" -> {
                                val icon = data.optString("icon_url")
                                val title = data.optString("title")
                                val timeStamp = data.optLong("timestamp")
                                val content = data.optJSONObject("content")
                                val text = content.optString("text")
                                val linksInfo = content.optJSONArray("links")
                                val richTextList = arrayListOf<RichText>()
                                // A missing links array leaves the span list empty, so the notice
                                // keeps only its plain text.
                                linksInfo?.let { linkInfo->
                                    val size = linkInfo.length()
                                    if (size > 0) {
                                        var j = 0
                                        do {
                                            // This works like the outer loop: the index moves
                                            // first, so a non-object link is dropped without
                                            // ending the loop.
                                            val linkItem = (linkInfo[j++] as? JSONObject) ?: continue
                                            val start = linkItem.optInt("start")
                                            val length = linkItem.optInt("length")
                                            val schema = linkItem.optString("schema")
                                            val richText = RichText(start, length, schema)
                                            richTextList.add(richText)
                                        } while (j < size)
                                    }
                                }
                                val contentText = TextContent(text, richTextList)
                                val unread = data.optBoolean("unread")
                                info = SystemNoticeInfo(icon, title, timeStamp, contentText, unread)
                            }
                            "friend_apply" -> {
                                val userId = data.optLong("user_id")
                                val avatarUrl = data.optString("avatar_url")
                                val userName = data.optString("user_name")
                                val applyMessage = data.optString("apply_msg")
                                val timeStamp = data.optLong("timestamp")
                                val status = data.optInt("apply_status")
                                val unread = data.optBoolean("unread")
                                info = FriendApplyInfo(userId, avatarUrl, userName, applyMessage, timeStamp, status, unread)
                            }
                            "group_apply" -> {
                                val icon = data.optString("icon_url")
                                val title = data.optString("title")
                                val description = data.optString("subtitle")
                                val timeStamp = data.optLong("timestamp")
                                val unread = data.optBoolean("unread")
                                val schema = data.optString("schema")
                                info = GroupApplyInfo(icon, title, description, timeStamp, unread, schema)
                            }
                        }
                        val logPb = item.optString("log_pb")
                        // Only lynx_card_info items read the sibling lynx_card_info object from
                        // the entry, next to the data string, and every other style gets null.
                        val lynxNoticeCardInfo = if (style.contentEquals("lynx_card_info")) {
                            val lynxCard = item.optJSONObject("lynx_card_info")
                            val key = lynxCard.optString("key")
                            val type = lynxCard.optString("type")
                            val url = lynxCard.optString("url")
                            val schema = lynxCard.optString("schema")
                            LynxNoticeCardInfo(key, type, url, schema)
                        } else null
                        val notification = NotificationItem(id, info, style, lynxNoticeCardInfo, logPb)
                        items.add(notification)
                    } while (i < count)
                }
            }
            val baseRes = json.optJSONObject("base_resp")
            // Without base_resp the status is 0 with an empty message, which looks the same as a
            // response that sends those values.
            val code = baseRes?.optInt("status_code") ?: 0
            val message = baseRes?.optString("status_message") ?: ""
            val base = BaseResp(code, message)
            return NotificationListInfo(nextCursor, hasMore, items, base)
        }
    }
}

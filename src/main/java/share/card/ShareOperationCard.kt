package share.card

import org.json.JSONObject

/**
 * @desc: 通用运营卡片
 */
data class ShareOperationCard(
    val title: String?,
    val desc: String?,
    val image: String?,
    val url: String?,
    val trackId: String?,
    val log: JSONObject?
)

package base.ext

import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.main.home.model.RecommendFriendInfo

/**
 * Fills this home-list entry from a recommended user of the relation service: every field the two
 * share is copied over (remark name, room counts and selection are not part of the entry).
 */
fun RecommendFriendInfo.copyRecommendedUserInfo(user: RecommendedUser) {
    piUserName = user.piUserName
    piHeadIconUrl = user.piHeadIconUrl
    source = user.source
    sourceOpenId = user.sourceOpenId
    sourceUserName = user.sourceUserName
    sourceHeadIconUrl = user.sourceHeadIconUrl
    conversationId = user.conversationId
    relationType = user.relationType
    roomId = user.roomId
    userId = user.userId
    logPb = user.logPb
    reason = user.reason
}

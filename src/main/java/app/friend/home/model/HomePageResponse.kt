/*
 * Gson-mapped home page payload carrying the current user's profile, friend and group counts, a
 * page of activity cards and a flag for further cards. Fields start at empty defaults, and
 * equality, hashing and the debug string cover these five fields only.
 */
package app.friend.home.model

import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.network.entity.BasicResponse
import com.bytedance.android.pi.party.bean.PartyBean
import com.google.gson.annotations.SerializedName

class HomePageResponse : BasicResponse() {
    @SerializedName("user_info")
    var userInfo: UserInfo = UserInfo.DEFAULT

    @SerializedName("friend_count")
    var friendCount: Int = 0

    @SerializedName("group_count")
    var groupCount: Int = 0

    @SerializedName("activity_cards")
    var activityCards: List<PartyBean> = listOf()

    @SerializedName("has_more_activity")
    var hasMoreActivity: Boolean = false

    /**
     * Any state inherited from BasicResponse is not compared, so two responses that differ only
     * there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomePageResponse) return false

        if (userInfo != other.userInfo) return false
        if (friendCount != other.friendCount) return false
        if (groupCount != other.groupCount) return false
        if (activityCards != other.activityCards) return false
        if (hasMoreActivity != other.hasMoreActivity) return false

        return true
    }

    /**
     * Combines fields in declaration order with multiplier 31; e.g. userInfo hash 0, 2 friends, 3
     * groups, empty cards (hash 1), more true gives 2, 65, 2016, then 62497.
     */
    override fun hashCode(): Int {
        var result = userInfo.hashCode()
        result = 31 * result + friendCount
        result = 31 * result + groupCount
        result = 31 * result + activityCards.hashCode()
        result = 31 * result + if (hasMoreActivity) 1 else 0
        return result
    }

    /**
     * Labels differ from the property names (numFriends, partyList, hasMoreParty), which matters
     * when searching logs.
     */
    override fun toString(): String {
        return "HomePageInfo(" +
                "userInfo=" +
                userInfo +
                ", numFriends=" +
                friendCount +
                ", numGroups=" +
                groupCount +
                ", partyList=" +
                activityCards +
                ", hasMoreParty=" +
                hasMoreActivity +
                ')'
    }
}

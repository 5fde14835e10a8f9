/*
 * Gson-mapped party summary with the member count, id, name, cover URL and the message index
 * range.
 */
package app.im.message.hint

import app.party.message.PartyMessage
import com.google.gson.annotations.SerializedName

 class PartyInfoMessage : PartyMessage() {
    @SerializedName("activity_member")
    var partyMember = 0L

    @SerializedName("activity_id")
    var partyId = -1L

    @SerializedName("activity_name")
    var partyName = ""

    @SerializedName("activity_cover_url")
    var partyCoverUrl = ""

    /**
     * Both index bounds start at -1 when the payload omits them.
     */
    @SerializedName("message_min_index")
    var messageMinIndex = -1L

    @SerializedName("message_max_index")
    var messageMaxIndex = -1L

    /**
     * Has no SerializedName, so Gson maps it by its field name.
     */
    var conversationShortId = -1L
}

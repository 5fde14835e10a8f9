package app.im.message.hint

import com.google.gson.annotations.SerializedName

/**
 * Type 2010 content: a party that took place in a conversation, folding the messages whose index
 * lies between messageMinIndex and messageMaxIndex into one card (the message filters hide that
 * range, the folder holder shows the card). The JSON keys are not in the project; they follow the
 * fields' names.
 */
class PartyMessage : app.party.message.PartyMessage() {
    @SerializedName("party_id")
    var partyId = 0L

    @SerializedName("party_name")
    var partyName = ""

    @SerializedName("party_cover_url")
    var partyCoverUrl = ""

    @SerializedName("party_member")
    var partyMember = 0

    @SerializedName("conversation_short_id")
    var conversationShortId = 0L

    @SerializedName("message_min_index")
    var messageMinIndex = 0L

    @SerializedName("message_max_index")
    var messageMaxIndex = 0L
}

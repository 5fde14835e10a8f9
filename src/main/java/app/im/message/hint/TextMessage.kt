/*
 * Uses the deserialized text field as the message hint. It is empty by default.
 */
package app.im.message.hint

import app.party.message.PartyMessage
import com.google.gson.annotations.SerializedName

class TextMessage : PartyMessage() {
    @SerializedName("text")
    var text: String = ""

    override val msgHint: CharSequence
        get() = text
}

/*
 * Function object that writes party page arguments into a Bundle under fixed keys, for use
 * wherever a (Bundle) -> Unit is expected. A null partyTitle is stored as a null string.
 */
package app.im.room.party

import android.os.Bundle

class PartyArgsSetter(private val partyTitle: String?, private val conversationShortId: Long,
                      private val messageMinId: Long,
                      private val messageMaxId: Long,
                      private val isPreviewMode : Boolean) :  (Bundle) -> Unit {

    override fun invoke(it: Bundle) {
        it.putString("party_title", partyTitle)
        it.putLong("conversation_short_id", conversationShortId)
        it.putLong("message_min_id", messageMinId)
        it.putLong("message_max_id", messageMaxId)
        it.putBoolean("is_preview_mode", isPreviewMode)
    }
}

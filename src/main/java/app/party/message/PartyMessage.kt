/*
 * Base message: hint defaults to the constructor string, and content defaults to the hint.
 */
package app.party.message

import java.io.Serializable

open class PartyMessage(var hint: String = "") : Serializable {
    open val msgContent: CharSequence
        get() = msgHint
    open val msgHint: CharSequence
        get() = hint
    open val isVisible: Boolean
        get() = true
}

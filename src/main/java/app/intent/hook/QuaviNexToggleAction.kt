package app.intent.hook

import j.g.a.g.ws.WsMsgHelper

/**
 * Toggle callback for the red-badge message listener.
 *
 * When switched **on**, registers [PushState.messageListener] if
 * [PushState.quaviNexEnabled] is set. When switched **off**, removes the
 * listener and sets [PushState.quaviNexEnabled] back to true.
 */
object QuaviNexToggleAction : Function1<Boolean, Unit> {
    override fun invoke(isChecked: Boolean) {
        // Turning off always leaves quaviNexEnabled true, so the next switch-on registers the
        // listener again.
        if (isChecked) {
            if (PushState.quaviNexEnabled) {
                WsMsgHelper.addMsgListener(PushState.messageListener)
            }
        } else {
            WsMsgHelper.removeMsgListener(PushState.messageListener)
            PushState.quaviNexEnabled = true
        }
    }
}

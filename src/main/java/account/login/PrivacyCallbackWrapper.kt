/*
 * Wraps an optional ActionListener for a privacy prompt. Confirming turns on and persists private
 * API access, notifies PrivateApiManager's listeners and then forwards the call. Cancelling only
 * forwards.
 */
package account.login

import app.download.PrivateApiListener
import app.download.PrivateApiManager
import app.login.callback.ActionListener

internal class PrivacyCallbackWrapper(private val actionListener: ActionListener?) : ActionListener {

    override fun onConfirm() {
        PrivateApiManager.config.apply {
            // Persisting is skipped when preferences is null, so the flag then lasts only in
            // memory.
            privateApiAccessEnabled = true
            preferences
                ?.edit()
                ?.putBoolean("is_private_api_access_enabled", privateApiAccessEnabled)
                ?.apply()
        }
        // Listeners that report themselves granted are dropped after being notified.
        val granted = ArrayList<PrivateApiListener>()
        for (listener in PrivateApiManager.listeners) {
            listener.onAccessChanged(true)
            if (listener.isGranted) {
                granted.add(listener)
            }
        }
        // Removal waits until the loop ends so that the listener collection is not changed while
        // it is being iterated.
        for (listener in granted) {
            PrivateApiManager.listeners.remove(listener)
        }
        actionListener?.onConfirm()
    }

    override fun onCancelAction() {
        actionListener?.onCancelAction()
    }
}

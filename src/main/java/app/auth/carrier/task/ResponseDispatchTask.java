/*
 * Runnable posted to the main handler by reportAuthResult. It delivers an AuthResult2 payload
 * through onAuthResult and skips holders with no callback or with another payload type.
 */
package app.auth.carrier.task;

import app.auth.carrier.CallbackHolder;
import app.auth.login.AuthResult2;

public class ResponseDispatchTask implements Runnable {
    public final CallbackHolder holder;

    public ResponseDispatchTask(CarrierAuthBase authBase, CallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.callback != null && holder.data instanceof AuthResult2) {
            holder.callback.onAuthResult((AuthResult2) holder.data);
        }
    }
}

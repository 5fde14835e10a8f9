/*
 * Runnable that, when run, passes its CallbackHolder to the owning CarrierAuthBase's onResult2
 * hook, which does nothing unless overridden.
 */
package app.auth.carrier.task;

import app.auth.carrier.CallbackHolder;

public class ResultDispatchTask implements Runnable {

    public final CallbackHolder holder;
    public final CarrierAuthBase authBase;

    public ResultDispatchTask(CarrierAuthBase authBase, CallbackHolder holder) {
        this.authBase = authBase;
        this.holder = holder;
    }

    @Override
    public void run() {
        authBase.onResult2(holder);
    }
}

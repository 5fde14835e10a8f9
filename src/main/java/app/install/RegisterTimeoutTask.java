/*
 * Delivers onTimeout to the registrar's pending callback and clears it, holding the registrar's
 * monitor, so at most one of onTimeout and applyConfig's onResult runs.
 */
package app.install;

public class RegisterTimeoutTask implements Runnable {
    public final DeviceRegistrar registrar;

    public RegisterTimeoutTask(DeviceRegistrar registrar2) {
        this.registrar = registrar2;
    }

    @Override
    public void run() {
        synchronized (this.registrar) {
            if (this.registrar.pendingCallback != null) {
                this.registrar.pendingCallback.onTimeout();
                this.registrar.pendingCallback = null;
            }
        }
    }
}

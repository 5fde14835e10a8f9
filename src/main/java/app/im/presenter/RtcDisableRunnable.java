/*
 * Stateless runnable, shared as one instance, that turns off PiRtcService audio when run.
 */
package app.im.presenter;

import app.im.service.PiRtcService;

public final class RtcDisableRunnable implements Runnable {
    public static final RtcDisableRunnable INSTANCE = new RtcDisableRunnable();

    @Override
    public final void run() {
        PiRtcService.INSTANCE.setAudioEnabled(false);
    }
}

/*
 * Under starterLock, moves FrameSampler from state Integer.MAX_VALUE or -4 to -3, marks it
 * sampling and arms a SamplerStopper for isRunning to run.
 */
package app.fps.monitor;

public final class SamplerStarter implements Runnable {

    @Override
    public final void run() {
        synchronized (FrameSampler.starterLock) {
            if (FrameSampler.state == Integer.MAX_VALUE ||
                    FrameSampler.state == -4) {
                FrameSampler.state = -3;
                FrameSampler.sampling = true;
                FrameSampler.stopper = new SamplerStopper();
            }
        }
    }
}

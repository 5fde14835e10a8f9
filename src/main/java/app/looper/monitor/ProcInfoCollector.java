/*
 * Collector named proc_monitor that drives native process-info sampling. start configures and
 * starts the native side, then schedules collectTask through the reporter; each run of the task
 * does one native collect. dump and dumpRange return the native result as a string paired with the
 * collector's name. onModeChanged stops the current run and restarts it with the buffer size for
 * the new mode. Every path checks MonitorCollector.initialized before any native call, so nothing
 * happens until init succeeds.
 */
package app.looper.monitor;

import android.util.Pair;

import app.reflect.TraceUtils;
import app.async.AsyncTaskManager;
import app.async.TrackedTask;

import com.bytedance.monitor.collector.MonitorJni;

public class ProcInfoCollector extends Collector2 {

    public int intervalMs;
    public TrackedTask collectTask;
    /**
     * Native buffer size. Each mode change that has a listed mode replaces it.
     */
    public int bufferSize = 200;

    public boolean keepHyperOpen = true;


    public ProcInfoCollector(int mode) {
        super(mode, "proc_monitor");

        intervalMs = 1000;
        // The task locks the collector itself, which is the same monitor the synchronized dump
        // methods hold. So a native collect never overlaps a dump.
        collectTask = TraceUtils.newLightWeightThread("collect-proc", new Runnable() {
            @Override
            public void run() {
                synchronized (ProcInfoCollector.this) {
                    try {

                        if (!MonitorCollector.initialized) {
                            return;
                        }

                        MonitorJni.doCollect();
                    } catch (Throwable ignored) {

                    }
                }
            }
        });

    }

    @Override
    public synchronized Pair<String, String> dump() {
        try {
            if (!MonitorCollector.initialized) {
                return null;
            }

            return new Pair<>(this.name, MonitorJni.getProcInfos());

        } catch (Throwable ignored) {

        }

        return null;
    }


    @Override
    public synchronized Pair<String, String> dumpRange(long from, long to) {
        try {
            if (!MonitorCollector.initialized) {
                return null;
            }

            return new Pair<>(this.name, MonitorJni.getProcInfoTimeRange(from, to));
        } catch (Throwable ignored) {

        }

        return null;

    }

    @Override
    public void start() {
        super.start();
        try {

            if (!MonitorCollector.initialized) {
                return;
            }

            // The posting interval is chosen here from keepHyperOpen: 5000 ms when true, 1000 ms
            // otherwise. This replaces any interval set before start, so with the default of true,
            // ticks are 5 seconds apart.
            this.intervalMs = this.keepHyperOpen ? 5000 : 1000;
            MonitorJni.keepProcHyperOpen(this.keepHyperOpen);
            MonitorJni.doStart();


            // Without a reporter, the native side still starts but no periodic collect is
            // scheduled.
            if (this.reporter == null)
                return;

            ((AsyncTaskManager) this.reporter).postAtFixedRate(collectTask, 0, this.intervalMs);
        } catch (Throwable ignored) {


        }
    }

    @Override
    public void onModeChanged(int mode) {
        try {

            if (!MonitorCollector.initialized) {
                return;
            }

            this.state = 1;

            // Before any restart, the scheduled collectTask is removed and the native side is
            // stopped. A failure here is ignored, and the mode switch still runs.
            try {
                /*
                 *
                 * stop last
                 * */
                do {

                    if (!MonitorCollector.initialized) {
                        break;
                    }

                    if (this.reporter != null) {
                        ((AsyncTaskManager) this.reporter).removeTask(this.collectTask);
                    }

                    MonitorJni.doStop();
                } while (false);
            } catch (Throwable ignored) {


            }

            /*
             *
             * start/reset
             * */
            switch (mode) {
                // Mode 0 only stops; nothing is restarted.
                case 0:
                    break;

                // Modes 1 to 3 set the native buffer size before start: 200 for mode 1, and 400
                // for both modes 2 and 3. The 1000 ms interval set here is replaced inside start.
                case 1:
                    this.bufferSize = 200;
                    this.intervalMs = 1000;

                    MonitorJni.setBufferSize(this.bufferSize);
                    this.start();
                    break;

                case 2:
                    this.bufferSize = 400;
                    this.intervalMs = 1000;

                    MonitorJni.setBufferSize(this.bufferSize);
                    this.start();
                    break;

                case 3:
                    this.bufferSize = 400;
                    this.intervalMs = 1000;

                    MonitorJni.setBufferSize(this.bufferSize);
                    this.start();
                    break;

                // Any other mode restarts with the buffer size left from the previous mode.
                default:
                    this.start();
                    break;

            }
        } catch (Throwable ignored) {


        }
    }
}

/*
 * Singleton that samples how many file descriptors the process has open and queues an FdReport for
 * each sample. collectFds posts one repeating task, and only once FdCheckTask has set scheduled
 * and a sampled config is present; updateConfig stores a new config and retries the start. Each
 * run counts the entries of /proc/<pid>/fd. Below the threshold it reports just the count;
 * otherwise it also fetches the descriptor list through IFdCheck.
 */
package apm.fd;

import com.bytedance.services.apm.api.IFdCheck;

import apm.fd.config.FdConfig;
import apm.monitor.Monitor;
import apm.registry.ServiceRegistry;
import apm.registry.lifecycle.LifecycleMonitor;
import apm.util.AppContext;
import apm.util.log.Log2;
import apm.util.task.TaskScheduler;
import app.task.TaskType;
import app.task.TimedTask;
import app.service.locator.ServiceLocator;

import java.io.File;
import java.util.List;

public class FdMonitor {
    public static FdMonitor instance = new FdMonitor();
    public FdConfig config;
    public IFdCheck fdCheck;
    /**
     * While set, further collectFds calls return without posting another task.
     */
    public volatile boolean collecting;
    public TimedTask pendingTask;
    public volatile boolean enabled;
    public volatile boolean scheduled;

    public synchronized void updateConfig(FdConfig config) {
        if (config == null) {
            return;
        }
        this.config = config;
        if (AppContext.isEnabled()) {
            Log2.d("APM-FD", "updateConfig:" + config);
        }
        collectFds();
    }

    public synchronized void collectFds() {
        if (!scheduled || config == null || !config.isSampled || collecting) { return; }
        collecting = true;
        // Posted with no delay, then repeated at collectIntervalMs; the task reads config on the
        // scheduler thread without taking the monitor's lock.
        TaskScheduler.getInstance(TaskType.LIGHT_WEIGHT).postTask(new TimedTask(0 , config.collectIntervalMs) {
            @Override
            public void run() {
                FdMonitor fdMonitor = FdMonitor.this;
                if (fdMonitor.config == null) {
                    return;
                }
                LifecycleMonitor lifecycleMonitor = ServiceRegistry.getInstance(LifecycleMonitor.class);
                boolean isFront = false;
                if (lifecycleMonitor != null) {
                    isFront = lifecycleMonitor.isForeground();
                }
                int fdCount = 0;
                try {
                    int pid = android.os.Process.myPid();
                    File fdDir = new File("/proc/" + pid + "/fd");
                    // listFiles returns null when the directory cannot be listed; the resulting
                    // exception is caught and the count stays 0.
                    fdCount = fdDir.listFiles().length;
                } catch (Exception ignored) {}
                
                // Example with threshold 800: a count of 300 reports only the count, while 900
                // also reports the list. A count of 0 from a failed listing also takes the list
                // branch.
                if (fdCount > 0 && fdCount < fdMonitor.config.fdCountThreshold) {
                    // below the threshold, report the count without the fd list
                    Monitor.enqueue(new FdReport(fdCount, null, isFront));
                } else {
                    if (fdMonitor.fdCheck == null) {
                        fdMonitor.fdCheck = ServiceLocator.getService(IFdCheck.class);
                    }
                    // If no IFdCheck service is found, this run reports nothing, and the lookup is
                    // tried again on the next run.
                    if (fdMonitor.fdCheck != null) {
                        List<String> fdList = fdMonitor.fdCheck.getFdList();
                        Monitor.enqueue(new FdReport(fdCount, fdList, isFront));
                    }
                }
            }
        });
    }
}

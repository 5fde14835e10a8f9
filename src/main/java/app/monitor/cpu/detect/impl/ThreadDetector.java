package app.monitor.cpu.detect.impl;

import android.os.Process;

import app.apm.util.ApmUtils;
import app.apm.util.CpuStats;
import app.monitor.cpu.config.CpuExceptionConfig;
import app.monitor.cpu.detect.CpuDetectController;
import app.monitor.cpu.detect.CpuDetectStatus;
import app.monitor.cpu.detect.CpuDetector;
import app.monitor.cpu.detect.ThreadExceptionItem;
import apm.util.task.TaskScheduler;
import app.task.TaskType;
import app.task.TimedTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thread detection, entered once the process stayed over its CPU limit: it measures each thread's
 * CPU time over one interval, logs the threads whose share of the process's CPU time is over the
 * config's maxThreadCpuRate (the main thread only when collectMainThread is on), then cools down.
 */
public class ThreadDetector extends CpuDetector {

    public CpuExceptionConfig config;
    public Map<Integer, ThreadExceptionItem> startThreads = new HashMap<>();
    public long startProcessCpuTime;
    public final TimedTask sampleTask;

    public ThreadDetector(CpuDetectController controller) {
        super(controller);
        sampleTask = new TimedTask(2 * 1000L, 0) {
            @Override
            public void run() {
                List<ThreadExceptionItem> items = findBusyThreads();
                log("thread detect found " + items.size() + " busy threads: " + items);
                synchronized (ThreadDetector.this.controller) {
                    ThreadDetector.this.controller.switchTo(ThreadDetector.this.controller.coolDownDetector);
                }
            }
        };
    }

    @Override
    public CpuDetectStatus getState() {
        return CpuDetectStatus.THREAD_DETECT;
    }

    @Override
    public void onEnter(CpuExceptionConfig config, boolean isBack) {
        super.onEnter(config, isBack);
        this.config = config;
        startThreads = new HashMap<>();
        ApmUtils.collectThreadStats(Process.myPid(), startThreads);
        startProcessCpuTime = CpuStats.getProcessCpuTime();
        TaskScheduler.getInstance(TaskType.IO).postTask(sampleTask);
    }

    /** The threads whose CPU time since entry is over maxThreadCpuRate of the process's. */
    public List<ThreadExceptionItem> findBusyThreads() {
        int pid = Process.myPid();
        Map<Integer, ThreadExceptionItem> endThreads = new HashMap<>();
        ApmUtils.collectThreadStats(pid, endThreads);
        long processCpuTime = CpuStats.getProcessCpuTime() - startProcessCpuTime;
        List<ThreadExceptionItem> items = new ArrayList<>();
        if (processCpuTime <= 0) {
            return items;
        }
        for (ThreadExceptionItem item : endThreads.values()) {
            if (item.threadId == pid && !config.collectMainThread) {
                continue;
            }
            ThreadExceptionItem start = startThreads.get(item.threadId);
            item.threadCpuTime -= start != null ? start.threadCpuTime : 0;
            item.processCpuTime = processCpuTime;
            item.cpuUsage = (double) item.threadCpuTime / processCpuTime;
            if (item.cpuUsage > config.maxThreadCpuRate) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public void onLifeCycleChange(boolean isBack) {
        super.onLifeCycleChange(isBack);
        // As in process detection, a lifecycle change drops the measurement and restarts via idle.
        TaskScheduler.getInstance(TaskType.IO).removeTask(sampleTask);
        controller.toIdle();
    }

    @Override
    public void stopDetect() {
        super.stopDetect();
        TaskScheduler.getInstance(TaskType.IO).removeTask(sampleTask);
    }
}

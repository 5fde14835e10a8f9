/*
 * Record of one thread's CPU figures: id, name, thread and process CPU times, usage, weight, state
 * and nice value. Two items are equal when the thread id and name match, whatever their CPU
 * figures, so a set or map keeps one entry per thread.
 */
package app.monitor.cpu.detect;

import java.util.Objects;

/**
 * 线程异动项
 *
 */
public class ThreadExceptionItem {

    public int threadId;
    public String threadName;
    public long threadCpuTime;
    public long processCpuTime;
    public double cpuUsage;

    public String weight;

    public String threadState;

    public int nice;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ThreadExceptionItem)) {
            return false;
        }
        ThreadExceptionItem exceptionItem = (ThreadExceptionItem) obj;
        // threadName must be non-null on this side of the comparison; hashCode uses the same two
        // fields, keeping equals and hashCode consistent.
        return threadId == exceptionItem.threadId && threadName.equals(exceptionItem.threadName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(threadId, threadName);
    }

    @Override
    public String toString() {
        // threadState is not included in this text.
        return "ThreadExceptionItem{" +
                "threadId=" + threadId +
                ", threadName='" + threadName + '\'' +
                ", threadCpuTime=" + threadCpuTime +
                ", processCpuTime=" + processCpuTime +
                ", cpuUsage=" + cpuUsage +
                ", weight=" + weight +
                ", nice=" + nice +
                '}';
    }
}

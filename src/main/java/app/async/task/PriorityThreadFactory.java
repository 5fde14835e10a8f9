/*
 * Creates named, non-daemon threads for a pool. Each thread gets a Java thread priority derived
 * from the factory's priority and from the creating thread's own priority.
 */
package app.async.task;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.hybrid.monitor.util.CommonUtils;

public class PriorityThreadFactory implements ThreadFactory {

    /**
     * This counter is static, so the pool number in each prefix rises across all factories rather
     * than per factory.
     */
    public static final AtomicInteger poolNumber = new AtomicInteger(1);
    public final AtomicInteger          threadNumber = new AtomicInteger(1);
    public final ThreadGroup            group;
    public final String                 namePrefix;
    public final Priority               priority;

    public PriorityThreadFactory(Priority priority, String threadName) {
        this.priority = priority;
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        if(TextUtils.isEmpty(threadName)){
            // The prefix is the given name, or a fixed default when the name is empty, followed by
            // the shared pool number and "-thread-". Each thread then appends its own number.
            namePrefix = CommonUtils.newBuilderWithText("ttdefault-").append(poolNumber.getAndIncrement())
                    .append("-thread-").toString();
        }else{
            namePrefix = CommonUtils.newBuilderWithText(threadName).append(poolNumber.getAndIncrement())
                    .append("-thread-").toString();
        }
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(),
            0);
        // A new Thread inherits daemon status from the thread that creates it, so this forces it
        // back to non-daemon.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        // LOW maps to MIN_PRIORITY. Otherwise a thread that inherited a non-normal priority from
        // its creator is set to 3, and one already at normal stays normal.
        if (null != priority && priority.getValue() == Priority.LOW.getValue()) {
            t.setPriority(Thread.MIN_PRIORITY);
        } else if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(3);
        } else {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        return t;
    }

}

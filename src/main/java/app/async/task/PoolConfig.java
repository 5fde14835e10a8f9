/*
 * Fixed pool sizes and unbounded, priority-ordered work queues shared by the API and default task
 * thread pools.
 */
package app.async.task;

import java.util.concurrent.PriorityBlockingQueue;

public class PoolConfig {
	public static final int cpuCount = Runtime.getRuntime().availableProcessors();
	/**
	 * Integer division: 8 CPUs give 8/2+1=5 threads; 2 CPUs give 2, so the floor of 4 applies.
	 */
	public static final int corePoolSize = cpuCount / 2 + 1 >= 4 ? cpuCount / 2 + 1 : 4;
	public static final int maxPoolSize = cpuCount / 2 + 1 >= 4 ? cpuCount / 2 + 1 : 4;

	public static final PriorityBlockingQueue<Runnable> apiQueue = new PriorityBlockingQueue<Runnable>();
	public static final PriorityBlockingQueue<Runnable> defaultQueue = new PriorityBlockingQueue<Runnable>();

}

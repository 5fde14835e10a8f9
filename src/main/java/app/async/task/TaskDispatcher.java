/*
 * Lazily creates one dispatcher whose constructor builds the API and default thread pools, fed
 * from the priority queues in PoolConfig. BackgroundTask's SerialExecutor calls getInstance before
 * using either static pool, and it submits default-type runnables through enqueue.
 */
package app.async.task;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/****
 * Dispatcher schedule
 *
 *
 */
public class TaskDispatcher {
	public volatile static TaskDispatcher instance;
	public volatile static ThreadPoolExecutor defaultExecutor;
	public volatile static ThreadPoolExecutor apiExecutor;

	static final ConcurrentHashMap<String, PriorityRunnable> scheduledHashMap = new ConcurrentHashMap<String, PriorityRunnable>();
	static final ConcurrentHashMap<String, PriorityFutureTask> futureHashMap = new ConcurrentHashMap<String, PriorityFutureTask>();

	/**
	 * Double-checked locking on the volatile field, so concurrent first calls still construct only
	 * one dispatcher.
	 */
	public static TaskDispatcher getInstance(){
		if(null == instance) {
			synchronized (TaskDispatcher.class) {
				if (null == instance) {
					instance = new TaskDispatcher();
				}
			}
		}
		return instance;
	}

	public TaskDispatcher(){
		// Core and max sizes are equal and the queue is unbounded, so the pool stays at a fixed
		// thread count. Extra work waits in the priority queue, ordered by compareTo.
		apiExecutor = new ThreadPoolExecutor(PoolConfig.corePoolSize, PoolConfig.corePoolSize,
						1L, TimeUnit.SECONDS, PoolConfig.apiQueue,
						new PriorityThreadFactory(Priority.NORMAL, "tt-api-thread-")); /*get priority runnable*/

		defaultExecutor = new ThreadPoolExecutor(PoolConfig.maxPoolSize, PoolConfig.maxPoolSize,
				1L, TimeUnit.SECONDS, PoolConfig.defaultQueue,
				new PriorityThreadFactory(Priority.NORMAL, "tt-default-thread-")); /*get priority runnable*/

		Executors.newSingleThreadScheduledExecutor(new PriorityThreadFactory(Priority.LOW, "tt-delay-thread-"));

	}

	/**
	 * Null is rejected. A runnable either starts on a new core thread or waits in the default
	 * priority queue.
	 */
	public void enqueue(final PriorityRunnable runnable){
		if(null == runnable){
			throw new IllegalArgumentException("param is not be null");
		}

		if(null != defaultExecutor){
			defaultExecutor.execute(runnable);
		}
	}

}

/*
 * Spreads a list of update packages over an executor, one task per package, and each task
 * continues the chain with its single package on its own thread. intercept returns null at once,
 * so downstream results do not come back through it. Every instance shares two static counters: a
 * sequence that orders tasks within a priority band, and a count of unfinished tasks that the
 * tasks use to reset the sequence.
 */
package gecko.debug.task;

import com.bytedance.geckox.OptionCheckUpdateParams;
import com.bytedance.geckox.model.UpdatePackage;

import app.log4.GeckoLog;
import app.retry.Chain;
import app.retry.Interceptor;
import app.util.CommonUtils;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ParallelDownloadInterceptor extends Interceptor {
	public static AtomicInteger queueSequence = new AtomicInteger(1);
	public static AtomicInteger pendingTaskCount = new AtomicInteger(0);
	public Executor executor;
	public OptionCheckUpdateParams updateParams;

	@Override
	public void configure(Object... args) {
		// With no args, a two-thread pool is created and updateParams stays null, so priority
		// defaults to 1. Otherwise args[0] must be an Executor and args[1] may be null.
		if (args == null) {
			executor = Executors.newFixedThreadPool(2);
		} else {
			if (!(args[0] instanceof Executor)) {
				throw new IllegalArgumentException("ParallelInterceptor args must be instance of Executor");
			} else {
				executor = (Executor) args[0];
			}
			if (args[1] == null) {
				updateParams = null;
			} else {
				updateParams = (OptionCheckUpdateParams) args[1];
			}
		}
	}

	@Override
	public Object intercept(Chain chain, Object input) throws Throwable {
		List<UpdatePackage> updatePackages = (List<UpdatePackage>) input;
		int priority = 1;
		if (updateParams != null) {
			priority = updateParams.getChannelUpdatePriority();
		}
		// The count is raised for the whole batch before any task is submitted, so a task that
		// finishes early cannot see zero while others are still being queued.
		pendingTaskCount.addAndGet(updatePackages.size());
		for (UpdatePackage updatePackage : updatePackages) {
			String taskKey = updatePackage.getAccessKey() + "-" + updatePackage.getChannel();
			// Queue priority: a band per channel priority plus the running insertion sequence
			int queuePriority = 100000 * (3 - priority) + queueSequence.getAndIncrement();
			GeckoLog.logJson("gecko-debug-tag", "parallel download add queue",
					CommonUtils.concatInt("priority:", priority),
					CommonUtils.concatInt("queue priority:", queuePriority), taskKey);
			// queuePriority and taskKey reach the task twice: once as the PriorityTask id and key,
			// and once as its own fields.
			executor.execute(new ParallelDownloadTask(this, queuePriority, taskKey, priority, queuePriority, taskKey, chain, updatePackage));
		}
		return null;
	}
}

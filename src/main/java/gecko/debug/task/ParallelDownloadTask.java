/*
 * Runs one package through the rest of the chain on an executor thread and carries the ordering
 * value and key it was queued with. Failures are not rethrown but reported to the creating
 * interceptor's listener. Each run, whether it succeeds or fails, counts itself off the shared
 * pending counter.
 */
package gecko.debug.task;

import com.bytedance.geckox.model.UpdatePackage;

import app.log4.GeckoLog;
import app.retry.Chain;
import app.retry.listener.RetryListener;
import app.util.CommonUtils;
import gecko.debug.thread.pool.PriorityTask;

public class ParallelDownloadTask extends PriorityTask {
	public final ParallelDownloadInterceptor interceptor;
	public final Chain chain;
	public final int priority;
	public final int queuePriority;
	public final String taskKey;
	public final UpdatePackage updatePackage;

	public ParallelDownloadTask(ParallelDownloadInterceptor interceptor, int id, final String key, int priority, int queuePriority, final String taskKey, Chain chain, UpdatePackage updatePackage) {
		// id and key go to PriorityTask; the interceptor sets them to the queue value and the task
		// key.
		super(id, key);
		this.interceptor = interceptor;
		this.priority = priority;
		this.queuePriority = queuePriority;
		this.taskKey = taskKey;
		this.chain = chain;
		this.updatePackage = updatePackage;
	}


	@Override
	public void run() {
		GeckoLog.logJson("gecko-debug-tag", "parallel download start", CommonUtils.newBuilderWithText("priority:").append(priority).toString(),
				CommonUtils.newBuilderWithText("queue priority:").append(queuePriority).toString(), taskKey);
		try {
			// The channel priority is stored in the chain's pipeline data under "update_priority"
			// before proceeding, so later stages can read it.
			chain.setPipelineData("update_priority", priority);
			chain.proceed(updatePackage);
		} catch (Throwable t) {
			// Errors are reported with the interceptor's chain, not the task's. When no listener
			// is set, they are dropped.
			RetryListener listener = interceptor.listener;
			if (listener != null) {
				listener.onFailure(interceptor.chain, interceptor, t);
			}
		} finally {
			// The last task to finish resets the sequence, so queue values for the
			// next batch start small again.
			if (ParallelDownloadInterceptor.pendingTaskCount.decrementAndGet() == 0) {
				ParallelDownloadInterceptor.queueSequence.set(0);
			}
		}
	}
}

/*
 * A FutureTask that also carries a priority, with null falling back to NORMAL, and a task type, so
 * a scheduler can route it by type and order it by priority.
 */
package app.async.task;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PriorityFutureTask<Result> extends FutureTask<Result> implements Comparable {
	public Priority priority;
	public TaskType type;

    public PriorityFutureTask(Callable<Result> callable, Priority priority, TaskType type) {
        super(callable);
        this.priority = priority == null ? Priority.NORMAL : priority;
        this.type = type;
    }

	@Override
	public int compareTo(Object o) {
		PriorityFutureTask other = (PriorityFutureTask) o;
		// Higher priority sorts first: HIGHT(3) against LOW(1) returns -1. Equal priorities return
		// 0, which leaves ties in no fixed order.
		return this.priority.getValue() < other.priority.getValue() ? 1 : this.priority.getValue() > other.priority.getValue() ? -1 : 0;
	}
}

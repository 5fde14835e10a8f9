/*
 * An abstract Runnable whose priority is never null, compared so that a priority queue hands out
 * higher-priority runnables first.
 */
package app.async.task;

import java.util.UUID;

public  abstract class PriorityRunnable implements Runnable,Comparable {
	public Priority priority;

	public PriorityRunnable() {
		this.priority = Priority.NORMAL;
		String random = UUID.randomUUID().toString();
		String nanoTimeStr = String.valueOf(System.nanoTime());
	}

	public PriorityRunnable(Priority priority) {
		this.priority = priority == null ? Priority.NORMAL : priority;
		String random = UUID.randomUUID().toString();
		String nanoTimeStr = String.valueOf(System.nanoTime());
	}

	@Override
	public int compareTo(Object o) {
		PriorityRunnable other = (PriorityRunnable) o;
		// The order is reversed: NORMAL(2) against HIGHT(3) returns 1, so HIGHT is polled first
		// from a PriorityBlockingQueue.
		return this.priority.getValue() < other.priority.getValue() ? 1 : this.priority.getValue() > other.priority.getValue() ? -1 : 0;
	}

}

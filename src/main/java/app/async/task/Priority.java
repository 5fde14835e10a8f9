package app.async.task;

/**
 * Only the order of values matters: a higher value is dequeued first.
 */
public enum Priority {
	/**
	 * Low priority.
	 */
	LOW(1),
	/**
	 * Normal priority.
	 */
	NORMAL(2),
	/**
	 * High priority.
	 */
	HIGHT(3),
	;

	public final int priority;

	Priority(int priority) {
		this.priority = priority;
	}

	public int getValue() {
		return priority;
	}

}

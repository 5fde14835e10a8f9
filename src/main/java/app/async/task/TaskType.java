package app.async.task;

/**
 * Types are compared by getValue(), so the values must stay distinct.
 */
public enum  TaskType {
	/**
	 * API task type.
	 */
	API(1),

	/**
	 * Default task type;
	 */
	DEFAULT(2);
	;

	public final int type;

	TaskType(int type){
		this.type = type;
	}

	public int getValue() {
		return type;
	}
}

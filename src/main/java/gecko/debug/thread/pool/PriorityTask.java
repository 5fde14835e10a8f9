package gecko.debug.thread.pool;

/**
 * A task for a priority queue of an executor: tasks with a smaller id run first; the key names
 * what the task works on (for logs).
 */
public abstract class PriorityTask implements Runnable, Comparable<PriorityTask> {
    public final int id;
    public final String key;

    public PriorityTask(int id, String key) {
        this.id = id;
        this.key = key;
    }

    @Override
    public int compareTo(PriorityTask other) {
        return Integer.compare(id, other.id);
    }

    @Override
    public String toString() {
        return "PriorityTask{id=" + id + ", key='" + key + "'}";
    }
}

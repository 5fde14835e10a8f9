package gecko.debug.retry;

/**
 * What a retry task of the update debugging tools works on (e.g. a request pipeline and the
 * executor to run it again on).
 */
public interface TaskContext {
}

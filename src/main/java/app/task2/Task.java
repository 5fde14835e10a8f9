/*
 * Abstract view of an asynchronous outcome: its value, its failure, and whether it has finished.
 */
package app.task2;

/**
 * Task实现
 *
 */
public abstract class Task<TResult> {

    public abstract TResult getResult();

    /**
     * getException
     */
    public abstract Exception getException();

    /**
     * 异步回调是否完成
     */
    public abstract boolean isComplete();

}

package app.task2;

/**
 * 完成回调,类似于OnCompleteListener
 *
 */
public interface OnCompleteHandler<TResult> {
    /**
     * onComplete
     *
     * @param task 任务
     */
    void onComplete(Task<TResult> task);

}

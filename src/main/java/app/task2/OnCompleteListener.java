package app.task2;

/**
 * 任务完成回调
 *
 */
public interface OnCompleteListener<TResult> {
    /**
     * 当任务完成时回调
     *
     * @param task 任务
     */
    void onComplete(Task<TResult> task);
}

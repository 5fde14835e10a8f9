package app.download.retry

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 出错重试：把出错的 Observable 交给 RetryHandler 处理
 */
class RetryFunction(val maxAttempts: Int, val delay: Long) : Function<Observable<*>, Observable<*>> {
    /**
     * Kept on the instance, so it persists across every retry this function handles.
     */
    var attempts: Int = 0

    override fun apply(t: Observable<*>): Observable<*> {
        return t.flatMap(RetryHandler(this))
    }
}

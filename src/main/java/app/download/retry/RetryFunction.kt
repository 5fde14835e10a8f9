/*
 * RxJava retry function that maps each emission of the error stream through a RetryHandler built
 * on this object. Because the object also holds the attempt limit, delay and attempts counter, the
 * count persists across every error it handles.
 */
package app.download.retry

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 出错重试：把出错的 Observable 交给 RetryHandler 处理
 */
class RetryFunction(override val maxAttempts: Int, override val delay: Long) : Function<Observable<*>, Observable<*>>, RetryCounter {
    override var attempts: Int = 0

    override fun apply(t: Observable<*>): Observable<*> {
        return t.flatMap(RetryHandler(this))
    }
}

package app.download.retry

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * What a retry keeps across the errors of one request: how often and how long apart it may try
 * again, and how often it has.
 */
interface RetryCounter {
    val maxAttempts: Int
    val delay: Long
    var attempts: Int
}

/**
 * Decides, for each error of a request, whether it is tried again: up to maxAttempts times, each
 * after delay ms; after that the error goes through to the subscriber.
 */
class RetryHandler(private val owner: RetryCounter) : Function<Any, Observable<Long>> {

    override fun apply(error: Any): Observable<Long> {
        owner.attempts++
        if (owner.attempts <= owner.maxAttempts) {
            return Observable.timer(owner.delay, TimeUnit.MILLISECONDS)
        }
        val throwable = error as? Throwable ?: IllegalStateException("retry failed: $error")
        return Observable.error(throwable)
    }
}

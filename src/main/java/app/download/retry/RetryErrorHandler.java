/*
 * RxJava error handler that counts failures on the shared RetryFunction and, for each error,
 * returns either a delay timer or the error itself.
 */
package app.download.retry;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

public final class RetryErrorHandler implements Function<Object, Object> {
	public final RetryFunction retryFunction;

	@Override
	public final Object apply(Object value) {
		RetryFunction function = this.retryFunction;
		Throwable throwable = (Throwable)value;
		Intrinsics.checkNotNullParameter(function, "this$0");
		Intrinsics.checkNotNullParameter(throwable, "throwable");
		// Retries after a delay until the retry limit is passed, then emits the error.
		function.setAttempts(function.getAttempts() + 1);
		// The counter is never reset here, so with a maximum of 3, errors one to three each get a
		// timer and the fourth returns the error.
		if (function.getAttempts() > function.getMaxAttempts()) {
			return Observable.error(throwable);
		} else {
			long delay = function.getDelay();
			TimeUnit unit = TimeUnit.MILLISECONDS;
			Scheduler scheduler = Schedulers.computation();
			Objects.requireNonNull(unit, "unit is null");
			Objects.requireNonNull(scheduler, "scheduler is null");
			// A negative delay is clamped to 0, and the timer emits once on the computation
			// scheduler.
			return Observable.timer(Math.max(delay, 0L), unit, scheduler);
		}
	}

	public RetryErrorHandler(RetryFunction retryFunction) {
		this.retryFunction = retryFunction;
	}
}

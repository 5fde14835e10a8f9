package app.download.retry;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import k.a.k_2;
import k.a.r.e.c.q_2;

import l.x.c.j_2;

/**
 * Maps each upstream error to a delayed retry or a final error. The count lives in the shared
 * RetryFunction, so it grows across errors.
 */
public final class RetryErrorHandler implements k.a.q.b {
	public final RetryFunction retryFunction;

	@Override
	public final Object OooO00o(Object value) {
		RetryFunction function = this.retryFunction;
		Throwable throwable = (Throwable)value;
		j_2.OooO0o0(function, "this$0");
		j_2.OooO0o0(throwable, "throwable");
		// Retries after a delay until the retry limit is passed, then emits the error.
		if (++function.retryCount > function.maxRetries) {
			k.a.r.b.a.c errorSupplier = new k.a.r.b.a.c<>(throwable);
			return new k.a.r.e.c.c<>(errorSupplier);
		} else {
			long delay = function.retryDelayMillis;
			TimeUnit unit = TimeUnit.MILLISECONDS;
			k_2 scheduler = k.a.t.a.OooO0O0;
			Objects.requireNonNull(unit, "unit is null");
			Objects.requireNonNull(scheduler, "scheduler is null");
			// A negative delay is clamped to 0.
			return new q_2(Math.max(delay, 0L), unit, scheduler);
		}
	}

	public RetryErrorHandler(RetryFunction retryFunction) {
		this.retryFunction = retryFunction;
	}
}

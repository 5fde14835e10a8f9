package app.net.okhttp;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Counts the requests of the shared client: all, those answered with an error status (400 and
 * up) and those that failed without an answer.
 */
public class MonitorInterceptor implements Interceptor {
	public final AtomicLong requests = new AtomicLong();
	public final AtomicLong errorResponses = new AtomicLong();
	public final AtomicLong failures = new AtomicLong();

	@Override
	public Response intercept(Chain chain) throws IOException {
		requests.incrementAndGet();
		try {
			Response response = chain.proceed(chain.request());
			if (response.code() >= 400) {
				errorResponses.incrementAndGet();
			}
			return response;
		} catch (IOException | RuntimeException e) {
			failures.incrementAndGet();
			throw e;
		}
	}
}

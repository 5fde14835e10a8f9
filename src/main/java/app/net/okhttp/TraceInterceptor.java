package app.net.okhttp;

import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Records the last requests of the shared client: url, status (-1 on failure) and time taken.
 */
public class TraceInterceptor implements Interceptor {
	public static final int MAX_ENTRIES = 50;

	public static final class Entry {
		public final String url;
		public final int code;
		public final long durationMs;

		public Entry(String url, int code, long durationMs) {
			this.url = url;
			this.code = code;
			this.durationMs = durationMs;
		}
	}

	private final ArrayDeque<Entry> entries = new ArrayDeque<>();

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		long start = SystemClock.uptimeMillis();
		int code = -1;
		try {
			Response response = chain.proceed(request);
			code = response.code();
			return response;
		} finally {
			record(new Entry(request.url().toString(), code, SystemClock.uptimeMillis() - start));
		}
	}

	private synchronized void record(Entry entry) {
		if (entries.size() >= MAX_ENTRIES) {
			entries.removeFirst();
		}
		entries.addLast(entry);
	}

	public synchronized List<Entry> recent() {
		return new ArrayList<>(entries);
	}
}

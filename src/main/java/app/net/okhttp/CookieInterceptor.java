/*
 * OkHttp interceptor that bridges each call to the process-wide default java.net.CookieHandler.
 * Before the call it passes the request URI and headers to CookieHandler.get and appends the
 * cookie headers it returns. After the call it hands all response headers to CookieHandler.put so
 * the handler can store them. With no default handler installed, the request goes out without
 * added cookies and nothing is stored.
 */
package app.net.okhttp;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.sdk.monitor.util.CrashUtils;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		URI uri;
		try {
			uri = request.url().uri();
		} catch (Exception e) {
			// If uri() throws, the URI comes from CrashUtils.parseUri instead.
			uri = CrashUtils.parseUri(request.url().toString());
		}
		Request.Builder builder = request.newBuilder();
		CookieHandler cookieHandler = CookieHandler.getDefault();
		Headers headers = request.headers();
		
		// Add the cookies of the default CookieHandler to the request
		try {
			// Flattens OkHttp headers into the name-to-values map that the CookieHandler API
			// expects.
			Map<String, List<String>> headersMap = new HashMap<>();
			if (headers != null) {
				Set<String> headerNames = headers.names();
				if (headerNames != null && !headerNames.isEmpty()) {
					for (String name : headerNames) {
						headersMap.put(name, headers.values(name));
					}
				}
			}
			Map<String, List<String>> cookieMap = null;
			if (null != cookieHandler) {
				try {
					cookieMap = cookieHandler.get(uri, headersMap);
				} catch (IOException unused) {
					unused.printStackTrace();
				}
			}
			if (cookieMap != null && cookieMap.size() > 0) {
				for (Map.Entry<String, List<String>> builderMap : cookieMap.entrySet()) {
					String key = builderMap.getKey();
					StringBuilder stringBuilder = new StringBuilder();
					// Only X-SS-Cookie, Cookie and Cookie2 entries are added, compared
					// case-insensitively; other keys are skipped, as are keys with an empty value
					// list.
					if (!"X-SS-Cookie".equalsIgnoreCase(key) && !"Cookie".equalsIgnoreCase(key) && !"Cookie2".equalsIgnoreCase(key)){
						continue;
					}
					if (builderMap.getValue().isEmpty()) {
						continue;
					}
					// Joins all values of one key into a single header, e.g. ["a=1", "b=2"]
					// becomes "a=1; b=2".
					int i = 0;
					for (String value : builderMap.getValue()) {
						if (i > 0) {
							stringBuilder.append("; ");
						}
						stringBuilder.append(value);
						i++;
					}
					builder.addHeader(key, stringBuilder.toString());
				}
			}
		} catch (Throwable th) {
		}

		// If building fails, the original request is sent without the added cookies.
		try {
			request = builder.build();
		} catch (Throwable th) {
		}

		Response response;
		// Unlike the cookie steps, failures of the call itself propagate to the caller.
		response = chain.proceed(request);

		// Hand the response headers back to the CookieHandler
		Map<String, List<String>> responseHeadersMap = new HashMap<>();
		Headers responseHeaders = response.headers();
		if (null != responseHeaders) {
			Set<String> responseHeaderNames = responseHeaders.names();
			if (responseHeaderNames != null && !responseHeaderNames.isEmpty()) {
				for (String name : responseHeaderNames) {
					responseHeadersMap.put(name, responseHeaders.values(name));
				}
			}
		}
		if (null != cookieHandler) {
			try {
				cookieHandler.put(uri, responseHeadersMap);
			} catch (IOException e3) {
				e3.printStackTrace();
			}
		}
		return response;
	}
}

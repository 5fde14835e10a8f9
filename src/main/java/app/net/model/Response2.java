/*
 * Immutable snapshot of an HTTP response: URL, status code, reason message, a header list and a
 * body, plus a mutable tag slot. The constructor checks its inputs and freezes a copy of the
 * headers. The lookup methods search that copy by name, ignoring case.
 */
package app.net.model;

import net.jalvovia.client.BuiltInConverters;
import net.jalvovia.client.body.BytesResponseBody;
import net.jalvovia.client.body.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Response2 {
	public final String url;
	public final int code;
	public final String message;
	public final List<Header2> headers;
	public final ResponseBody body;

	//附加在响应上的任意对象
	public Object tag;

	public Response2(String url, int code, String message, List<Header2> headers, ResponseBody body) {
		if (url == null)
			throw new IllegalArgumentException("url == null");
		// Only a lower bound is enforced, so 199 is rejected while 404 or 500 is accepted.
		if (code < 200)
			throw new IllegalArgumentException("Invalid status code: " + code);
		if (message == null)
			throw new IllegalArgumentException("reason == null");
		if (headers == null)
			throw new IllegalArgumentException("headers == null");
		this.url = url;
		this.code = code;
		this.message = message;
		// The list is copied and then wrapped, so later changes to the argument do not show here
		// and callers cannot modify the headers.
		this.headers = Collections.unmodifiableList(new ArrayList(headers));
		// The body is not checked and may be null.
		this.body = body;
	}

	/**
	 * Returns the first header whose name matches ignoring case, or null when none does.
	 */
	public Header2 header(String name) {
		if (headers != null) {
			for (Header2 header : headers) {
				if (name.equalsIgnoreCase(header.name)) {
					return header;
				}
			}
		}
		return null;
	}

	public List<Header2> headers(String name) {
		List<Header2> result = null;
		if (name != null && headers != null) {
			for (Header2 header : headers) {
				if (name.equalsIgnoreCase(header.name)) {
					// The list is created on the first match, so a name with no match gives null,
					// not an empty list.
					if (result == null) {
						result = new ArrayList<Header2>();
					}
					result.add(header);
				}
			}
		}
		return result;
	}

	public boolean isSuccessful() {
		// True for 200–299 only; for example, 304 counts as unsuccessful.
		return code >= 200 && code < 300;
	}

	/**
	 * The body's bytes as received, when the body is held in memory (a BytesResponseBody or a
	 * buffered error body, which can be read again); null for no body, a streaming body, or a read
	 * failure.
	 */
	public byte[] getRawBody() {
		// A null body fails both instanceof tests and returns null here.
		if (!(body instanceof BytesResponseBody) && !(body instanceof BuiltInConverters.BufferedBody)) {
			return null;
		}
		try (InputStream in = body.in()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		} catch (Exception e) {
			// Any read failure yields null rather than a partial array.
			return null;
		}
	}
}

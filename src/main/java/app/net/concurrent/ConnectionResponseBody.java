/*
 * Exposes an open HttpURLConnection as a ResponseBody. openStream wraps the connection's stream
 * with ResponseStreams and ties it to the owning RequestCall through CancelableInputStream.
 */
package app.net.concurrent;

import app.cookie.error.HttpStatusException;
import app.net.intercept.CancelableInputStream;
import app.net.intercept.stream.ResponseStreams;

import net.jalvovia.client.body.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ConnectionResponseBody implements ResponseBody {
	public final RequestCall call;
	public final HttpURLConnection connection;
	public final boolean streaming;

	public ConnectionResponseBody(RequestCall call, final HttpURLConnection connection, final boolean streaming) {
		this.call = call;
		this.connection = connection;
		this.streaming = streaming;
	}

	@Override
	public String contentType() {
		return ConnectionUtils.getHeader(connection, "Content-Type");
	}

	@Override
	public InputStream openStream() throws IOException {
		InputStream stream;
		try {
			stream = connection.getInputStream();
			// The wrapper receives the response headers, the streaming flag and the call's start
			// time.
			stream = ResponseStreams.create(stream, connection.getHeaderFields(), streaming, call.startTimeMillis);
		} catch (Exception e) {
			// If the input stream cannot be opened and errors are not ignored for this request,
			// the failure becomes an HttpStatusException with the response code. Otherwise the
			// error stream is read instead.
			if (!ConnectionUtils.isErrorIgnored(call.requestInfo)) {
				String reason = connection.getResponseMessage();
				reason = "reason = " + (reason == null ? "" : reason) + "  exception = " + e.getMessage();
				throw new HttpStatusException(connection.getResponseCode(), reason);
			}
			stream = connection.getErrorStream();
		}
		return new CancelableInputStream(stream, call);
	}

	@Override
	public long length() throws IOException {
		// HttpURLConnection gives -1 when the length is unknown.
		return connection.getContentLength();
	}
}

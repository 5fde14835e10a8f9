/*
 * IOException that carries the RequestInfo of the failed call, an optional status code and a
 * string passed as traceCode.
 */
package app.net.concurrent;

import app.cookie.error.HttpStatusException;
import app.net.intercept.RequestInfo;

import java.io.IOException;

public class RequestIOException extends IOException {
	private RequestInfo requestInfo;
	private int statusCode;
	private String traceCode;

	public RequestIOException(Exception e, RequestInfo info, String traceCode) {
		// Copies the message and cause of the wrapped exception rather than using that exception
		// as the cause.
		super(e.getMessage(), e.getCause());

		this.requestInfo = info;
		this.traceCode = traceCode;
		// statusCode stays 0 unless the wrapped exception is an HttpStatusException.
		if (e instanceof HttpStatusException)
			statusCode = ((HttpStatusException) e).getStatusCode();
	}

	public RequestInfo getRequestInfo() {
		return requestInfo;
	}

	public String getRequestLog() {
		return requestInfo.method;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getTraceCode() {
		return traceCode;
	}
}

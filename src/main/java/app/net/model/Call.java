/*
 * Abstract request call that can be awaited with a timeout, executed or cancelled.
 */
package app.net.model;

import java.io.IOException;

//http 请求 抽象Call
public interface Call {
	boolean awaitTimeout(long millis);
	Response2 execute() throws IOException;
	void cancel();
}

/*
 * Creates one Call per Request, and Provider supplies a factory on demand.
 */
package app.net.model;

import com.bytedance.retrofit2.client.Request;

import java.io.IOException;

//Call 工厂模式接口
public interface CallFactory {
	public interface Provider {
		CallFactory get();
	}

	Call newCall(Request request) throws IOException;
}

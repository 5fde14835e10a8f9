package app.net.okhttp;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Response;

/**
 * Network interceptor of the shared client: records on itself the protocol that the client
 * config's connections actually negotiated.
 */
public class ClientConfigInterceptor implements Interceptor {
	public final ProtocolConfig config;
	public volatile Protocol lastProtocol;

	public ClientConfigInterceptor(ProtocolConfig config) {
		this.config = config;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Connection connection = chain.connection();
		if (connection != null) {
			lastProtocol = connection.protocol();
		}
		return chain.proceed(chain.request());
	}
}

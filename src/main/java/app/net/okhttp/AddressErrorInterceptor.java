/*
 * OkHttp interceptor that attaches the remote IP of the connection's route to the outcome of each
 * call. On an IOException it rewrites the exception's message to "ip|message" and rethrows it. On
 * success it adds an x-net-info.remoteaddr header carrying that IP. The address is read before the
 * call proceeds; when no connection or route is available, both steps are skipped and the call
 * passes through unchanged.
 */
package app.net.okhttp;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.reflect.Reflect;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class AddressErrorInterceptor implements Interceptor {
	public AddressErrorInterceptor(ProtocolConfig config) {
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// Stays null when the chain has no connection (as in an application interceptor) or
		// reading the route throws.
		InetSocketAddress socketAddress = null;
		try {
			Connection connection = chain.connection();
			Route route = (connection != null) ? connection.route() : null;
			socketAddress = (route != null) ? route.socketAddress() : null;
			Logger.debug();
		} catch (Throwable e) {
		}
		Response response;
		try {
			response = chain.proceed(request);
		} catch (IOException e) {
			// Prefix the failure message with the remote IP
			try {
				if (socketAddress != null) {
					String extInfo = e.getMessage();
					extInfo = (null == extInfo) ? "null" : extInfo;

					InetAddress inetAddress = socketAddress.getAddress();
					String address = inetAddress.getHostAddress();
					String addrInfo = address + '|' + extInfo;
					// Throwable has no setter for its message, so the private detailMessage field
					// is set reflectively. Any failure here is swallowed and the original
					// exception is still rethrown.
					Reflect.on(e).set("detailMessage", addrInfo);
				}
			} catch (Throwable throwable) {
			}
			throw e;
		}
		// Expose the remote IP as a response header
		try {
			if (socketAddress != null) {
				// OkHttp responses are immutable, so the header goes on a rebuilt copy that
				// replaces the response.
				Response.Builder builder = response.newBuilder();
				InetAddress inetAddress = socketAddress.getAddress();
				String ra = inetAddress.getHostAddress();
				builder.addHeader("x-net-info.remoteaddr", ra);
				response = builder.build();
			}
		} catch (Throwable unused) {
		}
		return response;
	}
}

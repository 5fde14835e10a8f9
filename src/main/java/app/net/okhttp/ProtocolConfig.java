/*
 * Static helpers that configure an OkHttpClient.Builder: enableTls12 forces TLS 1.2 below API 22,
 * and applyProtocols sets the protocol list from protocolState. setProtocolState records a choice
 * only while the state is still 0. applyProtocols then sets it to 4, so later setProtocolState
 * calls have no effect and later applyProtocols calls use the default list.
 */
package app.net.okhttp;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;

public class ProtocolConfig{
	public OkHttpClient client;
	// 0 = unset, 1 = HTTP/2, 2 = SPDY/3, 3 = HTTP/1.1 only; becomes 4 once applied
	public static int protocolState;

	public static void setProtocolState(int i) {
		// Ignores non-positive values and every call after the first accepted one; e.g.
		// setProtocolState(3) then setProtocolState(1) leaves 3.
		if (i > 0 && protocolState == 0) {
			protocolState = i;
		}
	}

	// Below API 22, force TLS 1.2 through a wrapped socket factory and connection spec
	public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder builder) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
			try {
				SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
				// Null managers and random source make init use the default key managers, trust
				// managers and SecureRandom.
				sslContext.init(null, null, null);
				builder.sslSocketFactory(new AuthState(sslContext.getSocketFactory()));
				List<ConnectionSpec> specList = new ArrayList<>();
				ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
				specBuilder.tlsVersions(TlsVersion.TLS_1_2);
				specList.add(specBuilder.build());
				// COMPATIBLE_TLS follows the TLS 1.2 spec in the list, and CLEARTEXT keeps plain
				// http URLs usable.
				specList.add(ConnectionSpec.COMPATIBLE_TLS);
				specList.add(ConnectionSpec.CLEARTEXT);
				builder.connectionSpecs(Util.toImmutableList(specList));
			} catch (Exception e) {
			}
		}
		return builder;
	}

	/**
	 * set the protocols setting
	 * 
	 * @param builder client builder
	 */
	public static void applyProtocols(OkHttpClient.Builder builder) {
		List<Protocol> protocolArrayList = new ArrayList<>();
		switch (protocolState) {
			case 1:
				protocolArrayList.add(Protocol.HTTP_2);
			break;
			case 2:
				protocolArrayList.add(Protocol.SPDY_3);
			break;
			case 3:
			break;
			default:
				protocolArrayList.add(Protocol.HTTP_2);
				protocolArrayList.add(Protocol.SPDY_3);
			break;
		}
		protocolState = 4;
		// HTTP/1.1 is always added last, so state 3 yields [HTTP_1_1] and state 0 yields [HTTP_2,
		// SPDY_3, HTTP_1_1].
		protocolArrayList.add(Protocol.HTTP_1_1);
		builder.protocols(Collections.unmodifiableList(protocolArrayList));
	}
}

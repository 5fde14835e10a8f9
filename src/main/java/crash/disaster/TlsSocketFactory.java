/*
 * An SSLSocketFactory that delegates every call to another factory, then limits the protocols
 * enabled on each socket it creates. Sockets allow TLSv1 to TLSv1.2, plus TLSv1.3 on Android 10
 * (API level Q) and newer. Cipher-suite queries pass straight through to the delegate, and sockets
 * that are not SSLSocket come back unchanged.
 */
package crash.disaster;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.crash.sdk.AppEnvironment;

public class TlsSocketFactory extends SSLSocketFactory {
    public final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory dgt) {
        this.delegate = dgt;
    }

    /**
     * Used only on Q and above; setEnabledProtocols throws IllegalArgumentException for a protocol
     * name the socket does not support.
     */
    public static final String[] TLS_PROTOCOLS_MODERN = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"};

    public static final String[] TLS_PROTOCOLS_LEGACY = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"};

    /**
     * Replaces the SSLSocket's enabled protocol list outright rather than adding to it, before the
     * caller starts any handshake. Every createSocket overload routes its result through here.
     */
    public final Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS_MODERN);
                if (AppEnvironment.runtime.isDebugMode()) {
                }
            } else {
                ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS_LEGACY);
                if (AppEnvironment.runtime.isDebugMode()) {
                }
            }

        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The layered form wraps the caller's existing socket s, and the caller's autoClose choice
        // is passed through unchanged.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}

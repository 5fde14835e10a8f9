/*
 * Wraps another SSLSocketFactory and sets the enabled TLS versions on every socket it creates.
 * Each createSocket overload delegates, then passes the result through applyProtocols. Android 10
 * (Q) and later get TLSv1 through TLSv1.3; earlier releases get TLSv1 through TLSv1.2. Cipher
 * suite queries go straight to the delegate.
 */
package app.net.probe.http;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    public static final String[] MODERN_TLS_PROTOCOLS = {"TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"};
    public static final String[] LEGACY_TLS_PROTOCOLS = {"TLSv1", "TLSv1.1", "TLSv1.2"};

    public final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Sockets that are not SSLSockets pass through unchanged. setEnabledProtocols throws
     * IllegalArgumentException for a version the socket does not support, so every listed name
     * must be known on that SDK level.
     */
    public final Socket applyProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ((SSLSocket) socket).setEnabledProtocols(MODERN_TLS_PROTOCOLS);
            } else {
                ((SSLSocket) socket).setEnabledProtocols(LEGACY_TLS_PROTOCOLS);
            }
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s. autoClose decides whether closing the
        // TLS socket also closes s.
        Socket ssl = delegate.createSocket(s, host, port, autoClose);
        return applyProtocols(ssl);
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
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket ssl = delegate.createSocket(host, port);
        return applyProtocols(ssl);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket ssl = delegate.createSocket(host, port, localHost, localPort);
        return applyProtocols(ssl);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ssl = delegate.createSocket(host, port);
        return applyProtocols(ssl);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket ssl = delegate.createSocket(address, port, localAddress, localPort);
        return applyProtocols(ssl);
    }
}

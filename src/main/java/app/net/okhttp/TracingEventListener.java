/*
 * Records per-call timing, state and outcome data from OkHttp's event callbacks into a
 * RequestMetrics object, while passing each event on to an optional wrapped listener. Every
 * overridden callback first forwards to the delegate when it is non-null. Most then stamp a
 * System.currentTimeMillis() value into the shared metrics, and some also set a CallState or
 * result. The state moves through RESOLVING_HOST, CONNECTING, SSL_HANDSHAKE, SENDING_REQUEST,
 * WAITING_FOR_RESPONSE and READING_RESPONSE as OkHttp fires the matching events, and returns to
 * IDLE on callEnd or callFailed. Failures become numeric codes through mapExceptionToCode, which
 * both callFailed and connectFailed use.
 */
package app.net.okhttp;

import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

/**
 * 持有OkHttp库持有的原始{@link EventListener}和{@link RequestMetrics}。
 */
public class TracingEventListener extends EventListener {
    /**
     * Receives each event before the metrics are updated; may be null, in which case only metrics
     * are recorded.
     */
    public final EventListener delegate;
    /**
     * Target of all recording; it is never null-checked, so it must be non-null before any
     * callback fires.
     */
    public final RequestMetrics metrics;
    
    public TracingEventListener(EventListener delegate, RequestMetrics metrics) {
        this.delegate = delegate;
        this.metrics = metrics;
    }
    
    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if (delegate != null) {
            delegate.dnsEnd(call, domainName, inetAddressList);
        }
        metrics.setDnsEndTime(System.currentTimeMillis());
    }
    
    @Override
    public void callEnd(Call call) {
        if (delegate != null) {
            delegate.callEnd(call);
        }
        metrics.setCallEndTime(System.currentTimeMillis());
        // The result is set to SUCCESS without looking at the stored status code, so a call that
        // completes with a 404 or 500 response still counts as SUCCESS.
        metrics.setState(CallState.IDLE);
        metrics.setResult(CallResult.SUCCESS);
    }
    
    @Override
    public void callFailed(Call call, java.io.IOException ioe) {
        if (delegate != null) {
            delegate.callFailed(call, ioe);
        }
        metrics.setCallEndTime(System.currentTimeMillis());
        metrics.setState(CallState.IDLE);
        // Only a message exactly equal to "Canceled" marks a cancellation; any other message,
        // including null, counts as FAILED. ioe must be non-null because its message is read here.
        if ("Canceled".equals(ioe.getMessage())) {
            metrics.setResult(CallResult.CANCELED);
        } else {
            metrics.setResult(CallResult.FAILED);
        }
        final int code = mapExceptionToCode(ioe);
        metrics.setErrorCode(code);
    }
    
    @Override
    public void callStart(Call call) {
        if (delegate != null) {
            delegate.callStart(call);
        }
        metrics.setCallStartTime(System.currentTimeMillis());
        // The result stays pending until callEnd or callFailed overwrites it; the state is not
        // changed here.
        metrics.setResult(CallResult.IO_PENDING);
    }
    
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (delegate != null) {
            delegate.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
        metrics.setConnectEndTime(System.currentTimeMillis());
        // The proxy type is recorded only when OkHttp supplies a proxy; otherwise the value
        // already in metrics stays.
        if (proxy != null) {
            metrics.setProxyType(proxy.type());
        }
    }
    
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (delegate != null) {
            delegate.connectionAcquired(call, connection);
        }
        if (connection != null) {
            // The cast assumes OkHttp's own RealConnection; any other Connection implementation
            // would raise ClassCastException here.
            final Socket socket = ((RealConnection) connection).socket();
            // Each link is checked, so a socket with no address or an address with no host string
            // leaves the remote address unset.
            if (socket != null && socket.getInetAddress() != null && socket.getInetAddress().getHostAddress() != null) {
                metrics.setRemoteAddress(socket.getInetAddress().getHostAddress());
            }
            // The socket is stored even when null, unlike the address above.
            metrics.setSocket(((RealConnection) connection).socket());
        }
        // The acquired time is recorded even when no connection is passed.
        metrics.setConnectionAcquiredTime(System.currentTimeMillis());
    }
    
    @Override
    public void connectionReleased(Call call, Connection connection) {
        // Only forwarded; release time is not tracked in metrics.
        if (delegate != null) {
            delegate.connectionReleased(call, connection);
        }
    }
    
    @Override
    public void dnsStart(Call call, String s) {
        if (delegate != null) {
            delegate.dnsStart(call, s);
        }
        metrics.setDnsStartTime(System.currentTimeMillis());
        metrics.setState(CallState.RESOLVING_HOST);
    }
    
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (delegate != null) {
            delegate.requestBodyEnd(call, byteCount);
        }
        metrics.setRequestBodyEndTime(System.currentTimeMillis());
        metrics.setRequestBodyBytes(byteCount);
    }
    
    @Override
    public void requestBodyStart(Call call) {
        if (delegate != null) {
            delegate.requestBodyStart(call);
        }
        metrics.setRequestBodyStartTime(System.currentTimeMillis());
    }
    
    @Override
    public void requestHeadersStart(Call call) {
        if (delegate != null) {
            delegate.requestHeadersStart(call);
        }
        metrics.setState(CallState.SENDING_REQUEST);
        metrics.setRequestHeadersStartTime(System.currentTimeMillis());
    }
    
    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (delegate != null) {
            delegate.requestHeadersEnd(call, request);
        }
        metrics.setRequestHeadersEndTime(System.currentTimeMillis());
        if (request != null) {
            // Headers are stored only when OkHttp passes the request.
            metrics.setRequestHeaders(request.headers());
        }
        metrics.setState(CallState.WAITING_FOR_RESPONSE);
    }
    
    @Override
    public void responseBodyEnd(Call call, long body_bytes) {
        if (delegate != null) {
            delegate.responseBodyEnd(call, body_bytes);
        }
        metrics.setResponseBodyEndTime(System.currentTimeMillis());
        // The byte count is taken as OkHttp reports it for the body just read.
        metrics.setResponseBodyBytes(body_bytes);
    }
    
    @Override
    public void responseBodyStart(Call call) {
        if (delegate != null) {
            delegate.responseBodyStart(call);
        }
        metrics.setState(CallState.READING_RESPONSE);
        metrics.setResponseBodyStartTime(System.currentTimeMillis());
    }
    
    @Override
    public void responseHeadersStart(Call call) {
        if (delegate != null) {
            delegate.responseHeadersStart(call);
        }
        metrics.setResponseHeadersStartTime(System.currentTimeMillis());
    }
    
    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (delegate != null) {
            delegate.responseHeadersEnd(call, response);
        }
        metrics.setResponseHeadersEndTime(System.currentTimeMillis());
        //判断secureConnectEndTime，才知道本次Https的秒连属性
        if (metrics.getSecureConnectEndTime() != -1) {
            metrics.setHandshakeType(HandshakeType.HANDSHAKE_FULL);
        } else {
            metrics.setHandshakeType(HandshakeType.HANDSHAKE_RESUME);
        }
        
        // The end time and handshake type above are set even for a null response; everything below
        // needs the response.
        if (response == null) {
            return;
        }
        final int code = response.code();
        metrics.setStatusCode(code);
        metrics.setProtocol(response.protocol());
        final Handshake handshake = response.handshake();
        if (handshake != null) {
            metrics.setTlsVersion(handshake.tlsVersion());
            metrics.setCipherSuite(handshake.cipherSuite());
        }
        boolean isRedirect = false;
        // Only these six codes count as redirects. For example, 302 increments the count and adds
        // a record, while 304 Not Modified does neither.
        switch (code) {
            case 300:  // Multiple Choices
            case 301:  // Moved Permanently
            case 302:  // Found
            case 303:  // See Other
            case 307:  // Temporary Redirect
            case 308:  // Permanent Redirect
                isRedirect = true;
                break;
            default:
                isRedirect = false;
        }
        if (isRedirect) {
            metrics.incrementRedirectCount();
            final DispatchRecord record = new DispatchRecord();
            record.setStatusCode(code);
            record.setMethod(response.request().method());
            // A missing Location header becomes "" and, like an empty value, leaves the record's
            // location unset.
            String location = response.headers().get("location");
            if (location == null) {
                location = "";
            }
            if (!TextUtils.isEmpty(location)) {
                record.setLocation(location);
            }
            // getRedirects() must return a list that accepts additions. One record is added per
            // redirect response, so a 301 followed by a 302 adds two records in that order.
            metrics.getRedirects().add(record);
        }
        // The content type is taken only from responses that OkHttp's isRedirect() does not flag,
        // so redirect hops do not overwrite it. The variable named location here holds the
        // Content-Type value.
        if (!response.isRedirect()) {
            String location = response.headers().get("content-type");
            if (location == null) {
                location = "";
            }
            if (!TextUtils.isEmpty(location)) {
                metrics.setContentType(location);
            }
        }
        // Stored last and unconditionally, so the headers of the most recent response replace
        // those of any earlier hop.
        metrics.setResponseHeaders(response.headers());
    }
    
    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (delegate != null) {
            delegate.secureConnectEnd(call, handshake);
        }
        metrics.setSecureConnectEndTime(System.currentTimeMillis());
    }
    
    /**
     * Maps an IOException to a numeric network error code; -1 when no specific code applies.
     */
    public final int mapExceptionToCode(IOException e) {
        // The first matching instanceof decides, and a subclass of a listed type gets that type's
        // code. For example, an UnknownHostException yields -105 and a SocketTimeoutException
        // yields -118. Anything unmatched keeps -1.
        int code = -1;
        if (e instanceof SSLHandshakeException) {
            code = -148;
        } else if (e instanceof SSLKeyException) {
            code = -149;
        } else if (e instanceof SSLProtocolException) {
            code = -107;
        } else if (e instanceof SSLPeerUnverifiedException) {
            code = -153;
        } else if (e instanceof UnknownHostException) {
            code = -105;
        } else if (e instanceof ConnectException) {
            code = -104;
        } else if (e instanceof PortUnreachableException) {
            code = -108;
        } else if (e instanceof NoRouteToHostException) {
            code = -109;
        } else if (e instanceof BindException) {
            code = -147;
        } else if (e instanceof MalformedURLException) {
            code = -300;
        } else if (e instanceof SocketTimeoutException) {
            code = -118;
        } else if (e instanceof ProtocolException || e instanceof HttpRetryException || e instanceof UnknownServiceException) {
            // these keep the default code
        } else if ("java.io.IOException: Exception in connect".equals(e.getMessage())) {
            // Only an exception whose whole message equals this string gets -15. A null e passes
            // every instanceof test and would fail on getMessage() here, so callers must pass a
            // non-null exception.
            code = -15;
        } else {
            code = -1;
        }
        return code;
    }
    
    @Override
    public void secureConnectStart(Call call) {
        if (delegate != null) {
            delegate.secureConnectStart(call);
        }
        metrics.setSecureConnectStartTime(System.currentTimeMillis());
        // State becomes SSL_HANDSHAKE until requestHeadersStart moves it to SENDING_REQUEST.
        metrics.setState(CallState.SSL_HANDSHAKE);
    }
    
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (delegate != null) {
            delegate.connectStart(call, inetSocketAddress, proxy);
        }
        metrics.setConnectStartTime(System.currentTimeMillis());
        // A later connectStart overwrites the earlier start time, so with several attempts only
        // the most recent one is kept.
        metrics.setState(CallState.CONNECTING);
    }
    
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if (delegate != null) {
            delegate.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
        // Each failed attempt with a known address appends one (address, code) pair, so a call
        // that fails on two routes leaves two entries. The list from getConnectFailures() must
        // accept additions.
        if (inetSocketAddress != null) {
            metrics.getConnectFailures().add(new Pair(inetSocketAddress, mapExceptionToCode(ioe)));
        }
    }
}

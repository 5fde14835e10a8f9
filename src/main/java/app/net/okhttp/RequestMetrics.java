package app.net.okhttp;

import android.util.Pair;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.List;

import app.dispatch.RuleEntry;
import java.util.concurrent.CopyOnWriteArrayList;

import app.httpdns.model.DnsResult;

import okhttp3.CipherSuite;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.TlsVersion;

/**
 * What one OkHttp call went through, filled in by TracingEventListener as the call runs: the
 * wall-clock time (ms) of each phase, -1 for a phase that did not happen, plus the connection,
 * TLS, status, header, size and redirect details. HybridDns adds how the host was resolved.
 */
public class RequestMetrics {
    private volatile CallState state = CallState.IDLE;
    private volatile CallResult result = CallResult.IO_PENDING;
    private int errorCode;

    private long callStartTime = -1;
    private long callEndTime = -1;
    private long dnsStartTime = -1;
    private long dnsEndTime = -1;
    private long connectStartTime = -1;
    private long connectEndTime = -1;
    private long secureConnectStartTime = -1;
    private long secureConnectEndTime = -1;
    private long connectionAcquiredTime = -1;
    private long requestHeadersStartTime = -1;
    private long requestHeadersEndTime = -1;
    private long requestBodyStartTime = -1;
    private long requestBodyEndTime = -1;
    private long responseHeadersStartTime = -1;
    private long responseHeadersEndTime = -1;
    private long responseBodyStartTime = -1;
    private long responseBodyEndTime = -1;

    private Proxy.Type proxyType;
    private String remoteAddress;
    private Socket socket;
    private HandshakeType handshakeType = HandshakeType.HANDSHAKE_UNKNOWN;
    private TlsVersion tlsVersion;
    private CipherSuite cipherSuite;
    private Protocol protocol;
    private int statusCode = -1;
    private String contentType;
    private Headers requestHeaders;
    private Headers responseHeaders;
    private long requestBodyBytes;
    private long responseBodyBytes;

    private int redirectCount;
    private final List<DispatchRecord> redirects = new CopyOnWriteArrayList<>();
    /** Each failed route: the address tried and the error code of its failure. */
    private final List<Pair<InetSocketAddress, Integer>> connectFailures = new CopyOnWriteArrayList<>();

    /** The URL the call was created for, before dispatch rewrote it. */
    public volatile String requestUrl;
    /** The host of the URL actually requested. */
    public volatile String hostName;
    /** Whether OkHttp answered from its cache, and whether it went to the network. */
    public volatile boolean hasCacheResponse;
    public volatile boolean hasNetworkResponse;
    /** The dispatch rules walked for this call, and whether the local host map did the rewrite. */
    public volatile List<RuleEntry> ruleEntries;
    public volatile boolean localDispatch;
    /** Size of the host map when it rewrote the URL. */
    public volatile int hostCount;
    /** Milliseconds the latest dispatch took, and whether any dispatch rewrote the URL. */
    public volatile long latency;
    public volatile boolean ruleDispatched;

    /** The IPs HybridDns resolved the host to, IPv6 first; empty until it fills them. */
    public final List<String> resolvedIps = new CopyOnWriteArrayList<>();
    /** Where HybridDns got those IPs from; UNKNOWN until it fills them. */
    public volatile DnsResult.LookupSource lookupSource = DnsResult.LookupSource.UNKNOWN;

    /**
     * end - start, or -1 when either time was not recorded or end comes before start.
     */
    public static long elapsedMillis(long start, long end) {
        if (start < 0 || end < 0 || end < start) {
            return -1;
        }
        return end - start;
    }

    public CallState getState() {
        return state;
    }

    public void setState(CallState state) {
        this.state = state;
    }

    public CallResult getResult() {
        return result;
    }

    public void setResult(CallResult result) {
        this.result = result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public void setCallStartTime(long time) {
        this.callStartTime = time;
    }

    public long getCallEndTime() {
        return callEndTime;
    }

    public void setCallEndTime(long time) {
        this.callEndTime = time;
    }

    public long getDnsStartTime() {
        return dnsStartTime;
    }

    public void setDnsStartTime(long time) {
        this.dnsStartTime = time;
    }

    public long getDnsEndTime() {
        return dnsEndTime;
    }

    public void setDnsEndTime(long time) {
        this.dnsEndTime = time;
    }

    public long getConnectStartTime() {
        return connectStartTime;
    }

    public void setConnectStartTime(long time) {
        this.connectStartTime = time;
    }

    public long getConnectEndTime() {
        return connectEndTime;
    }

    public void setConnectEndTime(long time) {
        this.connectEndTime = time;
    }

    public long getSecureConnectStartTime() {
        return secureConnectStartTime;
    }

    public void setSecureConnectStartTime(long time) {
        this.secureConnectStartTime = time;
    }

    public long getSecureConnectEndTime() {
        return secureConnectEndTime;
    }

    public void setSecureConnectEndTime(long time) {
        this.secureConnectEndTime = time;
    }

    public long getConnectionAcquiredTime() {
        return connectionAcquiredTime;
    }

    public void setConnectionAcquiredTime(long time) {
        this.connectionAcquiredTime = time;
    }

    public long getRequestHeadersStartTime() {
        return requestHeadersStartTime;
    }

    public void setRequestHeadersStartTime(long time) {
        this.requestHeadersStartTime = time;
    }

    public long getRequestHeadersEndTime() {
        return requestHeadersEndTime;
    }

    public void setRequestHeadersEndTime(long time) {
        this.requestHeadersEndTime = time;
    }

    public long getRequestBodyStartTime() {
        return requestBodyStartTime;
    }

    public void setRequestBodyStartTime(long time) {
        this.requestBodyStartTime = time;
    }

    public long getRequestBodyEndTime() {
        return requestBodyEndTime;
    }

    public void setRequestBodyEndTime(long time) {
        this.requestBodyEndTime = time;
    }

    public long getResponseHeadersStartTime() {
        return responseHeadersStartTime;
    }

    public void setResponseHeadersStartTime(long time) {
        this.responseHeadersStartTime = time;
    }

    public long getResponseHeadersEndTime() {
        return responseHeadersEndTime;
    }

    public void setResponseHeadersEndTime(long time) {
        this.responseHeadersEndTime = time;
    }

    public long getResponseBodyStartTime() {
        return responseBodyStartTime;
    }

    public void setResponseBodyStartTime(long time) {
        this.responseBodyStartTime = time;
    }

    public long getResponseBodyEndTime() {
        return responseBodyEndTime;
    }

    public void setResponseBodyEndTime(long time) {
        this.responseBodyEndTime = time;
    }

    public Proxy.Type getProxyType() {
        return proxyType;
    }

    public void setProxyType(Proxy.Type proxyType) {
        this.proxyType = proxyType;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public Socket getSocket() {
        return socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public HandshakeType getHandshakeType() {
        return handshakeType;
    }

    public void setHandshakeType(HandshakeType handshakeType) {
        this.handshakeType = handshakeType;
    }

    public TlsVersion getTlsVersion() {
        return tlsVersion;
    }

    public void setTlsVersion(TlsVersion tlsVersion) {
        this.tlsVersion = tlsVersion;
    }

    public CipherSuite getCipherSuite() {
        return cipherSuite;
    }

    public void setCipherSuite(CipherSuite cipherSuite) {
        this.cipherSuite = cipherSuite;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Headers getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Headers requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public Headers getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Headers responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public long getRequestBodyBytes() {
        return requestBodyBytes;
    }

    public void setRequestBodyBytes(long bytes) {
        this.requestBodyBytes = bytes;
    }

    public long getResponseBodyBytes() {
        return responseBodyBytes;
    }

    public void setResponseBodyBytes(long bytes) {
        this.responseBodyBytes = bytes;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public void incrementRedirectCount() {
        redirectCount++;
    }

    public List<DispatchRecord> getRedirects() {
        return redirects;
    }

    public List<Pair<InetSocketAddress, Integer>> getConnectFailures() {
        return connectFailures;
    }
}

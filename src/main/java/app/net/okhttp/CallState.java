package app.net.okhttp;

/**
 * Where a call stands: idle (not started or finished), or in one of the phases OkHttp reports
 * through its EventListener, in order.
 */
public enum CallState {
    IDLE,
    RESOLVING_HOST,
    CONNECTING,
    SSL_HANDSHAKE,
    SENDING_REQUEST,
    WAITING_FOR_RESPONSE,
    READING_RESPONSE
}

/*
 * Names the kind of TLS handshake: unknown, resumed session or full.
 */
package app.net.okhttp;

public enum HandshakeType {
	HANDSHAKE_UNKNOWN,
	HANDSHAKE_RESUME,
	HANDSHAKE_FULL
}

/*
 * Marker interface with no methods, implemented by WireFrameCodec and held by CodecHolder.
 */
package app.ws.codec;

public interface FrameCodec {
}

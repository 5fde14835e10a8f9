/*
 * Holds one shared WireFrameCodec, created at class load, in both static fields.
 */
package app.ws.codec;

public class CodecHolder {
    public static FrameCodec codec;
    public static FrameCodec defaultCodec;

    static {
        codec = new WireFrameCodec();
        defaultCodec = codec;
    }
}

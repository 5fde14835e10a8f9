/*
 * Holds one packet's fields, which are set once in the constructor, plus an extras map that starts
 * empty and can be changed.
 */
package app.net.model2;

import java.util.HashMap;
import java.util.Map;

public class Packet {
    public final long timestamp;
    public final int code, length;
    public final String key, value;
    public final byte[] payload;
    public Map<String, String> extras;
    public Packet(long time, long sequence, int code,int method, String key, String value, byte[] payload, int length) {
        timestamp = time;
        this.code = code;
        this.key = key;
        this.value = value;
        // The array is stored by reference, so later changes to the caller's array show through
        // this packet.
        this.payload = payload;
        this.length = length;
        extras = new HashMap<>();
    }
}

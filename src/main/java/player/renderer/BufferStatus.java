/*
 * Lists four buffering states: unknown, buffer end, buffer begin and error.
 */
package player.renderer;

public enum BufferStatus {
    UNKNOWN,
    BUFFER_END,
    BUFFER_BEGIN,
    ERROR
}

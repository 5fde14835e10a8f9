/*
 * Names three enqueue positions: none, head and tail.
 */
package app.download.state2;

public enum EnqueueType {
    ENQUEUE_NONE,
    ENQUEUE_HEAD,
    ENQUEUE_TAIL
}

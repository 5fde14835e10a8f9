package app.conversation.sync;

/**
 * Type of RequestItem.callback, the per-request trace the request managers fill in (its one
 * implementation is the request tracer, which the managers cast it to).
 */
public interface RequestCallback {
}

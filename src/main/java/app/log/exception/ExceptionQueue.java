/*
 * Buffers category/data pairs while ExceptionReporter's OooO0o0 flag is off; callers lock on
 * records itself, and flushing marks that buffering has stopped.
 */
package app.log.exception;

import java.util.LinkedList;

public class ExceptionQueue {
    static final int MAX_QUEUE_SIZE = 40;
    public final LinkedList<NameValuePair> records;
    public volatile boolean flushing;


    public ExceptionQueue() {
        records = new LinkedList<>();
        flushing = false;
    }
}

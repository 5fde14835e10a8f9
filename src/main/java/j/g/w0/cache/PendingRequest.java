/*
 * Describes one outstanding request: a name, an int type, a random UUID id, a slot for its
 * ResponseInfo, and a latch of count one that another thread counts down.
 */
package j.g.w0.cache;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class PendingRequest {
    public String requestId;
    public String name;
    public int type;
    public ResponseInfo data;
    public CountDownLatch readyLatch;

    public PendingRequest(String name, int type) {
        this.name = name;
        this.type = type;
        this.requestId = UUID.randomUUID().toString();
        this.readyLatch = new CountDownLatch(1);
    }
}

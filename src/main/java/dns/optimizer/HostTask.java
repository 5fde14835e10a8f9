/*
 * Holds the host of one queued resolve job; tasks compare by object identity.
 */
package dns.optimizer;

public class HostTask {
    public final String host;
    public HostTask(String host) {
        this.host = host;
    }
}

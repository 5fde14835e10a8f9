/*
 * Empty interface with an empty nested class that implements it.
 */
package j.g.x0.a.b.a.listener;

public interface Sentinel {
    public class SentinelImpl implements Sentinel {
    }
}

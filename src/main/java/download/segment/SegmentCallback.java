package download.segment;

import java.net.InetAddress;
import java.util.List;

/**
 * Hears the outcome of a DNS lookup made for a download: the host and its addresses, which are
 * null when nothing was resolved or cached.
 */
public interface SegmentCallback {
    void onResolved(String host, List<InetAddress> addresses);
}

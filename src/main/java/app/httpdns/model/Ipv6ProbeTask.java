/*
 * Probes for a routable IPv6 address and stores the answer in LifecycleFlags.ipv6Available, which
 * HttpDnsTask reads when building its query. Connecting a UDP socket sends no packet; it only
 * makes the system pick a local address for that route, and that address is then checked. An
 * IOException leaves the flag false.
 */
package app.httpdns.model;

import app.httpdns.util.LifecycleFlags;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

public class Ipv6ProbeTask implements Callable {
    @Override
    public Object call() throws Exception {
        boolean result = false;
        DatagramSocket temp = null;
        try {
            temp = new DatagramSocket();
            temp.connect(new InetSocketAddress("2001:4860:4860::8888", 53));
            InetAddress address = temp.getLocalAddress();
            if (address instanceof Inet6Address &&
                    !address.isLinkLocalAddress() &&
                    !address.getHostAddress().startsWith("2001:0:")) {
                result = true;
            }
        } catch (IOException e) {
        } finally {
            if (temp != null) {
                temp.close();
            }
        }
        LifecycleFlags.ipv6Available.set(result);
        return null;
    }
}

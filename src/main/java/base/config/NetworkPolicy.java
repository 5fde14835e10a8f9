package base.config;

/** How the device register treats the network: whether it checks for a connection before a request. */
public final class NetworkPolicy {
    public static volatile NetworkPolicy config = new NetworkPolicy();

    /** When true, register attempts are skipped while no network is available. */
    public boolean checkNetwork = true;
}

package app.net.request;

/**
 * One DNS answer for a host as the player's data loader keeps it: how it was obtained (type, e.g.
 * 0 local, 10 delivered by the server settings), the host, its address list ("a,b"), when it
 * expires (ms) and an optional extra tag.
 */
public class DnsRecord {
    public final int type;
    public final String host;
    public final String ip;
    public final long expiredTime;
    public final String extra;

    public DnsRecord(int type, String host, String ip, long expiredTime, String extra) {
        this.type = type;
        this.host = host;
        this.ip = ip;
        this.expiredTime = expiredTime;
        this.extra = extra;
    }

    public boolean isExpired(long nowMs) {
        return expiredTime <= nowMs;
    }

    @Override
    public String toString() {
        return "DnsRecord{type=" + type + ", host=" + host + ", ip=" + ip + ", expiredTime=" + expiredTime + "}";
    }
}

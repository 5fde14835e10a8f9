package j.t.g.network;

import app.player.util.PlayerError;

import org.json.JSONObject;

/** What a DNS lookup of the player reports back. */
public interface DnsCallback {
    /**
     * The lookup finished: on success res holds "ip" (the address), "time" (when it was resolved,
     * ms) and "dns_type" (how), and error is null; on failure res is null and error says why.
     */
    void onDnsResult(JSONObject res, PlayerError error);

    /** One way of resolving failed while another may still answer. */
    void onDnsError(PlayerError error);

    /** The lookup was cancelled before it answered. */
    void onCancelled();
}

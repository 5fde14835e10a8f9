package app.player.dns;

import android.content.Context;
import android.os.Handler;

import app.player.util.BackgroundExecutor;
import app.player.util.PlayerError;

import j.t.g.network.DnsCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Resolves the host of a play URL for the player. With useVideoModelDns and DNS data from the
 * video model that is not older than MODEL_DNS_TTL_MS, the model's first address is used
 * ("dns_type" "model"); otherwise the system resolver is asked, within timeout seconds
 * ("dns_type" "local"). The answer goes to the listener, on callbackHandler when one is given.
 */
public final class DnsParser {
    public static final long MODEL_DNS_TTL_MS = 60_000L;
    private static final ExecutorService RESOLVER = Executors.newCachedThreadPool();

    public final Context context;
    public final String host;
    public final Handler callbackHandler;
    public DnsCallback listener;
    public boolean isRetry;
    public int dnsParseFlag;
    /** Seconds the system resolver may take. */
    public int timeout = 10;
    public boolean useVideoModelDns;
    /** The video model's DNS data: {"ips":[...]} or {"ip":"..."}. */
    public JSONObject dnsInfo;
    /** When the video model's DNS data was fetched (ms), or null. */
    public Long dnsInfoTime;
    private volatile boolean cancelled;

    public DnsParser(Context context, String host, Handler callbackHandler) {
        this.context = context;
        this.host = host;
        this.callbackHandler = callbackHandler;
    }

    public void start() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                resolve();
            }
        });
    }

    public void cancel() {
        cancelled = true;
        final DnsCallback l = listener;
        if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onCancelled();
                }
            });
        }
    }

    private void resolve() {
        String ip = modelAddress();
        String type = "model";
        PlayerError error = null;
        if (ip == null) {
            type = "local";
            Future<String> lookup = RESOLVER.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return InetAddress.getByName(host).getHostAddress();
                }
            });
            try {
                ip = lookup.get(Math.max(1, timeout), TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                lookup.cancel(true);
                error = new PlayerError("kTTVideoErrorDomainLocalDNS", -9990, 0, "dns timeout " + host);
            } catch (Exception e) {
                error = new PlayerError("kTTVideoErrorDomainLocalDNS", -9991, 0, "dns failed " + host + ": " + e);
            }
        }
        if (cancelled) {
            return;
        }
        final DnsCallback l = listener;
        if (l == null) {
            return;
        }
        final PlayerError err = error;
        JSONObject res = null;
        if (err == null) {
            res = new JSONObject();
            try {
                res.put("ip", ip);
                res.put("time", System.currentTimeMillis());
                res.put("dns_type", type);
            } catch (JSONException ignored) {
                // Plain strings and longs always fit.
            }
        }
        final JSONObject result = res;
        post(new Runnable() {
            @Override
            public void run() {
                l.onDnsResult(result, err);
            }
        });
    }

    /** The first address of the video model's DNS data, when allowed and fresh enough. */
    private String modelAddress() {
        if (!useVideoModelDns || dnsInfo == null) {
            return null;
        }
        if (dnsInfoTime != null && System.currentTimeMillis() - dnsInfoTime > MODEL_DNS_TTL_MS) {
            return null;
        }
        JSONArray ips = dnsInfo.optJSONArray("ips");
        if (ips != null && ips.length() > 0) {
            String first = ips.optString(0, null);
            if (first != null && !first.isEmpty()) {
                return first;
            }
        }
        String ip = dnsInfo.optString("ip", null);
        return ip == null || ip.isEmpty() ? null : ip;
    }

    private void post(Runnable r) {
        if (callbackHandler != null) {
            callbackHandler.post(r);
        } else {
            r.run();
        }
    }
}

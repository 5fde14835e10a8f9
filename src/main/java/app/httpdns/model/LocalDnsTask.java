/*
 * Resolves one host through the system resolver and caches the result alongside the HTTP DNS
 * answers. A successful lookup cancels the old entry's expiry, schedules message 11 for the new
 * entry and stores it in cache.entries. When HTTP DNS is not preferred, the handler gets message 1
 * naming the host.
 */
package app.httpdns.model;

import android.os.Bundle;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalDnsTask implements Callable {
    public final String host;
    public final DnsCacheStore cache;
    public final WeakHandler handler;

    public LocalDnsTask(String host, DnsCacheStore cache, WeakHandler handler) {
        this.host = host;
        this.cache = cache;
        this.handler = handler;
    }

    @Override
    public Object call() throws Exception {
        final long requestTimestamp = System.currentTimeMillis();
        InetAddress[] inetAddresses = null;
        ArrayList<String> ipv4List = new ArrayList<>();
        ArrayList<String> ipv6List = new ArrayList<>();

        try {
            // Addresses are split by family; a lookup that returns neither family caches nothing.
            inetAddresses = InetAddress.getAllByName(host);
            for (InetAddress inetAddress : inetAddresses) {
                if (inetAddress instanceof Inet4Address) {
                    ipv4List.add(inetAddress.getHostAddress());
                } else if (inetAddress instanceof Inet6Address) {
                    ipv6List.add(inetAddress.getHostAddress());
                }
            }
            if (ipv4List.size() > 0 || ipv6List.size() > 0) {
                DnsCacheEntry dnsCacheEntry = new DnsCacheEntry(host, System.currentTimeMillis(),
                        ipv4List, ipv6List, HttpDnsManager.getInstance().localDnsCacheTtl.get());
                // The old entry's scheduled expiry is cancelled before the new entry is stored
                // under the same host.
                DnsCacheEntry oldDnsCacheEntry = cache.getEntry(host);
                if (oldDnsCacheEntry != null) {
                    oldDnsCacheEntry.cancelExpiry();
                }
                Message message = Message.obtain();
                message.obj = dnsCacheEntry;
                message.what = 11;
                dnsCacheEntry.bindMessage(message);
                // The delay is in seconds: a localDnsCacheTtl of 120 gives 120000 ms.
                dnsCacheEntry.handler.sendMessageDelayed(message,
                        HttpDnsManager.getInstance().localDnsCacheTtl.get() * 1000L);

                cache.entries.put(host, dnsCacheEntry);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // The completion message is sent only when HTTP DNS is not preferred; the handler reads
        // the host from the localdns_completed_host key.
        if (!HttpDnsManager.getInstance().preferHttpDns.get()) {
            Message message = Message.obtain();
            message.obj = this;
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("localdns_completed_host", host);
            message.setData(bundle);
            handler.sendMessage(message);

            final long requestDuration = System.currentTimeMillis() - requestTimestamp;
            try {
                JSONObject httpdnsRequestReport = new JSONObject();
                httpdnsRequestReport.put("host", host);
                if (ipv4List.size() == 0 && ipv6List.size() == 0) {
                    httpdnsRequestReport.put("status", "failed");
                    httpdnsRequestReport.put("result", "");
                } else {
                    httpdnsRequestReport.put("status", "succeed");

                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(ipv6List);
                    list.addAll(ipv4List);
                    httpdnsRequestReport.put("result", list);
                }
                httpdnsRequestReport.put("rtt", requestDuration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Clears the in-flight mark after a success or an UnknownHostException; any other
        // exception propagates before this line runs.
        cache.pendingResolves.remove(host);
        return null;
    }
}

/*
 * Resolves a comma-separated batch of hosts through an HTTP DNS endpoint and caches the answers.
 * call() splits the batch and asks the configured domain through fetchFromServer. If that yields
 * nothing, it walks the hardcoded backup IPs. parseResponse then hands each host record to
 * handleHostObject, which replaces the cached entry and schedules its expiry messages. hostList
 * shrinks as hosts resolve, so whatever remains afterwards is treated as failed, while
 * completedHosts keeps the full batch for the completion message sent to the handler.
 */
package app.httpdns.model;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.retrofit2.client.Request;

import app.httpdns.util.HostCheck;
import app.httpdns.util.IpAddressUtils;
import app.httpdns.util.LifecycleFlags;
import app.net.model.Response2;
import app.net.okhttp.Okhttp3Client;
import app.net.okhttp.Okhttp3Client.OkHttp3Call;
import net.jalvovia.client.RequestTrace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsTask implements Callable {
    public final DnsCacheStore cache;
    /**
     * Hosts still awaiting an answer; handleHostObject removes each one it caches, so after
     * parsing it holds only the failures.
     */
    public List<String> hostList = new ArrayList<>();
    /**
     * The full requested batch, reported unchanged to the handler when call() ends.
     */
    public List<String> completedHosts = new ArrayList<>();
    public String hostsString;
    public final WeakHandler handler;
    public final String okhttpVersion;
    /**
     * Sent as the f parameter; once a fetch sets it to 1 it stays 1 for every later fetch of this
     * task.
     */
    public int fallbackFlag = 0;
    public DnsCacheEntry.CacheEvent reason;

    public HttpDnsTask(String hostsString, String okhttpVersion, DnsCacheStore cache,
                       DnsCacheEntry.CacheEvent reason, WeakHandler handler) {
        this.hostsString = hostsString;
        this.okhttpVersion = okhttpVersion;
        this.cache = cache;
        this.reason = reason;
        this.handler = handler;
    }

    /**
     * Builds the query URL, performs a blocking GET through the shared OkHttp client, and returns
     * the body lines joined without separators. Returns null only when the request itself throws;
     * a non-2xx status or a missing body returns an empty string, which call() treats as an answer
     * rather than a failure.
     */
    public final String fetchFromServer(String server) {
        StringBuilder urlStringBuilder = new StringBuilder();
        // Reads the flag written by Ipv6ProbeTask; while it is false the request is sent with f=1.
        if (!LifecycleFlags.ipv6Available.get()) {
            fallbackFlag = 1;
        }

        urlStringBuilder.append("https://").append(server).append("/q?host=");
        urlStringBuilder.append(hostsString).append("&");
        // This check sits outside the try block, so a null manager state throws
        // NullPointerException out of the method; the same check before the request is caught
        // instead and yields null.
        Objects.requireNonNull(HttpDnsManager.getInstance().state);
        urlStringBuilder.append("aid=").append(String.valueOf(Okhttp3Client.aid)).append("&");
        urlStringBuilder.append("okhttp_version=").append(okhttpVersion).append("&");
        urlStringBuilder.append("p=").append("android").append("&");
        urlStringBuilder.append("source=").append("tt-ok").append("&");
        urlStringBuilder.append("f=").append(fallbackFlag).append("&");
        // The reason is sent shifted down by one, so an event with ordinal 1 is sent as reason=0.
        urlStringBuilder.append("reason=").append(reason.ordinal() - 1);
        // 强制获取接口，触发远端返回备份ip
        if (cache.activeRequests.get() < 3) {
            urlStringBuilder.append("&").append("refresh_bkup_ip=").append("1");
            cache.activeRequests.getAndIncrement();
        }

        final String url = urlStringBuilder.toString();

        String content = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        StringBuilder resultBuilder = new StringBuilder();
        int code = 0;
        final long requestTimestamp = System.currentTimeMillis();

        OkHttp3Call call = null;
        Response2 response = null;
        try {
            final Request request = new Request("GET", url);
            request.setMetrics(new RequestTrace());
            Objects.requireNonNull(HttpDnsManager.getInstance().state);
            call = (OkHttp3Call) Okhttp3Client.getInstance(Okhttp3Client.appContext).newCall(request);
            response = call.execute();
            if (response.code >= 200 && response.code < 300 && response.body != null) {
                inputStream = response.body.in();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    resultBuilder.append(line);
                }
            }
            // an unsuccessful response still yields an empty result and its code
            content = resultBuilder.toString();
            code = response.code;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The call is cancelled only after the body has been fully read, and the reader is
            // closed before its underlying stream.
            if (call != null) {
                call.cancel();
            }
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final long requestDuration = System.currentTimeMillis() - requestTimestamp;
        try {
            JSONObject httpdnsRequestReport = new JSONObject();
            httpdnsRequestReport.put("request_url", url);
            httpdnsRequestReport.put("httpdns_domain", server);
            if (content == null) {
                httpdnsRequestReport.put("result", "");
            } else {
                httpdnsRequestReport.put("result", content);
            }

            httpdnsRequestReport.put("response_code", code);
            httpdnsRequestReport.put("rtt", requestDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * A batch of more than one host expects a dns array of host records, while a single host
     * expects the top-level object to be the record itself. Empty input is ignored. A
     * JSONException stops parsing silently, leaving hosts already handled cached and the backup
     * list unsaved.
     */
    public final void parseResponse(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            JSONObject resultObject = new JSONObject(response);

            if (hostList.size() > 1) {
                JSONArray jsonArray = resultObject.optJSONArray("dns");
                if (jsonArray == null) {
                    return;
                }
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject dnsItem = jsonArray.optJSONObject(i);
                    handleHostObject(dnsItem);
                }
            } else {
                handleHostObject(resultObject);
            }

            // Any httpdns_backup_ip array in the reply is passed to saveHardcodeIps, the list
            // call() falls back to when the main domain fails.
            JSONArray hardcodeIpsArray = resultObject.optJSONArray("httpdns_backup_ip");
            if (hardcodeIpsArray != null) {
                HttpDnsManager.getInstance().saveHardcodeIps(hardcodeIpsArray);
            }

        } catch (JSONException e) { }
    }

    /**
     * Caches one host record. Strings that are neither IPv6 nor IPv4 are dropped. A host outside
     * this batch, or one with no usable IP, is left untouched, so it stays in hostList and is
     * staled by call().
     */
    public final void handleHostObject(JSONObject jsonObject) {
        if (jsonObject == null) return;
        String host = jsonObject.optString("host");
        // A missing ttl reads as 0, which makes the expiry messages below fire without delay.
        int ttl = jsonObject.optInt("ttl");
        JSONArray ipsArray = jsonObject.optJSONArray("ips");
        ArrayList<String> ipv4List = new ArrayList<>();
        ArrayList<String> ipv6List = new ArrayList<>();
        if (ipsArray != null) {
            int size = ipsArray.length();
            for (int ipIdx = 0; ipIdx < size; ipIdx++) {
                String item = ipsArray.optString(ipIdx);
                if (IpAddressUtils.isIpv6(item)) {
                    ipv6List.add(item);
                } else if (IpAddressUtils.isIpv4(item)) {
                    ipv4List.add(item);
                }
            }
        }

        if (!hostList.contains(host)) {
            return;
        }

        if (ipv4List.size() > 0 || ipv6List.size() > 0) {
            DnsCacheEntry dnsCacheEntry = new DnsCacheEntry(host, System.currentTimeMillis(),
                    ipv4List, ipv6List, ttl);
            DnsCacheEntry oldDnsCacheEntry = cache.getCacheEntry(host);
            // The previous entry is marked expired when HTTP DNS is preferred and only stale
            // otherwise, before the new entry replaces it.
            if (oldDnsCacheEntry != null) {
                if (HttpDnsManager.getInstance().preferHttpDns.get()) {
                    oldDnsCacheEntry.markExpired();
                } else {
                    oldDnsCacheEntry.markStale();
                }
            }

            // Expiry is scheduled in seconds: with ttl 60 and staleCacheInterval 30, message 12
            // fires after 60000 ms and message 10 after 90000 ms. Without the preference only
            // message 13 fires, at 60000 ms.
            if (HttpDnsManager.getInstance().preferHttpDns.get()) {
                Message message = Message.obtain();
                message.obj = dnsCacheEntry;
                message.what = 12;
                dnsCacheEntry.bindMessage(message);
                dnsCacheEntry.handler.sendMessageDelayed(message, dnsCacheEntry.ttl * 1000L);

                Message message1 = Message.obtain();
                message1.obj = dnsCacheEntry;
                message1.what = 10;
                dnsCacheEntry.bindMessage(message1);
                dnsCacheEntry.handler.sendMessageDelayed(message1, dnsCacheEntry.ttl * 1000L +
                        HttpDnsManager.getInstance().staleCacheInterval.get() * 1000L);
            } else {
                Message message2 = Message.obtain();
                message2.obj = dnsCacheEntry;
                message2.what = 13;
                dnsCacheEntry.bindMessage(message2);
                dnsCacheEntry.handler.sendMessageDelayed(message2, dnsCacheEntry.ttl * 1000L);
            }

            synchronized (cache.memoryCache.snapshot()) {
                cache.memoryCache.put(host, dnsCacheEntry);
            }

            // Removing the host from both collections marks it resolved, so the cleanup loop in
            // call() skips it; each remove drops only one occurrence.
            cache.pendingRequests.remove(host);
            hostList.remove(host);
        }
    }

    /**
     * Runs the whole batch and always ends by posting message 3 to the handler with
     * completedHosts, whether or not any host resolved.
     */
    @Override
    public Object call() throws Exception {
        String[] hosts = hostsString.split(",");
        for (String host : hosts) {
            hostList.add(host);
            completedHosts.add(host);
        }
        String httpDnsDomain = HttpDnsManager.getInstance().httpDnsDomain;

        String responseString = null;

        // With no backup IPs there is nothing to fall back to, so the failure count is reset and
        // the main domain is tried as long as it passes HostCheck.
        if (HttpDnsManager.getInstance().hardcodeIps.size() == 0) {
            cache.resetRequestCount();
        }

        // The main domain is skipped after two consecutive null replies. The second one also
        // schedules message 20, carrying the cache, on the cache's handler 180000 ms later.
        if (HostCheck.isEligible(httpDnsDomain) && cache.requestCount.get() < 2) {
            responseString = fetchFromServer(httpDnsDomain);
            if (responseString == null) {
                cache.requestCount.getAndIncrement();
                if (cache.requestCount.get() >= 2) {
                    Message msg = Message.obtain();
                    msg.what = 20;
                    msg.obj = cache;
                    cache.handler.sendMessageDelayed(msg, 180000L);
                }
            }
        }

        // The fallback walks the backup IPs in order, skips entries that are not literal IP
        // addresses, and parses only the first non-null reply. An empty body from the main domain
        // is not null, so it bypasses this fallback and resets the failure count.
        if (responseString == null) {
            for (String ip : HttpDnsManager.getInstance().hardcodeIps) {
                if (IpAddressUtils.isIpv4(ip) || IpAddressUtils.isIpv6(ip)) {
                    String content = fetchFromServer(ip);
                    if (content != null) {
                        parseResponse(content);
                        break;
                    }
                }
            }
        } else {
            parseResponse(responseString);
            cache.resetRequestCount();
        }

        // Hosts still listed got no usable answer, so their pending marks are cleared and their
        // cached entries staled.
        for (String host : hostList) {
            cache.pendingRequests.remove(host);
            cache.staleCacheEntry(host);
        }

        Message message = Message.obtain();
        message.obj = this;
        message.what = 3;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("httpdns_completed_hosts", (ArrayList<String>) completedHosts);
        message.setData(bundle);
        handler.sendMessage(message);

        return null;
    }
}

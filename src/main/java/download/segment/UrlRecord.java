/*
 * Represents one download URL, optionally pinned to an IP, whose identity is a key built from url,
 * ip and isMainUrl. The record also carries its EventSender list, an access counter and failure
 * state. None of these take part in equality or hashing.
 */
package download.segment;

import android.text.TextUtils;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class UrlRecord {

    public final String url;
    public final List<EventSender> segments = new ArrayList<>();
    public final AtomicLong accessCount = new AtomicLong();
    public final boolean isMainUrl;
    public final String ip;
    public final String ipFamily;
    public int hashValue;
    public String cachedKey;
    public int failedTimes;
    public boolean isCurrentFailed;

    public UrlRecord(String url, boolean valid) {
        this.url = url;
        this.isMainUrl = valid;
        this.ip = null;
        this.ipFamily = null;
    }

    public UrlRecord(String url, String ip) {
        this.url = url;
        this.isMainUrl = false;
        this.ip = ip;
        String fm = null;
        if (!TextUtils.isEmpty(ip)) {
            try {
                int index = ip.lastIndexOf(".");
                if (index > 0 && index < ip.length()) {
                    fm = ip.substring(0, index);
                }
            } catch (Throwable ignored) {
            }
        }
        this.ipFamily = fm;
    }

    public final String getKey() {
        // The key is built once and cached; every part of it is final, so the cached value stays
        // valid. A null ip becomes empty: url "u" with no ip and main true gives "u__true".
        if (this.cachedKey == null) {
            StringBuilder builder = new StringBuilder().append(this.url).append("_");
            String ipPart;
            if (this.ip != null) {
                ipPart = this.ip;
            } else {
                ipPart = "";
            }
            this.cachedKey = builder.append(ipPart).append("_").append(this.isMainUrl).toString();
        }
        return this.cachedKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UrlRecord)) return false;
        UrlRecord o1 = (UrlRecord) o;
        String k1 = getKey();
        return k1.equals(o1.getKey());
    }

    @Override
    public int hashCode() {
        // The hash is cached like the key; a key hash of exactly 0 is recomputed on each call,
        // with the same result.
        if (this.hashValue == 0) {
            this.hashValue = getKey().hashCode();
        }
        return hashValue;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilderWithText("UrlRecord{url='");
        CommonUtils.appendStringCharString(builder, url, '\'', ", ip='");
        CommonUtils.appendStringCharString(builder, ip, '\'', ", ipFamily='");
        CommonUtils.appendStringCharString(builder, ipFamily, '\'', ", isMainUrl=");
        builder.append(isMainUrl).append(", failedTimes=").append(failedTimes).append(", isCurrentFailed=");
        return CommonUtils.appendBooleanChar(builder, isCurrentFailed, '}');
    }
}

/*
 * Holds a Serializable lookup result: IPv4 and IPv6 address lists plus a tag naming where the
 * addresses came from, which defaults to HTTPDNS_CACHE unless the producer sets another value.
 */
package app.httpdns.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DnsResult implements Serializable {

    /**
     * IPv4 IP地址列表
     */
    public List<String> ipv4List = new ArrayList();

    /**
     * IPv6 IP地址列表
     */
    public List<String> ipv6List = new ArrayList();

    /**
     * 用来标示该请求结果的来源
     */
    public DnsResult.LookupSource source = LookupSource.HTTPDNS_CACHE;


    /**
     * The stale-cache, local DNS and hardcoded values let callers tell fallback answers apart from
     * fresh HttpDNS replies.
     */
    public enum LookupSource {
        /**
         * 未知来源
         */
        UNKNOWN,

        /**
         * 从HttpDNS缓存获取
         */
        HTTPDNS_CACHE,

        /**
         * 从HttpDNS的过期缓存获取
         */
        HTTPDNS_STALE_CACHE,

        /**
         * 从HttpDNS服务器获取
         */
        HTTPDNS_REQUEST,

        /**
         * 从LocalDNS服务器获取
         */
        LOCALDNS_REQUEST,

        /**
         * 从LocalDNS缓存获取
         */
        LOCALDNS_CACHE,

        /**
         * 预定义主机列表
         */
        HARDCODE_IPS
    }
}
